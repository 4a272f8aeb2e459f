/*
 * Stand-in for the mediation SDK's AdapterErrorBuilder (not part of this project).
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

public class AdapterErrorBuilder {
    public static final int CODE_INIT = 1;

    /** "<adType> <adapterName>: <message>" under the adapter error code. */
    public static AdapterError buildInitError(String adType, String adapterName, String message) {
        return new AdapterError(CODE_INIT, adType + " " + adapterName + ": " + message);
    }
}

/*
 * Stand-in for the mediation SDK's AdapterError (not part of this project): what an adapter hands
 * its host when init, load or show fails.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

public class AdapterError {
    private final int code;
    private final String message;

    public AdapterError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdapterError{code=" + code + ", message=" + message + "}";
    }
}

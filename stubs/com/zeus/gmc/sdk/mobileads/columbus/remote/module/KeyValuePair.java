/*
 * Stand-in for the Columbus SDK's KeyValuePair (not part of this project): one param or header.
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module;

public class KeyValuePair {
    private final String name;
    private final String value;

    public KeyValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

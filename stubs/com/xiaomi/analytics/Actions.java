/*
 * Stand-in for the Xiaomi analytics SDK's Actions factory (not part of this project).
 */
package com.xiaomi.analytics;

public class Actions {
    public static Action newAdAction(String event) {
        return new Action(event);
    }
}

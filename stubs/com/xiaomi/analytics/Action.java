/*
 * Stand-in for the Xiaomi analytics SDK's Action (com.xiaomi.analytics, not part of this
 * project): an event name and the params added to it, in order.
 */
package com.xiaomi.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class Action {
    private final String event;
    private final JSONObject params = new JSONObject();

    Action(String event) {
        this.event = event;
    }

    public Action addParam(String key, Object value) {
        try {
            params.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return event + " " + params;
    }
}

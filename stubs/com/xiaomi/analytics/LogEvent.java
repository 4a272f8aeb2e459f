/*
 * Stand-in for the Xiaomi analytics SDK's LogEvent (not part of this project): the id types a
 * tracked event is keyed by.
 */
package com.xiaomi.analytics;

public class LogEvent {
    public enum IdType {
        TYPE_GAID, TYPE_GUID
    }
}

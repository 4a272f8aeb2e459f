/*
 * Stand-in for the Columbus SDK's network MLog (not part of this project): the same logger as
 * columbus.util.MLog.
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module.util;

public class MLog extends com.zeus.gmc.sdk.mobileads.columbus.util.MLog {
}

/*
 * Stand-in for the ad-jump SDK's JumpControlInfo (not part of this project): the ad's jump
 * control - whether to send logs (1 = send) and the jump modes.
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump.common;

public class JumpControlInfo {
    private final int sendLog;
    private final int jumpMode;
    private final int mode;

    public JumpControlInfo(int sendLog, int jumpMode, int mode) {
        this.sendLog = sendLog;
        this.jumpMode = jumpMode;
        this.mode = mode;
    }

    public int getSendLog() {
        return sendLog;
    }

    public int getJumpMode() {
        return jumpMode;
    }

    public int getMode() {
        return mode;
    }
}

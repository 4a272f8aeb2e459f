/*
 * Defines string constants only: short key names for ad details, status and jump fields, and six
 * action names whose values all begin with JUMP_STATS_. The class holds no state or behavior.
 * Keeping the literals in one place means each key is spelled one way wherever it is used.
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump.common;

public class AdJumpConstants {
    // ad jump version
    public static final String KEY_VERSION = "asv";

    // ad info configuration
    public static final String KEY_ORIGINAL_URL = "source";
    public static final String KEY_FINAL_URL = "destination";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_MODE = "mode";
    public static final String KEY_EX = "ex";
    public static final String KEY_DSP = "dsp";
    public static final String KEY_DOWNLOAD_PKG = "ad_pk";
    public static final String KEY_AD_ID = "id";
    /**
     * The value v is distinct from the asv used by KEY_VERSION, so the two version keys never
     * collide.
     */
    public static final String KEY_AD_JUMP_VERSION = "v";
    public static final String KEY_JUMP_DETAIL = "jump_detail";
    public static final String KEY_JUMP_COST = "jump_cost";
    /**
     * Unlike the other keys, this value is in mixed case, so any lookup must match it exactly.
     */
    public static final String KEY_TAG_ID = "mTagId";

    // status
    public static final String KEY_STATUS_CODE = "status_code";
    public static final String KEY_RETRY_COUNT = "retry_count";

    // jump info
    public static final String KEY_JUMP_MODE = "jump_mode";
    public static final String KEY_JUMP_ERROR = "error";
    public static final String KEY_JUMP_COUNT = "jump_ct";
    public static final String KEY_JUMP_ERROR_MSG = "error_msg";

    public static final String ACTION_JUMP_START = "JUMP_STATS_START";
    public static final String ACTION_JUMP_SUCCESS = "JUMP_STATS_SUCCESS";
    public static final String ACTION_JUMP_FAILED = "JUMP_STATS_FAILED";
    public static final String ACTION_BROWSER = "JUMP_STATS_BROWSER";
    public static final String ACTION_DEEP_LINK = "JUMP_STATS_DEEP_LINK";
    public static final String ACTION_OPEN_INSTALLED = "JUMP_STATS_INSTALLED";
}

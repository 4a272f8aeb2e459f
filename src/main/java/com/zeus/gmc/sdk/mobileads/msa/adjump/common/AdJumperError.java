/*
 * Pairs an integer error code with a message, and defines the codes and four of the messages as
 * constants. Codes are grouped by thousands: 1xxx for general errors, 3xxx for connection and web
 * view errors, 4xxx for internal errors and 5xxx for user actions.
 */
package com.zeus.gmc.sdk.mobileads.msa.adjump.common;

public class AdJumperError {

    public static final int CODE_UNKNOWN = 1000;
    public static final int CODE_TIME_OUT = 2000;

    // http connection exception
    public static final int CODE_HTTP_CONNECTION_NOT_200 = 3000;
    public static final int CODE_HTTP_CONNECTION_SOCKET_TIMEOUT = 3001;
    public static final int CODE_HTTP_CONNECTION_IO_EXCEPTION = 3002;
    public static final int CODE_HTTP_CONNECTION_REACH_MAX_RETRY = 3003;
    public static final int CODE_OK_HTTP_EXCEPTION = 3100;

    /**
     * 3200 sits in its own 32xx block, apart from the 33xx codes for web view load results below.
     */
    public static final int CODE_WEB_VIEW_EXCEPTION = 3200;

    // web view exception
    public static final int CODE_WEB_VIEW_RECEIVED_ERROR = 3300;
    public static final int CODE_WEB_VIEW_FINISHED_NONE_GP = 3301;

    // internal error
    public static final int CODE_INTERNAL_ERROR = 4001;
    public static final int CODE_INTERNAL_OVER_MAX_JUMP = 4100;

    // user - back pressed
    public static final int CODE_USER_BACK_PRESSED = 5001;

    /**
     * Only four codes have a matching message constant, so the text for any other error comes from
     * the constructor argument.
     */
    public static final String MSG_INTERNAL_ERROR = "internal error";
    public static final String MSG_INTERNAL_OVER_MAX_JUMP = "over max jump";
    public static final String MSG_WEB_VIEW_FINISHED_NONE_GP = "load page finished not market";
    public static final String MSG_USER_BACK_PRESSED = "user click back button";

    public int mErrorCode;
    public String mErrorMsg;

    /**
     * Both values are stored as given, with no range or null check.
     */
    public AdJumperError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

}

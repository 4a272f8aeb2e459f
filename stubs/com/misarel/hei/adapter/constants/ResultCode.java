/*
 * Stand-in for the HeSDK adapter framework's result codes (the HeSDK is not part of this project).
 */
package com.misarel.hei.adapter.constants;

public enum ResultCode {
    Success, Failed
}

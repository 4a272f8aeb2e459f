package com.misarel.AndroidClover.share;

/**
 * The answer to a dialog opened from Lua; the game hands in its own implementation.
 */
public interface IDialogCallback {
    void onButton1Click();

    void onButton2Click();

    void onCancel();

    void onTextInput(String text);
}

/*
 * Shows a two-button dialog with a checkbox whose state is stored as a boolean, under the key
 * passed in notRemind, in the pre_package_info preferences. If that key is already true, the
 * dialog is skipped and the first-button callback runs straight away. Otherwise the dialog is
 * built on the UI thread, and each button's callback is queued with runOnGLThread. The checkbox
 * writes the flag whenever it changes, the second button and a cancel clear it, and the first
 * button leaves it as the checkbox set it.
 */
package com.misarel.AndroidClover.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.misarel.android.MainActivityHolder;

public class CommonAlertDialog {

    public static void buildNetStatusDialog(final String title, final String message,final String tip,
                                            final String notRemind,final String button1label,
                                            final String button2label,final IDialogCallback callback){
        SharedPreferences preferences = MainActivityHolder.ACTIVITY.getSharedPreferences("pre_package_info",Context.MODE_PRIVATE);

        // An absent key reads as false, so the first call for a given notRemind key always shows
        // the dialog.
        boolean isRemind = preferences.getBoolean(notRemind,false);

        Log.v("CommonAlertDialog", "preferences:" + isRemind);

        if(isRemind)
        {
            // Skipping the dialog counts as choosing the first button, and the callback is queued
            // on the GL thread just as the button's would be.
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onButton1Click();
                    }
                }
            });

            return;
        }

        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(MainActivityHolder.ACTIVITY,
                            android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
                }

                builder.setTitle(title);
                builder.setMessage(message);
                // The back key and outside touches do not dismiss the dialog, so the user has to
                // pick a button.
                builder.setCancelable(false);

                CheckBox checkBox = new CheckBox(MainActivityHolder.ACTIVITY);
                checkBox.setText(tip);
                builder.setView(checkBox);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharedPreferences preference = MainActivityHolder.ACTIVITY.getSharedPreferences("pre_package_info",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preference.edit();
                        editor.putBoolean(notRemind,isChecked);
                        editor.commit();

                        Log.v("CommonAlertDialog", "preferences OnChecked:" + isChecked);
                    }
                });

                // The listener is attached before toggle, so the checked default is written at
                // once and the flag is already true before any button is pressed. Toggling first
                // would leave the stored value unchanged until the user touched the box.
                checkBox.toggle();
                checkBox.setSelected(true);

                builder.setPositiveButton(button1label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        SharedPreferences preference = MainActivityHolder.ACTIVITY.getSharedPreferences("pre_package_info",Context.MODE_PRIVATE);
                        // The flag is read only for the log, and committing an empty edit changes
                        // nothing. After this button the flag stays as the checkbox left it, so if
                        // the box was checked, later calls go straight to onButton1Click.
                        boolean isRemind = preference.getBoolean(notRemind,false);
                        preference.edit().commit();

                        Log.v("CommonAlertDialog", "preferences onClick:" + isRemind);

                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onButton1Click();
                                }
                            }
                        });
                    }
                });

                builder.setNegativeButton(button2label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        SharedPreferences preference = MainActivityHolder.ACTIVITY.getSharedPreferences("pre_package_info",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preference.edit();
                        // The second button clears the flag even when the box is checked, so the
                        // dialog shows again on the next call.
                        editor.remove(notRemind);
                        editor.commit();

                        Log.v("CommonAlertDialog", "preferences " + notRemind);

                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onButton2Click();
                                }
                            }
                        });
                    }
                });

                // Runs only if the dialog is cancelled, which setCancelable(false) keeps the back
                // key from doing. It clears the flag but calls no callback.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SharedPreferences preference = MainActivityHolder.ACTIVITY.getSharedPreferences("pre_package_info",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preference.edit();
                        editor.remove(notRemind);
                        editor.commit();

                        Log.v("CommonAlertDialog", "preferences " + notRemind);
                    }
                });

                builder.show();
            }
        });
    }
}

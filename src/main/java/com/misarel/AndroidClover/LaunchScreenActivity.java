/*
 * Shows a launch screen that closes itself after a delay taken from the intent's "ms" extra, 2000
 * ms by default, and reports each resume and pause to the ads manager singleton.
 */
package com.misarel.AndroidClover;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.misarel.android.ads.ADSManager;

import java.util.Timer;
import java.util.TimerTask;

public class LaunchScreenActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int ms = getIntent().getIntExtra("ms", 2000);
        final Timer timer = new Timer();
        // The task fires once on the timer's own thread after ms milliseconds, and cancelling the
        // timer inside the task lets that thread end.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                Log.i("LaunchScreenActivity", "LaunchScreen update " + String.valueOf(ms));
                finish(); //Would like to close the launch screen.
            }
        }, ms);
    }

    protected void buildLaunchLayout(FrameLayout mainLayout) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lifecycle hooks pass this activity to the same singleton.
        ADSManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ADSManager.getInstance().onPause(this);
    }
}

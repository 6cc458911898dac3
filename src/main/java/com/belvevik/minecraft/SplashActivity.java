/*
 * Splash screen that starts the ads config fetch, then after 3000 ms opens MainActivity and
 * finishes itself, so Back does not return here.
 */
package com.belvevik.minecraft;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch runs while the splash waits, and MainActivity opens after the delay whether or
        // not the fetch has finished.
        AdsManager.getInstance(this).fetchConfig();
        int delay = 3000;
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, delay);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the wait ends cancels the pending start of MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

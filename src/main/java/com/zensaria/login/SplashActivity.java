/*
 * Shows the splash layout, waits 1.5 seconds on a Handler, then opens the next screen chosen by
 * the stored first-run flag and finishes.
 */
package com.zensaria.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zensaria.R;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.ConstantUtil;

/**
 * 启动页: shows the splash picture, then opens the guide (OnceSplash) until a login has written
 * "isFirst" false, else the welcome page.
 */
public class SplashActivity extends Activity {

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The default of true sends a fresh install with no stored flag to OnceSplash.
                boolean isFirst = CacheUtils.getBoolean(SplashActivity.this, ConstantUtil.isFirst, true);
                startActivity(new Intent(SplashActivity.this, isFirst ? OnceSplash.class : WelcomeActivity.class));
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback stops the delayed runnable from opening a screen after
        // the splash has already been left, for example with Back.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

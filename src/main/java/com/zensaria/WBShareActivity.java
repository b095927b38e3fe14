/*
 * Runs the Umeng WXCallbackActivity setup in onCreate, then finishes straight away, so no screen
 * stays open.
 */
package com.zensaria;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WBShareActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

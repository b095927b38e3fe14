// Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent; not the vendor's code.
package com.umeng.analytics;

import android.content.Context;

/**
 * Usage statistics. Nothing is collected here: the calls are no-ops.
 */
public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

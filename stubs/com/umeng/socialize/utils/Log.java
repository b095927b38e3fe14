// Stand-in for the Umeng social SDK class com.umeng.socialize.utils.Log; not the vendor's code.
package com.umeng.socialize.utils;

/**
 * Debug log of the share service, written to Android's log.
 */
public final class Log {
    private static final String TAG = "umengsocial";

    private Log() {
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}

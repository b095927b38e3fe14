// Stand-in for the JPush SDK class cn.jpush.android.api.JPushInterface; not the vendor's code.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/**
 * Push service. A push reaches the app as the broadcast JPush would send to the app's receiver:
 * an intent with one of the ACTION_* actions and the EXTRA_* extras. There is no push server
 * here, so init has nothing to connect to, there is no SDK log to switch, and setAlias reports
 * success for the alias it is given.
 */
public final class JPushInterface {

    /** Broadcast when a push notification has been shown. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Broadcast when the user opens a push notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The notification text. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** The push's custom JSON. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** Sets the alias pushes are addressed to: reports gotResult(0, alias, no tags) on the main thread. */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(0, alias, Collections.<String>emptySet());
                }
            }
        });
    }
}

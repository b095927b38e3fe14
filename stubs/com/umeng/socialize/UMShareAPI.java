// Stand-in for the Umeng social SDK class com.umeng.socialize.UMShareAPI; not the vendor's code.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Platform sign-in of the share service. There is no platform account to sign in to here, so an
 * authorization is granted when asked for and remembered for the rest of the process.
 */
public final class UMShareAPI {

    /** The action code of an authorization. */
    public static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI sInstance;

    private final Set<SHARE_MEDIA> mAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return mAuthorized.contains(platform);
    }

    /** Grants the authorization and reports onComplete (with no platform data) on the main thread. */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mAuthorized.add(platform);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(platform, ACTION_AUTHORIZE, Collections.<String, String>emptyMap());
                }
            }
        });
    }

    /**
     * Results of platform screens come back here. This stand-in opens no platform screen of its own
     * (a share goes through Android's chooser and is reported when handed over), so there is no
     * result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

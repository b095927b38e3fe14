/*
 * Makes sure the Umeng share API holds a Sina authorization for the activity: if none exists it
 * starts OAuth verification, otherwise it reports success at once. Either way the result reaches
 * the caller's ShareAuthListener.
 */
package com.zensaria.util;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ShareUtil {

    public static void shareSinaPerm(final Activity activity, final ShareAuthListener authListener) {
        UMShareAPI mShareAPI = UMShareAPI.get(activity);
        SHARE_MEDIA platform = SHARE_MEDIA.SINA;
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Toast.makeText(activity, "Authorize succeed", Toast.LENGTH_SHORT).show();
                authListener.onAuthComplete();
            }

            // Errors and user cancels both end in onAuthCancle, so the listener cannot tell them
            // apart; only the toast text differs.
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(activity, "Authorize fail", Toast.LENGTH_SHORT).show();
                authListener.onAuthCancle();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(activity, "Authorize cancel", Toast.LENGTH_SHORT).show();
                authListener.onAuthCancle();
            }

        };
        // The already-authorized path calls onAuthComplete directly, with no toast.
        boolean authorize = mShareAPI.isAuthorize(activity, SHARE_MEDIA.SINA);
        if (!authorize) {
            mShareAPI.doOauthVerify(activity, platform, umAuthListener);
        } else {
            authListener.onAuthComplete();
        }

    }

    public interface ShareAuthListener {
        void onAuthComplete();

        void onAuthCancle();
    }
}

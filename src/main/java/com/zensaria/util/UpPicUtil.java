/*
 * Keeps two pieces of shared static state for image uploads: one lazily built UploadManager and
 * the most recent upload token. getImageToken fetches the token asynchronously and stores it only
 * when the JSON reply parses and reports success. Callers cannot rely on the token being set right
 * after the call returns.
 */
package com.zensaria.util;

import com.google.gson.Gson;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.zensaria.bean.ImageTokenBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class UpPicUtil {

    /**
     * Stays null until the first successful reply; a failed request or an unsuccessful reply
     * leaves the previous value untouched.
     */
    public static String mImageToken;
    private static UploadManager mUploadManager;

    /**
     * Created on the first call and reused afterwards. The system property "zensaria.upload" (host:port), when
     * set, is the upload host in place of the SDK's own zones.
     */
    public static UploadManager getUploadManager() {

        // The property is read only when the manager is first built, so changing it later has no
        // effect on the cached instance.
        if (mUploadManager == null) {
            String host = System.getProperty("zensaria.upload");
            mUploadManager = host == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{host})).useHttps(false).build());
        }

        return mUploadManager;
    }

    public static void getImageToken() {
        OkHttpUtils.get().url(URLConstant.IMAGETOKEN)
                .addHeader("Accept-Encoding", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, which the null check below covers.
                        ImageTokenBean imageTokenBean = gson.fromJson(response, ImageTokenBean.class);
                        if (imageTokenBean != null) {
                            if (imageTokenBean.meta.success) {
                                mImageToken = imageTokenBean.data.imageToken;
                            }
                        }
                    }
                });
    }
}

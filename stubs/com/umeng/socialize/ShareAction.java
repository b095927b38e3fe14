// Stand-in for the Umeng social SDK class com.umeng.socialize.ShareAction; not the vendor's code.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One share: share() hands the title, text, target URL and image to Android's own share intent
 * (ACTION_SEND) - straight to the platform's app when it is installed, else through the chooser -
 * and then reports onResult (or onError when nothing could take it) to the listeners on the main
 * thread. A bitmap is written to the cache directory and sent as a file; an image address is sent
 * as a stream when it is a file or content address, else as a line of the text.
 */
public class ShareAction {

    private final Activity mActivity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<UMShareListener> mListeners = new ArrayList<>();
    private SHARE_MEDIA mPlatform;
    private String mText;
    private String mTitle;
    private String mTargetUrl;
    private UMImage mMedia;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        mListeners.clear();
        Collections.addAll(mListeners, listeners);
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListeners.clear();
        mListeners.add(listener);
        return this;
    }

    public void share() {
        try {
            Intent send = new Intent(Intent.ACTION_SEND);
            List<String> lines = new ArrayList<>();
            addLine(lines, mText);
            addLine(lines, mTargetUrl);
            if (!TextUtils.isEmpty(mTitle)) {
                send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
                send.putExtra(Intent.EXTRA_TITLE, mTitle);
            }
            Uri image = null;
            if (mMedia != null && mMedia.getBitmap() != null) {
                image = writeBitmap(mMedia.getBitmap());
            } else if (mMedia != null && !TextUtils.isEmpty(mMedia.getUrl())) {
                Uri address = Uri.parse(mMedia.getUrl());
                if ("file".equals(address.getScheme()) || "content".equals(address.getScheme())) {
                    image = address;
                } else if (address.getScheme() == null) {
                    image = Uri.fromFile(new File(mMedia.getUrl()));
                } else {
                    addLine(lines, mMedia.getUrl());
                }
            }
            if (image != null) {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, image);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                send.setType("text/plain");
            }
            send.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", lines));

            Intent direct = new Intent(send);
            if (mPlatform != null) {
                direct.setPackage(mPlatform.getPackageName());
            }
            if (mPlatform != null && direct.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivity(direct);
            } else {
                mActivity.startActivity(Intent.createChooser(send, mTitle));
            }
            report(null);
        } catch (IOException | ActivityNotFoundException e) {
            report(e);
        }
    }

    private static void addLine(List<String> lines, String line) {
        if (!TextUtils.isEmpty(line)) {
            lines.add(line);
        }
    }

    private Uri writeBitmap(Bitmap bitmap) throws IOException {
        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        File file = new File(dir, "share_image.png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }

    private void report(final Throwable error) {
        final List<UMShareListener> listeners = new ArrayList<>(mListeners);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UMShareListener listener : listeners) {
                    if (listener == null) {
                        continue;
                    }
                    if (error == null) {
                        listener.onResult(mPlatform);
                    } else {
                        listener.onError(mPlatform, error);
                    }
                }
            }
        });
    }
}

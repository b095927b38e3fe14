// Stand-in for the Umeng social SDK class com.umeng.socialize.media.UMImage; not the vendor's code.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image to share: a bitmap, or the address (URL or file path) of one.
 */
public class UMImage {
    private final Bitmap mBitmap;
    private final String mUrl;

    public UMImage(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
        mUrl = null;
    }

    public UMImage(Context context, String url) {
        mBitmap = null;
        mUrl = url;
    }

    /** The bitmap, or null for an image given by address. */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The address, or null for a bitmap. */
    public String getUrl() {
        return mUrl;
    }
}

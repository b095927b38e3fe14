// Stand-in for the AMap (Gaode) maps SDK class com.amap.api.maps.model.BitmapDescriptor; not the vendor's code.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An icon for a marker or the my-location dot: a bitmap, or a drawable resource decoded when the
 * map first draws it.
 */
public final class BitmapDescriptor {
    private Bitmap mBitmap;
    private final int mResId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        mBitmap = bitmap;
        mResId = resId;
    }

    /** The icon's bitmap; null if the resource cannot be decoded. */
    public Bitmap getBitmap(Context context) {
        if (mBitmap == null && mResId != 0) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(), mResId);
        }
        return mBitmap;
    }
}

// Stand-in for the AMap (Gaode) maps SDK class com.amap.api.maps.model.BitmapDescriptorFactory; not the vendor's code.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Makes BitmapDescriptors from bitmaps and drawable resources.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }
}

// Stand-in for the AMap (Gaode) maps SDK class com.amap.api.maps.CameraUpdate; not the vendor's code.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

/**
 * A camera move for AMap.moveCamera: either a full camera position or bounds to fit with padding.
 */
public final class CameraUpdate {
    final CameraPosition mPosition;
    final LatLngBounds mBounds;
    final int mPadding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        mPosition = position;
        mBounds = bounds;
        mPadding = padding;
    }
}

// Stand-in for the AMap (Gaode) maps SDK class com.amap.api.maps.model.MyLocationStyle; not the vendor's code.
package com.amap.api.maps.model;

/**
 * How the map shows the user's position: an icon (with its anchor) over a circle whose radius is
 * the fix's accuracy.
 */
public final class MyLocationStyle {
    private BitmapDescriptor mIcon;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 0.5f;
    private int mStrokeColor = 0xFF3A8FFF;
    private float mStrokeWidth = 1;
    private int mRadiusFillColor = 0x403A8FFF;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return mIcon;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getRadiusFillColor() {
        return mRadiusFillColor;
    }
}

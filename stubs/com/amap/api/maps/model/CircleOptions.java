// Stand-in for the AMap (Gaode) maps SDK class com.amap.api.maps.model.CircleOptions; not the vendor's code.
package com.amap.api.maps.model;

/**
 * A filled circle on the ground: centre and radius in metres.
 */
public final class CircleOptions {
    private LatLng mCenter;
    private double mRadius;
    private int mFillColor = 0xFF000000;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }

    public int getFillColor() {
        return mFillColor;
    }
}

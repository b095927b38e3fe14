// Stand-in for the AMap (Gaode) maps SDK class com.amap.api.maps.model.TextOptions; not the vendor's code.
package com.amap.api.maps.model;

/**
 * A text label centred on a point; texts with a higher zIndex are drawn over lower ones.
 */
public final class TextOptions {
    private String mText;
    private LatLng mPosition;
    private int mFontColor = 0xFF000000;
    private int mFontSize = 20;
    private int mBackgroundColor;
    private float mZIndex;
    private boolean mVisible = true;

    public TextOptions text(String text) {
        mText = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public TextOptions fontColor(int color) {
        mFontColor = color;
        return this;
    }

    /** Text size in pixels. */
    public TextOptions fontSize(int size) {
        mFontSize = size;
        return this;
    }

    public TextOptions backgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public TextOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public TextOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    public String getText() {
        return mText;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public boolean isVisible() {
        return mVisible;
    }
}

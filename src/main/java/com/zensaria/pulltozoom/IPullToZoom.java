/*
 * Contract for a pull-to-zoom view around a root view of type T, exposing its header, zoom and
 * root views, its state flags and its styled-attribute setup.
 */
package com.zensaria.pulltozoom;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {
    public boolean isHideHeader();

    public boolean isParallax();

    public boolean isPullToZoomEnabled();

    public boolean isZooming();

    public T getPullRootView();

    public View getHeaderView();

    public View getZoomView();

    public void handleStyledAttributes(TypedArray typedArray);
}

// Stand-in for the AMap (Gaode) maps SDK class com.amap.api.maps.MapView; not the vendor's code.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain view showing its AMap: the map's overlays and camera are drawn in onDraw. The activity
 * forwards its lifecycle: onCreate restores the camera saved by onSaveInstanceState, onDestroy
 * switches the my-location layer off and drops the overlays.
 */
public class MapView extends FrameLayout {

    private final AMap mMap;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mMap = new AMap(this);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        mMap.restoreCamera(savedInstanceState);
    }

    /** Nothing runs in the background between frames; the map is simply drawn again. */
    public void onResume() {
        invalidate();
    }

    /** Nothing runs in the background between frames, so there is nothing to pause. */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        mMap.saveCamera(outState);
    }

    public void onDestroy() {
        mMap.destroy();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMap.fitPendingBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mMap.draw(canvas, getWidth(), getHeight());
    }
}

// Stand-in for the AMap (Gaode) maps SDK class com.amap.api.maps.AMap; not the vendor's code.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The map of a MapView: keeps the camera and the overlays it is given (copied when added, as the
 * callers reuse their option objects) and draws them over a plain background with a Web Mercator
 * projection: the camera target at the centre, 256 * 2^zoom pixels around the world, rotated by
 * the bearing. The my-location layer takes its positions from the LocationSource.
 */
public final class AMap {

    /** Centre on the first position only. */
    private static final int LOCATION_TYPE_LOCATE = 1;
    /** Keep the camera on each new position. */
    private static final int LOCATION_TYPE_MAP_FOLLOW = 2;
    /** Follow and turn the map to the heading. */
    private static final int LOCATION_TYPE_MAP_ROTATE = 3;

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;
    private static final double EARTH_RADIUS_M = 6378137;
    private static final int BACKGROUND = 0xFFF2EFE9;

    /** Receives the map image of getMapScreenShot. */
    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        /** status 1: everything is drawn. */
        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private CameraUpdate mPendingBounds;

    private final List<PolylineOptions> mPolylines = new ArrayList<>();
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private final List<CircleOptions> mCircles = new ArrayList<>();
    private final List<TextOptions> mTexts = new ArrayList<>();

    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private int mMyLocationType = LOCATION_TYPE_LOCATE;
    private MyLocationStyle mMyLocationStyle = new MyLocationStyle();
    private Location mMyLocation;

    private final LocationSource.OnLocationChangedListener mMyLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location == null) {
                        return;
                    }
                    boolean first = mMyLocation == null;
                    mMyLocation = location;
                    LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
                    if (mMyLocationType == LOCATION_TYPE_MAP_ROTATE) {
                        mCamera = new CameraPosition(here, mCamera.zoom, mCamera.tilt, location.getBearing());
                    } else if (mMyLocationType == LOCATION_TYPE_MAP_FOLLOW || first) {
                        mCamera = new CameraPosition(here, mCamera.zoom, mCamera.tilt, mCamera.bearing);
                    }
                    mView.invalidate();
                }
            };

    AMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.mPosition != null) {
            mPendingBounds = null;
            mCamera = update.mPosition;
        } else {
            mPendingBounds = update;
            fitPendingBounds();
        }
        mView.invalidate();
    }

    /**
     * The copy is kept and nothing is returned, unlike the AMap SDK, whose addPolyline returns a
     * Polyline that can be changed or removed later; here a line stays until destroy clears all
     * overlays.
     */
    public void addPolyline(PolylineOptions options) {
        PolylineOptions copy = new PolylineOptions().color(options.getColor()).width(options.getWidth())
                .setDottedLine(options.isDottedLine());
        copy.getPoints().addAll(options.getPoints());
        mPolylines.add(copy);
        mView.invalidate();
    }

    /**
     * Nothing is returned and the stored copy never moves even when draggable is set, unlike the
     * AMap SDK, which returns a Marker and lets a draggable marker be dragged on the map.
     */
    public void addMarker(MarkerOptions options) {
        mMarkers.add(new MarkerOptions().position(options.getPosition()).icon(options.getIcon())
                .anchor(options.getAnchorU(), options.getAnchorV()).draggable(options.isDraggable()));
        mView.invalidate();
    }

    /**
     * No overlay object is returned here or by addText below, unlike the AMap SDK, where addCircle
     * gives a Circle and addText gives a Text.
     */
    public void addCircle(CircleOptions options) {
        mCircles.add(new CircleOptions().center(options.getCenter()).radius(options.getRadius())
                .fillColor(options.getFillColor()));
        mView.invalidate();
    }

    public void addText(TextOptions options) {
        mTexts.add(new TextOptions().text(options.getText()).position(options.getPosition())
                .fontColor(options.getFontColor()).fontSize(options.getFontSize())
                .backgroundColor(options.getBackgroundColor()).zIndex(options.getZIndex())
                .visible(options.isVisible()));
        mView.invalidate();
    }

    public void setLocationSource(LocationSource source) {
        if (mMyLocationEnabled && mLocationSource != null) {
            mLocationSource.deactivate();
        }
        mLocationSource = source;
        if (mMyLocationEnabled && mLocationSource != null) {
            mLocationSource.activate(mMyLocationListener);
        }
    }

    /** Switches the my-location layer, activating or deactivating the LocationSource. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == mMyLocationEnabled) {
            return;
        }
        mMyLocationEnabled = enabled;
        if (mLocationSource != null) {
            if (enabled) {
                mLocationSource.activate(mMyLocationListener);
            } else {
                mLocationSource.deactivate();
            }
        }
        mView.invalidate();
    }

    /** 1 centre on the first position, 2 follow each position, 3 follow and turn to the heading. */
    public void setMyLocationType(int type) {
        mMyLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
        mView.invalidate();
    }

    /** Draws the map into a bitmap of the view's size and hands it over on the main thread. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        // The bitmap holds only this stub's own drawing, made at once on the calling thread; the
        // AMap SDK captures the map it has rendered, base map included.
        int width = mView.getWidth() > 0 ? mView.getWidth() : mView.getResources().getDisplayMetrics().widthPixels;
        int height = mView.getHeight() > 0 ? mView.getHeight() : mView.getResources().getDisplayMetrics().heightPixels;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), width, height);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, 1);
            }
        });
    }

    void saveCamera(Bundle outState) {
        outState.putDouble("amap.camera.lat", mCamera.target.latitude);
        outState.putDouble("amap.camera.lng", mCamera.target.longitude);
        outState.putFloat("amap.camera.zoom", mCamera.zoom);
        outState.putFloat("amap.camera.tilt", mCamera.tilt);
        outState.putFloat("amap.camera.bearing", mCamera.bearing);
    }

    void restoreCamera(Bundle state) {
        if (state != null && state.containsKey("amap.camera.lat")) {
            mCamera = new CameraPosition(
                    new LatLng(state.getDouble("amap.camera.lat"), state.getDouble("amap.camera.lng")),
                    state.getFloat("amap.camera.zoom"), state.getFloat("amap.camera.tilt"),
                    state.getFloat("amap.camera.bearing"));
        }
    }

    void destroy() {
        if (mMyLocationEnabled && mLocationSource != null) {
            mLocationSource.deactivate();
        }
        mMyLocationEnabled = false;
        mLocationSource = null;
        mPolylines.clear();
        mMarkers.clear();
        mCircles.clear();
        mTexts.clear();
    }

    /** Called by the view once it has a size: a bounds move waits for it. */
    void fitPendingBounds() {
        int width = mView.getWidth();
        int height = mView.getHeight();
        if (mPendingBounds == null || width <= 0 || height <= 0) {
            return;
        }
        LatLngBounds b = mPendingBounds.mBounds;
        int padding = mPendingBounds.mPadding;
        mPendingBounds = null;
        double x1 = mercatorX(b.southwest.longitude);
        double x2 = mercatorX(b.northeast.longitude);
        double y1 = mercatorY(b.northeast.latitude);
        double y2 = mercatorY(b.southwest.latitude);
        double dx = Math.abs(x2 - x1) * 256;
        double dy = Math.abs(y2 - y1) * 256;
        double scaleX = dx > 0 ? Math.max(1, width - 2 * padding) / dx : Double.MAX_VALUE;
        double scaleY = dy > 0 ? Math.max(1, height - 2 * padding) / dy : Double.MAX_VALUE;
        double zoom = Math.log(Math.min(scaleX, scaleY)) / Math.log(2);
        float z = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        LatLng centre = new LatLng(latitudeOf((y1 + y2) / 2), longitudeOf((x1 + x2) / 2));
        mCamera = new CameraPosition(centre, z, mCamera.tilt, mCamera.bearing);
    }

    /** Draws background, circles, polylines, markers, texts (by zIndex) and the my-location layer. */
    void draw(Canvas canvas, int width, int height) {
        // Only a plain colour is painted under the overlays, whereas the AMap SDK draws its base
        // map beneath them.
        canvas.drawColor(BACKGROUND);
        if (mCamera.target == null) {
            return;
        }
        Context context = mView.getContext();
        double scale = 256 * Math.pow(2, mCamera.zoom);
        double cx = mercatorX(mCamera.target.longitude) * scale;
        double cy = mercatorY(mCamera.target.latitude) * scale;
        float halfW = width / 2f;
        float halfH = height / 2f;
        double metresPerPixel = Math.cos(Math.toRadians(mCamera.target.latitude)) * 2 * Math.PI
                * EARTH_RADIUS_M / scale;

        canvas.save();
        // Only the bearing turns the drawing: tilt is kept in the camera but never drawn, whereas
        // the AMap SDK shows a tilted camera in perspective.
        canvas.rotate(-mCamera.bearing, halfW, halfH);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.FILL);
        for (CircleOptions c : mCircles) {
            if (c.getCenter() == null) {
                continue;
            }
            paint.setColor(c.getFillColor());
            canvas.drawCircle(px(c.getCenter(), scale, cx, halfW), py(c.getCenter(), scale, cy, halfH),
                    (float) (c.getRadius() / metresPerPixel), paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (PolylineOptions line : mPolylines) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float x = px(points.get(i), scale, cx, halfW);
                float y = py(points.get(i), scale, cy, halfH);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            paint.setPathEffect(line.isDottedLine()
                    ? new DashPathEffect(new float[]{line.getWidth() * 2, line.getWidth() * 1.5f}, 0) : null);
            canvas.drawPath(path, paint);
        }
        paint.setPathEffect(null);

        paint.setStyle(Paint.Style.FILL);
        for (MarkerOptions m : mMarkers) {
            if (m.getPosition() == null) {
                continue;
            }
            float x = px(m.getPosition(), scale, cx, halfW);
            float y = py(m.getPosition(), scale, cy, halfH);
            Bitmap icon = m.getIcon() != null ? m.getIcon().getBitmap(context) : null;
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() * m.getAnchorU(), y - icon.getHeight() * m.getAnchorV(), paint);
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawCircle(x, y, 12, paint);
            }
        }

        List<TextOptions> texts = new ArrayList<>(mTexts);
        Collections.sort(texts, new Comparator<TextOptions>() {
            @Override
            public int compare(TextOptions a, TextOptions b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        paint.setTextAlign(Paint.Align.CENTER);
        for (TextOptions t : texts) {
            if (!t.isVisible() || t.getPosition() == null || t.getText() == null) {
                continue;
            }
            float x = px(t.getPosition(), scale, cx, halfW);
            float y = py(t.getPosition(), scale, cy, halfH);
            paint.setTextSize(t.getFontSize());
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = y - (fm.ascent + fm.descent) / 2;
            if (t.getBackgroundColor() != 0) {
                float half = paint.measureText(t.getText()) / 2 + 4;
                paint.setColor(t.getBackgroundColor());
                canvas.drawRect(new RectF(x - half, baseline + fm.ascent - 2, x + half, baseline + fm.descent + 2), paint);
            }
            paint.setColor(t.getFontColor());
            canvas.drawText(t.getText(), x, baseline, paint);
        }

        if (mMyLocationEnabled && mMyLocation != null) {
            LatLng here = new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude());
            float x = px(here, scale, cx, halfW);
            float y = py(here, scale, cy, halfH);
            float radius = (float) (mMyLocation.getAccuracy() / metresPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mMyLocationStyle.getRadiusFillColor());
            canvas.drawCircle(x, y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mMyLocationStyle.getStrokeWidth());
            paint.setColor(mMyLocationStyle.getStrokeColor());
            canvas.drawCircle(x, y, radius, paint);
            paint.setStyle(Paint.Style.FILL);
            Bitmap icon = mMyLocationStyle.getMyLocationIcon() != null
                    ? mMyLocationStyle.getMyLocationIcon().getBitmap(context) : null;
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() * mMyLocationStyle.getAnchorU(),
                        y - icon.getHeight() * mMyLocationStyle.getAnchorV(), paint);
            } else {
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(x, y, 14, paint);
                paint.setColor(0xFF3A8FFF);
                canvas.drawCircle(x, y, 10, paint);
            }
        }
        canvas.restore();
    }

    private static float px(LatLng p, double scale, double cx, float halfW) {
        return (float) (mercatorX(p.longitude) * scale - cx + halfW);
    }

    private static float py(LatLng p, double scale, double cy, float halfH) {
        return (float) (mercatorY(p.latitude) * scale - cy + halfH);
    }

    /** Longitude to 0..1 from west to east. */
    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to 0..1 from north to south (Web Mercator, clamped near the poles). */
    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    private static double longitudeOf(double x) {
        return x * 360 - 180;
    }

    private static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}

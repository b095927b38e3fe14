/*
 * Geometry and drawing helpers for run routes on an AMap. getDistance gives great-circle
 * kilometres and is what the segment finders, the route drawing and LocationS add up. getSegment
 * and getSegment2 turn a point list into the indices where accumulated distance passes a limit.
 * drawRoute2 uses those indices for numbered markers and colours each pair of points by the pace
 * that chooseColor derives from their timestamps. drawOfflineRoute and drawRoute draw AMapLocation
 * lists, calZoom fits the camera to a route's bounds, and the snap methods capture a view's
 * drawing cache and write it as a PNG.
 */
package com.zensaria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TextOptions;
import com.zensaria.R;
import com.zensaria.bean.RunBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MapUtil {
    public static int mGap = 2;

    /**
     * AmapLocation类型的分段
     * 与RunBean有重复代码
     */
    public static List<Integer> getSegment(List<AMapLocation> bDLocations, int seg) {
        List<Integer> mSegPos = new ArrayList<>();
        double totalD = 0;
        for (int i = 0; i < bDLocations.size() - 1; i++) {
            totalD += getDistance(new LatLng(bDLocations.get(i).getLatitude(), bDLocations.get(i).getLongitude()),
                    new LatLng(bDLocations.get(i + 1).getLatitude(), bDLocations.get(i + 1).getLongitude()));
            if (totalD > seg) {
                mSegPos.add(i + 1);
                totalD = 0;
            }
        }
        return mSegPos;
    }


    /**
     * RunBean.Location类型的分段
     * 与AmapLocation有重复代码
     */
    public static List<Integer> getSegment2(List<RunBean.Location> bDLocations, float seg) {
        List<Integer> mSegPos = new ArrayList<>();
        double totalD = 0;
        for (int i = 0; i < bDLocations.size() - 1; i++) {
            double distance = getDistance(new LatLng(Double.parseDouble(bDLocations.get(i).latitude),
                            Double.parseDouble(bDLocations.get(i).longitude))
                    , new LatLng(Double.parseDouble(bDLocations.get(i + 1).latitude),
                            Double.parseDouble(bDLocations.get(i + 1).longitude)));
            totalD += distance;
            if (totalD > seg) {
                mSegPos.add(i + 1);
                totalD = 0;
            }
        }
        return mSegPos;
    }


    /**
     * Draws one polyline per consecutive pair so each segment can be styled on its own. Index i in
     * breakBDs marks the segment from point i to point i+1 as dotted grey. breakBDs must be
     * non-null whenever there are two or more points.
     */
    public static void drawOfflineRoute(Context context, AMap aMap, List<AMapLocation> bDLocations, List<Integer> breakBDs) {
        if (null != bDLocations && 1 < bDLocations.size()) {//一个点的不绘制

            for (int i = 0; i < bDLocations.size() - 1; i++) {
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.add(new LatLng(bDLocations.get(i).getLatitude(), bDLocations.get(i).getLongitude()));
                polylineOptions.add(new LatLng(bDLocations.get(i + 1).getLatitude(), bDLocations.get(i + 1).getLongitude()));

                polylineOptions.color(context.getResources().getColor(R.color.me_beat_text));
                if (breakBDs.contains(i)) {
                    polylineOptions.setDottedLine(true);
                    polylineOptions.color(Color.GRAY);
                } else {
                    polylineOptions.setDottedLine(false);//true为点线，false为实线
                }
                aMap.addPolyline(polylineOptions);
            }
        }
    }

    /**
     * Needs at least one point, because the start and end markers read the first and last entries
     * before the size check. With one point, both markers sit on it and nothing else is drawn. A
     * segment limit of 1 matches the km units of getDistance, so the labels count kilometres.
     */
    public static void drawRoute2(AMap aMap, List<RunBean.Location> bDLocations, Context context) {
        List<Integer> segPos = MapUtil.getSegment2(bDLocations, 1);
        int ct = 0;

        TextOptions textOptions = new TextOptions();
        textOptions.fontColor(Color.parseColor("#999999"));
        textOptions.fontSize(20);
        textOptions.zIndex(1.f);
        textOptions.visible(true);

        MarkerOptions option = new MarkerOptions();
        option.position(new LatLng(Double.parseDouble(bDLocations.get(0).latitude), Double.parseDouble(bDLocations.get(0).longitude)))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.start_location)))
                .draggable(false);
        aMap.addMarker(option);

        option = new MarkerOptions();
        option.position(new LatLng(Double.parseDouble(bDLocations.get(bDLocations.size() - 1).latitude), Double.parseDouble(bDLocations.get(bDLocations.size() - 1).longitude)))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.end_location)))
                .draggable(false);
        aMap.addMarker(option);


        double totalD = 0;
        if (null != bDLocations && 1 < bDLocations.size()) {//一个点的不绘制

            // Each point after the first draws its own segment back to the point before it,
            // coloured by that pair's pace.
            for (int i = 0; i < bDLocations.size(); i++) {
                double distance = 0;
                if (i != 0) {
                    distance = getDistance(new LatLng(Double.parseDouble(bDLocations.get(i - 1).latitude),
                                    Double.parseDouble(bDLocations.get(i - 1).longitude))
                            , new LatLng(Double.parseDouble(bDLocations.get(i).latitude),
                                    Double.parseDouble(bDLocations.get(i).longitude)));
                    totalD += distance;

                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.add(new LatLng(Double.parseDouble(bDLocations.get(i).latitude), Double.parseDouble(bDLocations.get(i).longitude)));
                    polylineOptions.add(new LatLng(Double.parseDouble(bDLocations.get(i - 1).latitude), Double.parseDouble(bDLocations.get(i - 1).longitude)));

                    polylineOptions.color(chooseColor(distance, bDLocations.get(i - 1).timestamp, bDLocations.get(i).timestamp));

                    // A stop flag on the earlier point of the pair, written as "true", "1" or
                    // "yes", replaces the pace colour with dotted grey.
                    if (TextUtils.equals("true", bDLocations.get(i - 1).isStop)
                            || TextUtils.equals("1", bDLocations.get(i - 1).isStop)
                            || TextUtils.equals("yes", bDLocations.get(i - 1).isStop)) {
                        polylineOptions.setDottedLine(true);
                        polylineOptions.color(Color.GRAY);
                    } else {
                        polylineOptions.setDottedLine(false);//true为点线，false为实线
                    }
                    aMap.addPolyline(polylineOptions);
                }

                //分段标签，也即第几公里
                if (segPos.contains(i) && i != bDLocations.size() - 1) {
                    //先加1，因为标签从1开始
                    ct++;
                    textOptions.text(ct + "");
                    textOptions.position(new LatLng(Double.parseDouble(bDLocations.get(i).latitude), Double.parseDouble(bDLocations.get(i).longitude)));
                    aMap.addText(textOptions);

                    // Marker centred on the same point as the text label.
                    aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(bDLocations.get(i).latitude), Double.parseDouble(bDLocations.get(i).longitude)))
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.kili_marker_bg)))
                            .draggable(false));
                }
            }
        }
    }


    /**
     * @param distance  公里
     */
    private static int chooseColor2(double distance, String startTime, String endTime) {
        int color = 0;
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long s = newFormat.parse(startTime).getTime();
            long e = newFormat.parse(endTime).getTime();
            double pai = (e - s) / 60000.0 / distance;

            if (pai <= 5) {
                color = Color.parseColor("#fd2b38");
            } else if (pai <= 5.5) {
                color = Color.parseColor("#ff4332");
            } else if (pai <= 6) {
                color = Color.parseColor("#ff562d");
            } else if (pai <= 6.5) {
                color = Color.parseColor("#fe8220");
            } else if (pai <= 7) {
                color = Color.parseColor("#fcab11");
            } else if (pai <= 7.5) {
                color = Color.parseColor("#f6d200");
            } else if (pai <= 8) {
                color = Color.parseColor("#f3e500");
            } else if (pai <= 8.5) {
                color = Color.parseColor("#edfb00");
            } else if (pai <= 9) {
                color = Color.parseColor("#dcfd00");
            } else if (pai <= 9.5) {
                color = Color.parseColor("#c4f900");
            } else if (pai <= 10) {
                color = Color.parseColor("#b0f300");
            } else if (pai <= 10.5) {
                color = Color.parseColor("#71e900");
            } else {
                color = Color.parseColor("#00d500");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            color = Color.parseColor("#00d500");
        }
        return color;
    }

    /**
     * Pace in minutes per km is elapsed milliseconds / 60000 / distance. For example, 1 km from
     * 10:00:00 to 10:06:20 is 380000 ms, or 6.33 min, which falls in the 6.5 band (#dcfd00). Bands
     * step by 0.5 from 5 up to 10.5; slower paces and unparseable timestamps both get #00d500.
     */
    private static int chooseColor(double distance, String startTime, String endTime) {
        int color = 0;
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long s = newFormat.parse(startTime).getTime();
            long e = newFormat.parse(endTime).getTime();
            // With zero distance, a positive time gives Infinity and lands in the last band. Equal
            // timestamps give NaN, which fails every comparison and also lands in the last band.
            double pai = (e - s) / 60000.0 / distance;

            if (pai <= 5) {
                color = Color.parseColor("#71e900");
            } else if (pai <= 5.5) {
                color = Color.parseColor("#b0f300");
            } else if (pai <= 6) {
                color = Color.parseColor("#c4f900");
            } else if (pai <= 6.5) {
                color = Color.parseColor("#dcfd00");
            } else if (pai <= 7) {
                color = Color.parseColor("#edfb00");
            } else if (pai <= 7.5) {
                color = Color.parseColor("#f3e500");
            } else if (pai <= 8) {
                color = Color.parseColor("#f6d200");
            } else if (pai <= 8.5) {
                color = Color.parseColor("#fcab11");
            } else if (pai <= 9) {
                color = Color.parseColor("#fe8220");
            } else if (pai <= 9.5) {
                color = Color.parseColor("#ff562d");
            } else if (pai <= 10) {
                color = Color.parseColor("#ff4332");
            } else if (pai <= 10.5) {
                color = Color.parseColor("#fd2b38");
            } else {
                color = Color.parseColor("#00d500");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            color = Color.parseColor("#00d500");
        }
        return color;
    }


    /**
     * All points go into one dotted blue polyline. A circle and the text "2" mark the first point
     * only when there are two or more points, while the polyline is added in every case, with no
     * points if the list is short or null.
     */
    public static void drawRoute(AMap aMap, List<AMapLocation> bDLocations) {


        TextOptions textOptions = new TextOptions();
        textOptions.text("2");
        textOptions.fontColor(Color.WHITE);
        textOptions.backgroundColor(Color.BLACK);
        textOptions.fontSize(20);
        textOptions.zIndex(0.f);
        textOptions.visible(true);

        CircleOptions circleOptions = new CircleOptions();
        circleOptions.fillColor(Color.BLACK);
        circleOptions.radius(10);

        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.BLUE);
        polylineOptions.setDottedLine(true);
        if (bDLocations != null && bDLocations.size() > 1) {

            textOptions.position(new LatLng(bDLocations.get(0).getLatitude(), bDLocations.get(0).getLongitude()));

            circleOptions.center(new LatLng(bDLocations.get(0).getLatitude(), bDLocations.get(0).getLongitude()));

            aMap.addCircle(circleOptions);
            aMap.addText(textOptions);

            for (int i = 0; i < bDLocations.size(); i++) {
                polylineOptions.add(new LatLng(bDLocations.get(i).getLatitude(), bDLocations.get(i).getLongitude()));
            }


        }

        aMap.addPolyline(polylineOptions);
    }

    /**
     * Spherical law of cosines: R × acos(sin φ1 sin φ2 + cos φ1 cos φ2 cos Δλ), in km for R =
     * 6371. Rounding can push the acos argument just past 1 for identical or very close points,
     * and the resulting NaN is returned as 0. Two points 0.009 degrees of latitude apart on one
     * meridian give about 1.0 km.
     */
    public static double getDistance(AMapLocation point1, AMapLocation point2) {
        double R = 6371; // km (change this constant to get miles)
        double dLon = (point2.getLongitude() - point1.getLongitude()) * Math.PI / 180;
        double a = Math.sin(point1.getLatitude() * Math.PI / 180) * Math.sin(point2.getLatitude() * Math.PI / 180) + Math.cos(point1.getLatitude() * Math.PI / 180) * Math.cos(point2.getLatitude() * Math.PI / 180) * Math.cos(dLon);
        Double d = Math.acos(a) * R;
        return d.isNaN() ? 0 : d;
    }

    /**
     * Same formula for LatLng. This is the overload that LocationS and the segment and drawing
     * code call.
     */
    public static double getDistance(LatLng point1, LatLng point2) {
        double R = 6371; // km (change this constant to get miles)
        double dLon = (point2.longitude - point1.longitude) * Math.PI / 180;
        double a = Math.sin(point1.latitude * Math.PI / 180) * Math.sin(point2.latitude * Math.PI / 180) + Math.cos(point1.latitude * Math.PI / 180) * Math.cos(point2.latitude * Math.PI / 180) * Math.cos(dLon);
        Double d = Math.acos(a) * R;
        return d.isNaN() ? 0 : d;
    }

    /**
     * Null and empty lists both give 0.
     */
    public static double getDisFromList(List<Double> distances) {
        double totalDis = 0;
        if (null != distances) {
            for (int i = 0; i < distances.size(); i++) {
                totalDis += distances.get(i);
            }
        }
        return totalDis;
    }


    /**
     * I/O errors are printed, not thrown, so the caller gets no sign that the file was not
     * written.
     */
    public static void saveMapSnap(Bitmap bitmap, String absolutePath, String fileName) {
        File f = new File(absolutePath, fileName);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the view's drawing cache, which can be null, and leaves caching enabled on the view.
     */
    public static Bitmap snap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();
        return b;
    }


    /**
     * Returns null without writing when the cache is empty. Otherwise it returns the bitmap, even
     * if writing the file failed.
     */
    public static Bitmap saveSnap(View view, String path, String fileName) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();
        if (b == null) {
            return null;
        }
        File f = new File(path, fileName);
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 90, fout);
            fout.flush();
            fout.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * 根据位置列表获取缩放后的cameraUpdate
     */
    public static CameraUpdate calZoom(List<RunBean.Location> locations) {
        double maxLon = 0;
        double minLon = 1000;
        double maxLat = 0;
        double minLat = 1000;
        for (int i = 0; i < locations.size(); i++) {
            double get_lon = Double.parseDouble(locations.get(i).longitude);
            double get_lat = Double.parseDouble(locations.get(i).latitude);

            if (minLon >= get_lon) {
                minLon = get_lon;
            }
            if (maxLon <= get_lon) {
                maxLon = get_lon;
            }

            if (minLat >= get_lat) {
                minLat = get_lat;
            }
            if (maxLat <= get_lat) {
                maxLat = get_lat;
            }
        }
        LatLngBounds llb = new LatLngBounds(new LatLng(minLat, minLon), new LatLng(maxLat, maxLon));
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(llb, 10);

        // Bounds are built from the two corners found above, and the padding of 10 is in pixels.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(maxLat, maxLon));
        builder.include(new LatLng(minLat, minLon));
        LatLngBounds bounds= builder.build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 10);
        return cameraUpdate;
    }
}

/*
 * Runs the sport page against the stub server, with a Geocoder shadow that places every location
 * in Wuhan. The test saves two runs over HTTP the way the run screens do, then starts
 * MainActivity. It checks the totals, the comment flag in MyApplication, and the weather strip
 * against what the server itself returns for Wuhan. get and saveRun reach the server directly with
 * OkHttp, outside the app.
 */
package com.zensaria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zensaria.MainActivity;
import com.zensaria.R;
import com.zensaria.RunTestBase;
import com.zensaria.application.MyApplication;
import com.zensaria.util.FragmentFactory;
import com.zensaria.util.URLConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.Store;

/** The sport page: the user's run totals and message flags, the weather and PM strip of the city, GPS strength. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SportFragmentTest.CityGeocoder.class)
public class SportFragmentTest extends RunTestBase {

    /** The device's geocoder: every place is in Wuhan. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Reporting the geocoder as present lets code that checks isPresent go on to call it.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("武汉市");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * Two runs, 3000 m in 1200 s and 2500 m in 1500 s, should give a count of 2. They total 5500
     * m, shown as 5.50, and 2700 s, shown as 0.75 hours.
     */
    @Test
    public void sportPageShowsTotalsWeatherAndGps() throws Exception {
        Store.User user = signIn("13904000301", "Home Runner");
        saveRun(user, 3000, 1200);
        saveRun(user, 2500, 1500);
        // A pending comment count on the server should set MyApplication.sHasComment once the page
        // loads.
        user.newCommentCount = 1;
        MainActivity main = startMain();
        // Index 2 of FragmentFactory holds the sport page.
        View page = FragmentFactory.getFragment(2).getView();
        waitFor(() -> "2".equals(((TextView) page.findViewById(R.id.tv_frequency)).getText().toString()));
        assertEquals("5.50", ((TextView) page.findViewById(R.id.tv_goal_show)).getText().toString());
        assertEquals("0.75", ((TextView) page.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(MyApplication.sHasComment);

        // Feeds a location at 30.5, 114.3, the same point the saved runs use. The shadow geocoder
        // resolves it to Wuhan, and the GPS icon is expected to show gps4 afterwards.
        fix(30.5, 114.3, 8, 0);
        View strip = (View) startButton(main, 0).getParent(); // the strip over the free run button
        // Both values fill in asynchronously, so the test waits until neither is empty.
        waitFor(() -> !MyApplication.sTem.isEmpty() && !MyApplication.sPm.isEmpty());
        // The expected strings come from the server's own answer for 武汉, so no weather value is
        // fixed in the test.
        JsonObject weather = get(URLConstant.WEATHER + "?format=2&cityname=" + URLEncoder.encode("武汉", "UTF-8"))
                .getAsJsonObject("result");
        JsonObject pm = get(URLConstant.PM + "?city=" + URLEncoder.encode("武汉", "UTF-8"))
                .getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("温度:" + weather.getAsJsonObject("sk").get("temp").getAsString() + "℃", text(strip, R.id.tv_tem));
        assertEquals("天气:" + weather.getAsJsonObject("today").get("weather").getAsString(), text(strip, R.id.tv_wea));
        assertEquals("PM:" + pm.get("PM2.5").getAsString(), text(strip, R.id.tv_pm2));
        assertEquals("空气质量:" + pm.get("quality").getAsString(), text(strip, R.id.tv_con));
        ImageView gps = (ImageView) strip.findViewById(R.id.iv_gps);
        // getCreatedFromResId tells which drawable resource the icon was built from.
        assertEquals(R.drawable.gps4, shadowOf(gps.getDrawable()).getCreatedFromResId());

        // Tapping the PM area swaps it for the weather details.
        strip.findViewById(R.id.rl_pm).performClick();
        assertEquals(View.VISIBLE, strip.findViewById(R.id.ll_weather).getVisibility());
        assertEquals(View.GONE, strip.findViewById(R.id.tv_pm2).getVisibility());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static JsonObject get(String url) throws Exception {
        // A synchronous OkHttp call. The body is parsed as a JSON object, so any other reply fails
        // here.
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        return new JsonParser().parse(body).getAsJsonObject();
    }

    /** A run the user saved earlier (as the run screens post it). */
    static void saveRun(Store.User user, int metres, int seconds) throws Exception {
        // The run is built by hand as JSON in the form's param field. Distance, duration and type
        // go as strings, with a single location point.
        String param = "{\"userCode\":\"" + user.userCode + "\",\"distance\":\"" + metres + "\",\"duration\":\""
                + seconds + "\",\"type\":\"1\",\"locations\":[{\"latitude\":\"30.5\",\"longitude\":\"114.3\","
                + "\"timestamp\":\"2024-05-01 07:00:00\",\"isStop\":\"false\"}]}";
        // The response is closed to release the connection. Its status is not checked.
        new OkHttpClient().newCall(new Request.Builder().url(URLConstant.REPMOTIONRECORD)
                .post(new FormBody.Builder().add("param", param).build()).build()).execute().close();
    }
}

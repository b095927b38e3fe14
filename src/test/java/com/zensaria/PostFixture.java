package com.zensaria;

import static com.zensaria.AppTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zensaria.fragment.ZensariaFragment2;
import com.zensaria.util.FragmentFactory;
import com.zensaria.view.RefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;
import stubserver.Store;

/**
 * Feed tests' helpers: what other users' own screens would have left on the stand-in backend, made through its
 * calls; and the feed screen as a user reaches it (tab 0 of the main screen, its two pages' lists and rows).
 */
public final class PostFixture {

    private PostFixture() {
    }

    /** A GET of the backend: path below URLConstant.DOMAIN with its query; the reply's text. */
    public static String api(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.get().base() + StubServer.API + pathAndQuery)
                .openConnection();
        return read(c.getInputStream());
    }

    /** A post as ShareActivity sends it (level 1 everyone, 2 only me, 3 friends), with uploaded image keys. */
    public static int post(Store.User user, String content, int level, String... keys) throws Exception {
        return add(user, content, level, "1", "", keys);
    }

    /** A run's post as ShareActivity mode 0 sends it: status 3, the run's map picture, runId. */
    public static int runPost(Store.User user, String content, int runId, String mapKey) throws Exception {
        return add(user, content, 1, "3", "&runId=" + runId, mapKey);
    }

    private static int add(Store.User user, String content, int level, String status, String extra, String... keys)
            throws Exception {
        StringBuilder images = new StringBuilder();
        for (String key : keys) {
            images.append(images.length() == 0 ? "" : ",").append("{\"imageUrl\":\"").append(key).append("\"}");
        }
        String param = "{\"userCode\":\"" + user.userCode + "\",\"content\":\"" + content + "\",\"level\":\"" + level
                + "\",\"status\":\"" + status + "\",\"imgList\":[" + images + "]}";
        String reply = api("/zensaria/addZensaria?param=" + URLEncoder.encode(param, "UTF-8") + extra);
        return data(reply).get("zensariaId").getAsInt();
    }

    /** A saved run of the user, as SportActivity uploads it (REPMOTIONRECORD). */
    public static int run(Store.User user, int metres, int seconds) throws Exception {
        String param = "{\"userCode\":\"" + user.userCode + "\",\"distance\":\"" + metres + "\",\"duration\":\"" + seconds
                + "\",\"type\":\"1\",\"starTimestamp\":\"2017-05-01 07:00:00\",\"stopTimestamp\":\"2017-05-01 07:30:00\","
                + "\"locations\":[{\"timestamp\":\"2017-05-01 07:00:00\",\"latitude\":\"39.9\",\"longitude\":\"116.3\"},"
                + "{\"timestamp\":\"2017-05-01 07:30:00\",\"latitude\":\"39.91\",\"longitude\":\"116.31\"}]}";
        return data(api("/admin/repMotionRecord?param=" + URLEncoder.encode(param, "UTF-8"))).get("runId").getAsInt();
    }

    /** A forward with a comment, as ForwordActivity sends it. */
    public static int forward(Store.User user, int zensariaId, String comment) throws Exception {
        return data(api("/zensaria/shareZensaria?userCode=" + user.userCode + "&zensariaId=" + zensariaId + "&comment="
                + URLEncoder.encode(comment, "UTF-8") + "&level=1")).get("zensariaId").getAsInt();
    }

    public static void like(Store.User user, int zensariaId) throws Exception {
        api("/zensaria/zensariaLike?actionCode=1&param=" + URLEncoder.encode("{\"userCode\":\"" + user.userCode
                + "\",\"zensariaId\":\"" + zensariaId + "\"}", "UTF-8"));
    }

    public static void comment(Store.User user, int zensariaId, String content) throws Exception {
        api("/comment/addComment?param=" + URLEncoder.encode("{\"userCode\":\"" + user.userCode + "\",\"zensariaId\":\""
                + zensariaId + "\",\"content\":\"" + content + "\"}", "UTF-8"));
    }

    public static void delete(Store.User user, int zensariaId) throws Exception {
        api("/zensaria/delZensaria?userCode=" + user.userCode + "&zensariaId=" + zensariaId);
    }

    /** a follows b (ADDATTENTION's result). */
    public static void follow(Store.User a, Store.User b) {
        StubServer.get().store.follows.computeIfAbsent(a.userCode, k -> new HashSet<>()).add(b.userCode);
    }

    /** An image uploaded the way the Qiniu SDK posts it (token, file); its key. */
    public static String upload(byte[] bytes) throws Exception {
        String token = data(api("/image/imageToken")).get("imageToken").getAsString();
        String boundary = "b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n--"
                + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(bytes);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.get().base() + "/").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        return new JsonParser().parse(read(c.getInputStream())).getAsJsonObject().get("key").getAsString();
    }

    /** The main screen on the feed tab. */
    public static MainActivity openFeed() throws Exception {
        return openTab(R.id.rb_bottom_zensaria);
    }

    /** The main screen on one of its tabs (each test starts with no tab fragments kept: AppTestBase). */
    public static MainActivity openTab(int tab) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The system's permission dialog the main screen asks for at start is left unanswered.
        while (shadowOf(main).getNextStartedActivity() != null) {
            ShadowLooper.idleMainLooper();
        }
        main.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void collect(View view, List<View> lists) {
        if (view instanceof RefreshListView) {
            lists.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** The list of a feed page (0 friends, 1 recommended). */
    public static RefreshListView list(int page) {
        List<View> lists = new ArrayList<>();
        collect(((ZensariaFragment2) FragmentFactory.getFragment(0)).getRoot(), lists);
        return (RefreshListView) lists.get(page);
    }

    /** Row i of a list as the list draws it (the list's header row left out). */
    public static View row(RefreshListView list, int i) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(i + list.getHeaderViewsCount(), null, list);
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static int rows(RefreshListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A pull on the list's top far enough to refresh, then let go. */
    public static void pull(RefreshListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 800, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 800, 0));
    }

    /** Lays the list out again, as the next frame would. */
    public static void relayout(RefreshListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Scrolls to the end of the list and stops there. */
    public static void scrollToEnd(RefreshListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        relayout(list);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The link a share dialog hands to the share intent, after a tap on its WeChat button. */
    public static String sharedLink(Activity screen) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        for (String line : send.getStringExtra(Intent.EXTRA_TEXT).split("\n")) {
            if (line.contains("/pages/")) {
                return line;
            }
        }
        return null;
    }

    private static JsonObject data(String reply) {
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}

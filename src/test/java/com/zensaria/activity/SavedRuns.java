package com.zensaria.activity;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.zensaria.bean.RunBean;
import com.zensaria.bean.UpCountBean;
import com.zensaria.util.MapUtil;
import com.zensaria.util.URLConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs saved the way SportActivity saves them: a RunBean (points, kilometre splits, totals) sent to
 * REPMOTIONRECORD as the form parameter "param".
 */
public final class SavedRuns {

    private SavedRuns() {
    }

    /**
     * A free run northwards from (30.5, 114.3): points every 0.0025 degrees of latitude (278 m), gaps[i] seconds
     * apart, the last one at stop ("yyyy-MM-dd HH:mm:ss"). Splits as SportActivity makes them: a kilometre closes
     * at the first point past it.
     */
    public static RunBean run(String userCode, String stop, int... gaps) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int seconds = 0;
        for (int gap : gaps) {
            seconds += gap;
        }
        long time = format.parse(stop).getTime() - seconds * 1000L;
        RunBean run = new RunBean();
        run.data = run.new Data();
        run.data.kilometers = new ArrayList<>();
        run.locations = new ArrayList<>();
        run.starTimestamp = format.format(new Date(time));
        double total = 0;
        double sinceSplit = 0;
        long splitStart = time;
        for (int i = 0; i <= gaps.length; i++) {
            if (i > 0) {
                time += gaps[i - 1] * 1000L;
                double km = MapUtil.getDistance(new LatLng(30.5 + 0.0025 * (i - 1), 114.3),
                        new LatLng(30.5 + 0.0025 * i, 114.3));
                total += km;
                sinceSplit += km;
                if (sinceSplit > 1) {
                    RunBean.Data.Kilometers split = run.data.new Kilometers();
                    split.time = (time - splitStart) / 1000 + "";
                    run.data.kilometers.add(split);
                    sinceSplit = 0;
                    splitStart = time;
                }
            }
            RunBean.Location location = run.new Location();
            location.latitude = String.valueOf(30.5 + 0.0025 * i);
            location.longitude = "114.3";
            location.timestamp = format.format(new Date(time));
            location.isStop = "false";
            run.locations.add(location);
        }
        run.userCode = userCode;
        run.distance = (int) (total * 1000) + "";
        run.duration = seconds + "";
        run.pedometer = "0";
        run.type = "1";
        run.stopTimestamp = stop;
        run.timestamp = stop;
        return run;
    }

    /** n gaps of the same length. */
    public static int[] gaps(int n, int seconds) {
        int[] gaps = new int[n];
        java.util.Arrays.fill(gaps, seconds);
        return gaps;
    }

    /** Sends the run to the server as SportActivity does; answers its runId. */
    public static int save(RunBean run) throws Exception {
        Request request = new Request.Builder().url(URLConstant.REPMOTIONRECORD)
                .post(new FormBody.Builder().add("param", new Gson().toJson(run)).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            return new Gson().fromJson(body, Saved.class).data.runId;
        }
    }

    public static int save(String userCode, String stop, int... gaps) throws Exception {
        return save(run(userCode, stop, gaps));
    }

    /** A step upload as MainActivity.upStepData sends it (REPPERSONREPORT, param = [UpCountBean]), stamped now. */
    public static void uploadSteps(String userCode, int steps, int metres, String weight) throws Exception {
        UpCountBean count = new UpCountBean();
        count.pedometer = steps;
        count.distance = metres;
        count.weight = weight;
        count.userCode = userCode;
        count.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String url = URLConstant.REPPERSONREPORT + "?param=" + "[" + new Gson().toJson(count) + "]";
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.body().string().contains("\"success\":true")) {
                throw new AssertionError("steps not saved");
            }
        }
    }

    private static class Saved {
        Data data;

        static class Data {
            int runId;
        }
    }
}

/*
 * Part of the stand-in backend (see StubServer): runs, records, statistics, rankings, best records, career totals,
 * and the weather and PM look-ups (a stand-in for the outside weather service, answered from the city name).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The runs users save and the step counts they upload, and everything the app reads back from them: totals,
 * records, one run, per-period statistics, rankings, best records and career totals.
 */
public class RunApi {

    /** A saved run, with its points and the app's kilometre splits. */
    public static class Run {
        public int runId;
        public String userCode;
        /** Metres. */
        public int distance;
        /** Seconds of running, pauses left out. */
        public int duration;
        /** 1 a free run, 2 a run with a goal. */
        public int type;
        public String starTimestamp;
        public String stopTimestamp;
        /** Kilocalories by the app's own formula (TrackDataUtil.showCal): 1.25 x weight x km. */
        public double kCalories;
        public List<Point> locations = new ArrayList<>();
        /** Seconds of each kilometre, as the app split the run. */
        public List<Integer> kilometers = new ArrayList<>();
    }

    /** One point of a run; isStop "true" marks a pause: the stretch to the next point is not run. */
    public static class Point {
        public int runId;
        public String timestamp;
        public double latitude;
        public double longitude;
        public String isStop;
    }

    /** One step upload (UpCountBean). */
    private static class Steps {
        String userCode;
        long time;
        int pedometer;
        int distance;
        int kCalories;
        int actionTime;
        Double weight;
    }

    /** Weight used for calories when the account has none (the app's own default, RecordDetailActivity). */
    private static final double DEFAULT_WEIGHT = 60;
    private static final double HALF_MARATHON = 21097.5;
    private static final double MARATHON = 42195;

    private final Store mStore;
    private final List<Steps> mSteps = new ArrayList<>();
    private int mNextRunId = 1;

    private RunApi(Store store) {
        mStore = store;
    }

    static void register(StubServer server) {
        RunApi api = new RunApi(server.store);
        server.route("/runing/runingReport", api::runingReport);
        server.route("/admin/repMotionRecord", api::saveRun);
        server.route("/admin/reqMotionRecord", api::records);
        server.route("/runing/getRuning", api::getRun);
        server.route("/runing/delRuning", api::deleteRun);
        server.route("/statistics/reqPersonReport", api::personReport);
        server.route("/statistics/repPersonReport", api::saveSteps);
        server.route("/statistics/runRanking", api::ranking);
        server.route("/statistics/bestRecord", api::bestRecord);
        server.route("/statistics/careerTotals", api::careerTotals);
        server.route("/weather/index", api::weather);
        server.route("/environment/air/pm", api::pm);
    }

    /** The sport page: number of runs, metres and seconds run, follows, fans and the unseen message counts. */
    private Object runingReport(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        if (user == null) {
            return Reply.fail(1461, "no such user");
        }
        int distance = 0;
        int duration = 0;
        List<Run> runs = runsOf(user.userCode);
        for (Run run : runs) {
            distance += run.distance;
            duration += run.duration;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("num", String.valueOf(runs.size()));
        data.put("distance", String.valueOf(distance));
        data.put("duration", String.valueOf(duration));
        data.put("myFriendCount", followed(user).size());
        data.put("myFansCount", fansOf(user).size());
        data.put("commentCount", user.newCommentCount);
        data.put("likeCount", user.newLikeCount);
        data.put("fansCount", user.newFansCount);
        return Reply.ok().data(data);
    }

    /** Saves a run (param = RunBean JSON) for the user it names; answers its runId. */
    private Object saveRun(StubServer.Request r) {
        Run run = new Run();
        try {
            JsonObject param = new JsonParser().parse(r.get("param", "")).getAsJsonObject();
            Store.User user = mStore.byCode(AccountApi.string(param, "userCode"));
            JsonArray locations = param.has("locations") && param.get("locations").isJsonArray()
                    ? param.getAsJsonArray("locations") : new JsonArray();
            if (user == null || locations.size() == 0) {
                return Reply.fail(1051, "no user or no points");
            }
            run.userCode = user.userCode;
            run.distance = (int) number(param, "distance");
            run.duration = (int) number(param, "duration");
            run.type = (int) number(param, "type");
            run.starTimestamp = AccountApi.string(param, "starTimestamp");
            run.stopTimestamp = AccountApi.string(param, "stopTimestamp");
            for (JsonElement element : locations) {
                JsonObject o = element.getAsJsonObject();
                Point point = new Point();
                point.timestamp = AccountApi.string(o, "timestamp");
                point.latitude = Double.parseDouble(AccountApi.string(o, "latitude"));
                point.longitude = Double.parseDouble(AccountApi.string(o, "longitude"));
                point.isStop = AccountApi.string(o, "isStop");
                run.locations.add(point);
            }
            JsonObject data = param.has("data") && param.get("data").isJsonObject() ? param.getAsJsonObject("data") : null;
            if (data != null && data.has("kilometers") && data.get("kilometers").isJsonArray()) {
                for (JsonElement element : data.getAsJsonArray("kilometers")) {
                    run.kilometers.add((int) number(element.getAsJsonObject(), "time"));
                }
            }
            run.kCalories = 1.25 * weightOf(user) * run.distance / 1000.0;
        } catch (RuntimeException e) {
            return Reply.fail(1051, "bad param");
        }
        run.runId = mNextRunId++;
        if (run.stopTimestamp == null) {
            run.stopTimestamp = Store.now();
        }
        if (run.starTimestamp == null) {
            run.starTimestamp = run.stopTimestamp;
        }
        for (Point point : run.locations) {
            point.runId = run.runId;
        }
        mStore.runs.put(run.runId, run);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("runId", run.runId);
        return Reply.ok().data(data);
    }

    /** The user's own runs, newest first (RunRecordBean). */
    private Object records(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        if (user == null) {
            return Reply.fail(1061, "no such user");
        }
        List<Run> runs = runsOf(user.userCode);
        Collections.reverse(runs);
        List<Object> list = new ArrayList<>();
        for (Run run : runs) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userCode", run.userCode);
            m.put("distance", run.distance);
            m.put("duration", run.duration);
            m.put("type", run.type);
            m.put("starTimeStamp", run.starTimestamp);
            m.put("stopTimestamp", run.stopTimestamp);
            m.put("locations", run.locations);
            List<Object> kilometers = new ArrayList<>();
            for (int time : run.kilometers) {
                Map<String, Object> k = new LinkedHashMap<>();
                k.put("time", String.valueOf(time));
                kilometers.add(k);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("kilometers", kilometers);
            m.put("data", data);
            list.add(m);
        }
        return Reply.ok().list(list);
    }

    /** One run by runId, whoever ran it (a post can show another user's run) (OneRunBean). */
    private Object getRun(StubServer.Request r) {
        Run run = mStore.runs.get(r.getInt("runId", -1));
        if (mStore.byCode(r.get("userCode")) == null || run == null) {
            return Reply.fail(1461, "no such run");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userCode", run.userCode);
        m.put("distance", run.distance);
        m.put("duration", run.duration);
        m.put("type", run.type);
        m.put("starTimestamp", run.starTimestamp);
        m.put("stopTimestamp", run.stopTimestamp);
        m.put("locations", run.locations);
        List<Object> kilometers = new ArrayList<>();
        for (int time : run.kilometers) {
            Map<String, Object> k = new LinkedHashMap<>();
            k.put("time", time);
            kilometers.add(k);
        }
        m.put("kilometers", kilometers);
        return Reply.ok().entity(m);
    }

    /** Removes one of the user's own runs. */
    private Object deleteRun(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        Run run = mStore.runs.get(r.getInt("runId", -1));
        if (user == null || run == null || !run.userCode.equals(user.userCode)) {
            return Reply.fail(1461, "no such run");
        }
        mStore.runs.remove(run.runId);
        return Reply.ok();
    }

    /** Stores step uploads (param = [UpCountBean]). */
    private Object saveSteps(StubServer.Request r) {
        List<Steps> uploads = new ArrayList<>();
        try {
            for (JsonElement element : new JsonParser().parse(r.get("param", "")).getAsJsonArray()) {
                JsonObject o = element.getAsJsonObject();
                Store.User user = mStore.byCode(AccountApi.string(o, "userCode"));
                if (user == null) {
                    return Reply.fail(1321, "no such user");
                }
                Steps steps = new Steps();
                steps.userCode = user.userCode;
                long time = time(AccountApi.string(o, "timeStamp"));
                steps.time = time < 0 ? System.currentTimeMillis() : time;
                steps.pedometer = (int) number(o, "pedometer");
                steps.distance = (int) number(o, "distance");
                steps.kCalories = (int) number(o, "kCalories");
                steps.actionTime = (int) number(o, "actionTime");
                double weight = number(o, "weight");
                steps.weight = weight > 0 ? weight : null;
                uploads.add(steps);
            }
        } catch (RuntimeException e) {
            return Reply.fail(1322, "bad param");
        }
        mSteps.addAll(uploads);
        return Reply.ok();
    }

    /**
     * Statistics by period (DayStatisticsBean tList), each entry stamped with a day of its period:
     * day - one entry a day (default the last 7 days); week - one a week, Monday to Sunday (default the weeks of
     * this month), stamped with its last day; month - one a month (default this month and the 4 before); all - one
     * a month from the account's first data. startDate/endDate narrow the range; nothing after today is counted.
     * Week and month entries hold a day's average (the app multiplies by 7 and 30 for totals).
     * Steps and distance come from the step uploads; calories and active time from the uploads and the runs.
     */
    private Object personReport(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        if (user == null) {
            return Reply.fail(1311, "no such user");
        }
        String action = r.get("actionCode", "day");
        Calendar today = day(System.currentTimeMillis());
        Calendar end = dayParam(r.get("endDate"));
        Calendar start = dayParam(r.get("startDate"));
        if (end == null || end.after(today)) {
            end = (Calendar) today.clone();
        }
        if (start == null) {
            start = (Calendar) end.clone();
            if ("week".equals(action)) {
                start.set(Calendar.DAY_OF_MONTH, 1);
            } else if ("month".equals(action)) {
                start.set(Calendar.DAY_OF_MONTH, 1);
                start.add(Calendar.MONTH, -4);
            } else if ("all".equals(action)) {
                start = day(firstData(user));
                start.set(Calendar.DAY_OF_MONTH, 1);
            } else {
                start.add(Calendar.DAY_OF_MONTH, -6);
            }
        }
        if (start.after(end)) {
            end = (Calendar) start.clone();
        }
        List<Object> list = new ArrayList<>();
        Calendar from = (Calendar) start.clone();
        while (!from.after(end)) {
            Calendar last = (Calendar) from.clone();
            int days = 1;
            if ("week".equals(action)) {
                days = 7;
                while (last.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && last.before(end)) {
                    last.add(Calendar.DAY_OF_MONTH, 1);
                }
            } else if ("month".equals(action) || "all".equals(action)) {
                days = from.getActualMaximum(Calendar.DAY_OF_MONTH);
                last.set(Calendar.DAY_OF_MONTH, days);
                if (last.after(end)) {
                    last = (Calendar) end.clone();
                }
            }
            Calendar next = (Calendar) last.clone();
            next.add(Calendar.DAY_OF_MONTH, 1);
            boolean weekly = "week".equals(action);
            list.add(period(user, from.getTimeInMillis(), next.getTimeInMillis(), days, weekly ? last : from));
            from = next;
        }
        return Reply.ok().list(list);
    }

    /** One statistics entry for [from, to), its sums divided by days. */
    private Map<String, Object> period(Store.User user, long from, long to, int days, Calendar stamp) {
        long pedometer = 0;
        long distance = 0;
        double calories = 0;
        long activeTime = 0;
        Double weight = null;
        long weightTime = Long.MIN_VALUE;
        for (Steps steps : mSteps) {
            if (!steps.userCode.equals(user.userCode)) {
                continue;
            }
            if (steps.time >= from && steps.time < to) {
                pedometer += steps.pedometer;
                distance += steps.distance;
                calories += steps.kCalories;
                activeTime += steps.actionTime;
            }
            if (steps.weight != null && steps.time < to && steps.time >= weightTime) {
                weight = steps.weight;
                weightTime = steps.time;
            }
        }
        for (Run run : runsOf(user.userCode)) {
            long stop = time(run.stopTimestamp);
            if (stop >= from && stop < to) {
                calories += run.kCalories * 1000;
                activeTime += run.duration;
            }
        }
        if (weight == null) {
            weight = user.weight == null ? 0 : user.weight;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("timeStamp", new SimpleDateFormat("yyyy-MM-dd").format(stamp.getTime()) + " 00:00:00");
        m.put("pedometer", Math.round((double) pedometer / days));
        m.put("distance", Math.round((double) distance / days));
        m.put("kCalories", (float) (calories / days));
        m.put("activeTime", Math.round((double) activeTime / days));
        m.put("weight", weight.floatValue());
        return m;
    }

    /**
     * Metres run between startDate and endDate: type 1 the user and the people the user follows, 2 everyone; only
     * those whose records the user may see. Most first; entity is the user's own place; offset/limit pick the rows.
     */
    private Object ranking(StubServer.Request r) {
        final Store.User me = mStore.byCode(r.get("userCode"));
        if (me == null) {
            return Reply.fail(1351, "no such user");
        }
        long from = time(r.get("startDate"));
        long to = time(r.get("endDate"));
        if (to < 0) {
            to = Long.MAX_VALUE;
        }
        List<Store.User> users = new ArrayList<>();
        Set<String> friends = followed(me);
        for (Store.User user : mStore.users()) {
            if (r.getInt("type", 2) == 1 && user != me && !friends.contains(user.userCode)) {
                continue;
            }
            if (mStore.shows(me, user, user.personLevel)) {
                users.add(user);
            }
        }
        final Map<String, Integer> distances = new LinkedHashMap<>();
        for (Store.User user : users) {
            int distance = 0;
            for (Run run : runsOf(user.userCode)) {
                long stop = time(run.stopTimestamp);
                if (stop >= from && stop <= to) {
                    distance += run.distance;
                }
            }
            distances.put(user.userCode, distance);
        }
        // A stable sort: equal distances keep the order of sign-up.
        Collections.sort(users, new Comparator<Store.User>() {
            @Override
            public int compare(Store.User a, Store.User b) {
                return distances.get(b.userCode) - distances.get(a.userCode);
            }
        });
        int offset = Math.max(0, r.getInt("offset", r.getInt("start", 0)));
        int limit = r.getInt("limit", users.size());
        List<Object> list = new ArrayList<>();
        for (int i = offset; i < users.size() && i < offset + limit; i++) {
            list.add(rankRow(users.get(i), distances.get(users.get(i).userCode)));
        }
        Map<String, Object> entity = rankRow(me, distances.get(me.userCode));
        entity.put("ranking", String.valueOf(users.indexOf(me) + 1));
        return Reply.ok().entity(entity).list(list);
    }

    private static Map<String, Object> rankRow(Store.User user, int distance) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickName", user.nickName);
        m.put("imageUrl", user.imageUrl);
        m.put("province", user.province);
        m.put("city", user.city);
        m.put("area", user.area);
        m.put("distance", String.valueOf(distance));
        return m;
    }

    /**
     * Best records (BestRecordBean) of the user (actionCode 1) or of the user named by nickName (2): best pace
     * (seconds a km over a run of at least 1 km), longest run and longest time, fastest kilometre split, and the
     * moving time at which a run first reached 5 km, 10 km, a half and a full marathon. Each with the day and the
     * runId it comes from. Records hidden from the caller come back empty.
     */
    private Object bestRecord(StubServer.Request r) {
        Store.User viewer = mStore.byCode(r.get("userCode"));
        Store.User user = "2".equals(r.get("actionCode")) ? mStore.byNick(r.get("nickName")) : viewer;
        if (viewer == null || user == null) {
            return Reply.fail(1481, "no such user");
        }
        Map<String, Object> entity = new LinkedHashMap<>();
        if (mStore.shows(viewer, user, user.personLevel)) {
            for (Run run : runsOf(user.userCode)) {
                if (run.distance >= 1000) {
                    best(entity, "pace", (int) Math.round(run.duration * 1000.0 / run.distance), run, true);
                }
                best(entity, "distance", run.distance, run, false);
                best(entity, "duration", run.duration, run, false);
                for (int time : run.kilometers) {
                    best(entity, "kilometer", time, run, true);
                }
                best(entity, "fiveKilometer", timeAt(run, 5000), run, true);
                best(entity, "tenKilometer", timeAt(run, 10000), run, true);
                best(entity, "marathonHalf", timeAt(run, HALF_MARATHON), run, true);
                best(entity, "marathon", timeAt(run, MARATHON), run, true);
            }
        }
        return Reply.ok().entity(entity);
    }

    /** Keeps value under name (with nameTime and nameId) when it beats the one there; values of 0 or less are none. */
    private static void best(Map<String, Object> entity, String name, int value, Run run, boolean lowest) {
        if (value <= 0) {
            return;
        }
        Integer old = (Integer) entity.get(name);
        if (old == null || (lowest ? value < old : value > old)) {
            entity.put(name, value);
            entity.put(name + "Time", run.stopTimestamp.length() >= 10 ? run.stopTimestamp.substring(0, 10) : run.stopTimestamp);
            entity.put(name + "Id", String.valueOf(run.runId));
        }
    }

    /** Seconds of moving time at which the run first covered metres along its points, or 0 if it never did. */
    private static int timeAt(Run run, double metres) {
        double covered = 0;
        double seconds = 0;
        for (int i = 1; i < run.locations.size(); i++) {
            Point a = run.locations.get(i - 1);
            Point b = run.locations.get(i);
            if ("true".equals(a.isStop) || "1".equals(a.isStop) || "yes".equals(a.isStop)) {
                continue;
            }
            long ta = time(a.timestamp);
            long tb = time(b.timestamp);
            if (ta < 0 || tb < 0) {
                return 0;
            }
            double d = metres(a, b);
            double dt = (tb - ta) / 1000.0;
            if (d > 0 && covered + d >= metres) {
                return (int) Math.round(seconds + dt * (metres - covered) / d);
            }
            covered += d;
            seconds += dt;
        }
        return 0;
    }

    /** Great-circle distance in metres. */
    private static double metres(Point a, Point b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Career totals (CareerBean) of the user (actionCode 1, plus the steps not yet uploaded, walk) or of the user named
     * by nickName (2): steps uploaded, metres, minutes (hours field) and kilocalories run, weight, and the share of all
     * other users and of the people followed with less distance run. Records hidden from the caller come back empty.
     */
    private Object careerTotals(StubServer.Request r) {
        Store.User viewer = mStore.byCode(r.get("userCode"));
        boolean own = !"2".equals(r.get("actionCode"));
        Store.User user = own ? viewer : mStore.byNick(r.get("nickName"));
        if (viewer == null || user == null) {
            return Reply.fail(1511, "no such user");
        }
        Map<String, Object> entity = new LinkedHashMap<>();
        if (!mStore.shows(viewer, user, user.personLevel)) {
            return Reply.ok().entity(entity);
        }
        long pedometer = own ? Math.max(0, r.getInt("walk", 0)) : 0;
        double calories = 0;
        for (Steps steps : mSteps) {
            if (steps.userCode.equals(user.userCode)) {
                pedometer += steps.pedometer;
                calories += steps.kCalories / 1000.0;
            }
        }
        int duration = 0;
        for (Run run : runsOf(user.userCode)) {
            duration += run.duration;
            calories += run.kCalories;
        }
        int distance = distanceOf(user.userCode);
        int below = 0;
        int others = 0;
        for (Store.User other : mStore.users()) {
            if (other != user) {
                others++;
                below += distanceOf(other.userCode) < distance ? 1 : 0;
            }
        }
        int friendsBelow = 0;
        Set<String> friends = followed(user);
        for (String code : friends) {
            friendsBelow += distanceOf(code) < distance ? 1 : 0;
        }
        entity.put("pedometer", pedometer);
        entity.put("distance", distance);
        entity.put("hours", duration / 60);
        entity.put("kCalories", (float) calories);
        entity.put("weight", user.weight == null ? 0f : user.weight.floatValue());
        entity.put("countryPersent", others == 0 ? 0 : below * 100 / others);
        entity.put("friendPersent", friends.isEmpty() ? 0 : friendsBelow * 100 / friends.size());
        return Reply.ok().entity(entity);
    }

    /** Stand-in for the outside weather service: a temperature and a sky worked out from the city name. */
    private Object weather(StubServer.Request r) {
        String city = r.get("cityname", "");
        if (city.isEmpty()) {
            return reason("city required");
        }
        int h = cityHash(city);
        String[] skies = {"晴", "多云", "阴", "小雨", "阵雨"};
        Map<String, Object> sk = new LinkedHashMap<>();
        sk.put("temp", String.valueOf(10 + h % 21));
        Map<String, Object> today = new LinkedHashMap<>();
        today.put("weather", skies[h % skies.length]);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sk", sk);
        result.put("today", today);
        Map<String, Object> reply = reason("successed!");
        reply.put("result", result);
        return reply;
    }

    /** Stand-in for the outside PM2.5 service: a reading worked out from the city name and its quality band. */
    private Object pm(StubServer.Request r) {
        String city = r.get("city", "");
        if (city.isEmpty()) {
            return reason("city required");
        }
        int pm = 15 + cityHash(city) * 7 % 150;
        String quality = pm <= 35 ? "优" : pm <= 75 ? "良" : pm <= 115 ? "轻度污染" : pm <= 150 ? "中度污染" : "重度污染";
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("PM2.5", String.valueOf(pm));
        result.put("quality", quality);
        List<Object> list = new ArrayList<>();
        list.add(result);
        Map<String, Object> reply = reason("successed!");
        reply.put("result", list);
        return reply;
    }

    private static Map<String, Object> reason(String reason) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("reason", reason);
        return reply;
    }

    private static int cityHash(String city) {
        int sum = 0;
        for (int i = 0; i < city.length(); i++) {
            sum += city.charAt(i);
        }
        return sum;
    }

    /** The user's runs, oldest first. */
    private List<Run> runsOf(String userCode) {
        List<Run> runs = new ArrayList<>();
        for (Run run : mStore.runs.values()) {
            if (run.userCode.equals(userCode)) {
                runs.add(run);
            }
        }
        return runs;
    }

    private int distanceOf(String userCode) {
        int distance = 0;
        for (Run run : runsOf(userCode)) {
            distance += run.distance;
        }
        return distance;
    }

    /** The userCodes this user follows. */
    private Set<String> followed(Store.User user) {
        Set<String> set = mStore.follows.get(user.userCode);
        return set == null ? new HashSet<String>() : set;
    }

    private List<Store.User> fansOf(Store.User user) {
        List<Store.User> fans = new ArrayList<>();
        for (Store.User other : mStore.users()) {
            if (other != user && followed(other).contains(user.userCode)) {
                fans.add(other);
            }
        }
        return fans;
    }

    /** The time of the account's first step upload, run or sign-up, whichever came first. */
    private long firstData(Store.User user) {
        long first = time(user.timeStamp);
        if (first < 0) {
            first = System.currentTimeMillis();
        }
        for (Steps steps : mSteps) {
            if (steps.userCode.equals(user.userCode)) {
                first = Math.min(first, steps.time);
            }
        }
        for (Run run : runsOf(user.userCode)) {
            long stop = time(run.stopTimestamp);
            if (stop >= 0) {
                first = Math.min(first, stop);
            }
        }
        return first;
    }

    private static double weightOf(Store.User user) {
        return user.weight != null && user.weight > 0 ? user.weight : DEFAULT_WEIGHT;
    }

    /** A number sent as a JSON number or string; 0 when missing or blank. */
    private static double number(JsonObject o, String name) {
        String s = AccountApi.string(o, name);
        return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
    }

    /** "yyyy-MM-dd HH:mm:ss" in milliseconds, or -1. */
    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.trim()).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The day (midnight) a "yyyy-MM-dd..." parameter names, or null. */
    private static Calendar dayParam(String s) {
        try {
            return day(new SimpleDateFormat("yyyy-MM-dd").parse(s.trim()).getTime());
        } catch (Exception e) {
            return null;
        }
    }

    private static Calendar day(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}

/*
 * Part of the stand-in backend (see StubServer): profiles, follows, fans, search, contacts, recommendations, privacy, push switches, feedback, password change and the terms page.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PeopleApi {

    /** How many people RECOMMENDPERSON offers at most. */
    static final int RECOMMEND_MAX = 20;

    /** One account's push switches (PushSwichActivity), GetToggleBean.Entity's names. */
    static class Switches {
        String messageId;
        String userCode;
        boolean comment = true;
        boolean likes = true;
        boolean fans = true;
        boolean system = true;
        boolean work = true;
        boolean night;
        String createTime;
        String lastUpdTime;
        String timeStamp;
    }

    /** A feedback message as it was sent. */
    static class Feedback {
        String userCode;
        String beedbackMessage;
        String timeStamp;
    }

    private final Store mStore;
    /** When a follow began: "follower>followed" userCodes -> time. */
    private final Map<String, String> mFollowTimes = new HashMap<>();
    /** The order follows began in: "follower>followed" userCodes -> number. */
    private final Map<String, Integer> mFollowSeq = new HashMap<>();
    /** The last follow number an account had when it looked at its own fans: userCode -> number. */
    private final Map<String, Integer> mFansSeen = new HashMap<>();
    private int mNextFollowSeq = 1;
    private final Map<String, Switches> mSwitches = new HashMap<>();
    final List<Feedback> mFeedbacks = new ArrayList<>();
    private int mNextMessageId = 1;

    private PeopleApi(Store store) {
        mStore = store;
    }

    static void register(StubServer server) {
        PeopleApi api = new PeopleApi(server.store);
        server.route("/admin/index", api::index);
        server.route("/admin/editUser", api::editUser);
        server.route("/admin/secret", api::secret);
        server.route("/admin/editSecret", api::editSecret);
        server.route("/admin/updPassword", api::updPassword);
        server.route("/admin/myFriend", api::attention);
        server.route("/admin/myFans", api::fans);
        server.route("/admin/addFriend", api::addFriend);
        server.route("/admin/delFriend", api::delFriend);
        server.route("/admin/searchFriend", api::search);
        server.route("/admin/mobileFriend", api::mobileFriend);
        server.route("/recommend/person", api::recommend);
        server.route("/message/userBeedback", api::feedback);
        server.route("/message/*", api::pushSwitches);
        server.route("/user.html", api::terms);
    }

    /** actionCode 1: the caller; 2: another account named by nickName or userNo. */
    private Object index(StubServer.Request r) {
        Store.User me = mStore.byCode(r.get("userCode"));
        if (me == null) {
            return Reply.fail(1111, "no such user");
        }
        Store.User user = "2".equals(r.get("actionCode")) ? other(r) : me;
        if (user == null) {
            return Reply.fail(1111, "no such user");
        }
        boolean self = user == me;
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("nickName", user.nickName);
        e.put("imageUrl", mStore.imageUrl(user.imageUrl));
        e.put("imageCoverUrl", mStore.imageUrl(user.imageCoverUrl));
        e.put("isShow", mStore.shows(me, user, user.personLevel) ? 0 : 1);
        e.put("signature", user.signature);
        e.put("zensariaCount", String.valueOf(mStore.postCount(user.userCode)));
        e.put("fansCount", String.valueOf(fansOf(user.userCode).size()));
        e.put("friendCount", String.valueOf(followedBy(user.userCode).size()));
        e.put("sex", user.sex);
        e.put("birthday", dateTime(user.birthday));
        e.put("height", user.height);
        e.put("weight", user.weight);
        e.put("runAge", user.runAge);
        e.put("userNo", user.userNo);
        e.put("province", user.province);
        e.put("city", user.city);
        e.put("area", user.area);
        e.put("imUserName", user.imUserName);
        e.put("isFriend", self ? "0" : mStore.isFollowing(me.userCode, user.userCode) ? "1" : "2");
        return Reply.ok().entity(e);
    }

    /** A birthday as a date-time column gives it back (OtherUserActivity parses "yyyy-MM-dd hh:mm:ss"). */
    private static String dateTime(String date) {
        return date == null || date.contains(" ") ? date : date + " 00:00:00";
    }

    private Store.User other(StubServer.Request r) {
        String nick = r.get("nickName");
        if (nick != null && !nick.isEmpty()) {
            return mStore.byNick(nick);
        }
        String userNo = r.get("userNo");
        for (Store.User user : mStore.users()) {
            if (user.userNo.equals(userNo)) {
                return user;
            }
        }
        return null;
    }

    /**
     * param is a UserBean with the caller's userCode and the fields to change. Its numbers come as 0 and its
     * strings as null when the caller leaves them alone, so only set values are taken.
     */
    private Object editUser(StubServer.Request r) {
        JsonObject param;
        try {
            param = new JsonParser().parse(r.get("param", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.fail(1231, "bad param");
        }
        Store.User user = mStore.byCode(AccountApi.string(param, "userCode"));
        if (user == null) {
            user = mStore.byCode(r.get("userCode"));
        }
        if (user == null) {
            return Reply.fail(1232, "no such user");
        }
        String nick = AccountApi.string(param, "nickName");
        if (nick != null && !nick.trim().isEmpty() && !nick.trim().equals(user.nickName)) {
            if (mStore.byNick(nick.trim()) != null) {
                return Reply.fail(1234, "nickname exists");
            }
            user.nickName = nick.trim();
        }
        String imageUrl = AccountApi.string(param, "imageUrl");
        if (imageUrl != null && !imageUrl.isEmpty()) {
            user.imageUrl = mStore.imageUrl(imageUrl);
        }
        String cover = AccountApi.string(param, "imageCoverUrl");
        if (cover != null && !cover.isEmpty()) {
            user.imageCoverUrl = mStore.imageUrl(cover);
        }
        if (param.has("signature") && !param.get("signature").isJsonNull()) {
            user.signature = param.get("signature").getAsString();
        }
        int sex = number(param, "sex").intValue();
        if (sex != 0) {
            user.sex = sex;
        }
        double height = number(param, "height").doubleValue();
        if (height > 0) {
            user.height = height;
        }
        double weight = number(param, "weight").doubleValue();
        if (weight > 0) {
            user.weight = weight;
        }
        int runAge = number(param, "runAge").intValue();
        if (runAge > 0) {
            user.runAge = runAge;
        }
        String birthday = AccountApi.string(param, "birthday");
        if (birthday != null && !birthday.isEmpty()) {
            user.birthday = birthday;
        }
        String province = AccountApi.string(param, "province");
        if (province != null && !province.isEmpty()) {
            user.province = province;
            user.city = AccountApi.string(param, "city");
            user.area = AccountApi.string(param, "area");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imageUrl", user.imageUrl);
        data.put("imageCoverUrl", user.imageCoverUrl);
        return Reply.ok().data(data);
    }

    private static Number number(JsonObject o, String name) {
        try {
            return o.get(name).getAsNumber();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** SECRET and EDITSECRET are GETs; a DELETE to them reaches nothing (404), as on the group paths. */
    private Object secret(StubServer.Request r) {
        if (!"GET".equals(r.method)) {
            return null;
        }
        Store.User me = mStore.byCode(r.get("userCode"));
        if (me == null) {
            return Reply.fail(1032, "no such user");
        }
        return Reply.ok().entity(levels(me));
    }

    private Object editSecret(StubServer.Request r) {
        if (!"GET".equals(r.method)) {
            return null;
        }
        Store.User me = mStore.byCode(r.get("userCode"));
        if (me == null) {
            return Reply.fail(1032, "no such user");
        }
        int person = r.getInt("personLevel", me.personLevel);
        int zensaria = r.getInt("zensariaLevel", me.zensariaLevel);
        if (person < 0 || person > 2 || zensaria < 0 || zensaria > 2) {
            return Reply.fail(1231, "bad level");
        }
        me.personLevel = person;
        me.zensariaLevel = zensaria;
        return Reply.ok().entity(levels(me));
    }

    private static Map<String, Object> levels(Store.User user) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("personLevel", user.personLevel);
        e.put("zensariaLevel", user.zensariaLevel);
        e.put("runAge", user.runAge);
        return e;
    }

    /** A new password for a logged-in account, given its old one (both MD5 as the app sends them). */
    private Object updPassword(StubServer.Request r) {
        Store.User user = mStore.usersByName.get(r.get("userName", ""));
        if (user == null) {
            return Reply.fail(1032, "user does not exist");
        }
        if (!user.password.equals(r.get("oldPassword"))) {
            return Reply.fail(1631, "wrong old password");
        }
        String password = r.get("password");
        if (password == null || password.isEmpty()) {
            return Reply.fail(1631, "no new password");
        }
        user.password = password;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userCode", user.userCode);
        return Reply.ok().data(data);
    }

    /** Whose lists: the caller's (actionCode 1 or none), another account's by nickName (actionCode 2). */
    private Store.User listOwner(StubServer.Request r, Store.User me) {
        return "2".equals(r.get("actionCode")) ? other(r) : me;
    }

    /** ATTENTION: the people the owner follows, latest follow first. */
    private Object attention(StubServer.Request r) {
        Store.User me = mStore.byCode(r.get("userCode"));
        Store.User owner = me == null ? null : listOwner(r, me);
        if (owner == null) {
            return Reply.fail(1831, "no such user");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String code : latestFirst(followedBy(owner.userCode), owner.userCode, true)) {
            list.add(row(mStore.byCode(code), me, mFollowTimes.get(owner.userCode + ">" + code)));
        }
        return Reply.ok().list(list);
    }

    /** FANS: the people who follow the owner, latest first; for the caller's own, how many came since last look. */
    private Object fans(StubServer.Request r) {
        Store.User me = mStore.byCode(r.get("userCode"));
        Store.User owner = me == null ? null : listOwner(r, me);
        if (owner == null) {
            return Reply.fail(1831, "no such user");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String code : latestFirst(fansOf(owner.userCode), owner.userCode, false)) {
            list.add(row(mStore.byCode(code), me, mFollowTimes.get(code + ">" + owner.userCode)));
        }
        Reply reply = Reply.ok().list(list);
        if (owner == me) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("newFansCount", me.newFansCount);
            reply.data(data);
            mFansSeen.put(me.userCode, mNextFollowSeq - 1);
            me.newFansCount = 0;
        }
        return reply;
    }

    /** Store.User.newFansCount: fans whose follow began after the account last looked at its fans. */
    private void countNewFans(Store.User user) {
        Integer seen = mFansSeen.get(user.userCode);
        int fresh = 0;
        for (String code : fansOf(user.userCode)) {
            Integer seq = mFollowSeq.get(code + ">" + user.userCode);
            if (seen == null || seq == null || seq > seen) {
                fresh++;
            }
        }
        user.newFansCount = fresh;
    }

    /** A person in a follow list; isFriend "1" when the caller and they follow each other. */
    private Map<String, Object> row(Store.User user, Store.User me, String time) {
        Map<String, Object> e = person(user);
        e.put("imUserName", user.imUserName);
        e.put("timeStamp", time);
        e.put("isFriend", me != null && mStore.isFriend(me.userCode, user.userCode) ? "1" : "2");
        return e;
    }

    /** The public face of an account shared by the lists. */
    private Map<String, Object> person(Store.User user) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("nickName", user.nickName);
        e.put("imageUrl", mStore.imageUrl(user.imageUrl));
        e.put("province", user.province);
        e.put("city", user.city);
        e.put("area", user.area);
        return e;
    }

    private List<String> latestFirst(Set<String> codes, final String owner, final boolean ownerFollows) {
        List<String> list = new ArrayList<>(codes);
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return seq(b) - seq(a);
            }

            private int seq(String code) {
                Integer n = mFollowSeq.get(ownerFollows ? owner + ">" + code : code + ">" + owner);
                return n == null ? 0 : n;
            }
        });
        return list;
    }

    private Set<String> followedBy(String code) {
        Set<String> set = mStore.follows.get(code);
        return set == null ? Collections.<String>emptySet() : set;
    }

    private Set<String> fansOf(String code) {
        Set<String> set = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> e : mStore.follows.entrySet()) {
            if (e.getValue().contains(code)) {
                set.add(e.getKey());
            }
        }
        return set;
    }

    private Object addFriend(StubServer.Request r) {
        Store.User me = mStore.byCode(r.get("userCode"));
        Store.User friend = mStore.byNick(r.get("friendNickName"));
        if (me == null || friend == null) {
            return Reply.fail(1081, "no such user");
        }
        if (me == friend) {
            return Reply.fail(1082, "cannot follow oneself");
        }
        Set<String> set = mStore.follows.get(me.userCode);
        if (set == null) {
            set = new LinkedHashSet<>();
            mStore.follows.put(me.userCode, set);
        }
        if (set.add(friend.userCode)) {
            mFollowTimes.put(me.userCode + ">" + friend.userCode, Store.now());
            mFollowSeq.put(me.userCode + ">" + friend.userCode, mNextFollowSeq++);
            countNewFans(friend);
        }
        return Reply.ok();
    }

    private Object delFriend(StubServer.Request r) {
        Store.User me = mStore.byCode(r.get("userCode"));
        Store.User friend = mStore.byNick(r.get("friendNickName"));
        if (me == null || friend == null) {
            return Reply.fail(1451, "no such user");
        }
        Set<String> set = mStore.follows.get(me.userCode);
        if (set != null) {
            set.remove(friend.userCode);
        }
        mFollowTimes.remove(me.userCode + ">" + friend.userCode);
        mFollowSeq.remove(me.userCode + ">" + friend.userCode);
        countNewFans(friend);
        return Reply.ok();
    }

    /** isFriend as the screens read it about the caller: "0" the caller, "1" followed, "2" not followed. */
    private String followMark(Store.User me, Store.User user) {
        if (me != null && me == user) {
            return "0";
        }
        return me != null && mStore.isFollowing(me.userCode, user.userCode) ? "1" : "2";
    }

    /** By an 11-digit mobile (exact) or by a part of a nickname. */
    private Object search(StubServer.Request r) {
        Store.User me = mStore.byCode(r.get("userCode"));
        String mobile = r.get("mobile");
        String nick = r.get("nickName");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.User user : mStore.users()) {
            boolean hit = mobile != null ? mobile.trim().equals(user.mobile)
                    : nick != null && !nick.trim().isEmpty() && user.nickName != null
                            && user.nickName.contains(nick.trim());
            if (hit) {
                Map<String, Object> e = person(user);
                e.put("isFriend", followMark(me, user));
                list.add(e);
            }
        }
        return Reply.ok().list(list);
    }

    /**
     * param is the phone book [{mobile, fullName}]: every contact but the caller's own number comes back, those
     * with an account with its profile and isFriend "1" when the caller follows it.
     */
    private Object mobileFriend(StubServer.Request r) {
        Store.User me = mStore.byCode(r.get("userCode"));
        if (me == null) {
            return Reply.fail(1471, "no such user");
        }
        JsonArray contacts;
        try {
            contacts = new JsonParser().parse(r.get("param", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.fail(1471, "bad param");
        }
        Map<String, Store.User> byPhone = new HashMap<>();
        for (Store.User user : mStore.users()) {
            if (user.mobile != null) {
                byPhone.put(digits(user.mobile), user);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement element : contacts) {
            JsonObject contact = element.getAsJsonObject();
            String mobile = AccountApi.string(contact, "mobile");
            Map<String, Object> e = new LinkedHashMap<>();
            Store.User user = mobile == null ? null : byPhone.get(digits(mobile));
            if (user == me) {
                continue;
            }
            if (user != null) {
                e.putAll(person(user));
                e.put("isFriend", mStore.isFollowing(me.userCode, user.userCode) ? "1" : "2");
            }
            e.put("mobile", mobile);
            e.put("fullName", AccountApi.string(contact, "fullName"));
            list.add(e);
        }
        return Reply.ok().list(list);
    }

    /** The last 11 digits of a phone number as a phone book writes it (+86, spaces, dashes). */
    private static String digits(String phone) {
        String d = phone.replaceAll("[^0-9]", "");
        return d.length() > 11 ? d.substring(d.length() - 11) : d;
    }

    /** People the caller does not follow yet, the most followed first, with their latest album pictures. */
    private Object recommend(StubServer.Request r) {
        final Store.User me = mStore.byCode(r.get("userCode"));
        if (me == null) {
            return Reply.fail(1211, "no such user");
        }
        List<Store.User> users = new ArrayList<>();
        for (Store.User user : mStore.users()) {
            if (user != me && user.nickName != null && !mStore.isFollowing(me.userCode, user.userCode)) {
                users.add(user);
            }
        }
        final Map<String, Integer> fans = new HashMap<>();
        for (Store.User user : users) {
            fans.put(user.userCode, fansOf(user.userCode).size());
        }
        Collections.sort(users, new Comparator<Store.User>() {
            @Override
            public int compare(Store.User a, Store.User b) {
                int c = fans.get(b.userCode) - fans.get(a.userCode);
                return c != 0 ? c : b.timeStamp.compareTo(a.timeStamp);
            }
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.User user : users.subList(0, Math.min(RECOMMEND_MAX, users.size()))) {
            Map<String, Object> e = person(user);
            e.put("isFriend", "2");
            e.put("imgList", mStore.albumImages(user.userCode, 3));
            list.add(e);
        }
        return Reply.ok().list(list);
    }

    /** USERBEEDBACK: kept with its sender; an empty message is refused. */
    private Object feedback(StubServer.Request r) {
        Store.User me = mStore.byCode(r.get("userCode"));
        String text = r.get("beedbackMessage");
        if (me == null || text == null || text.trim().isEmpty()) {
            return Reply.fail(1491, "empty feedback");
        }
        Feedback feedback = new Feedback();
        feedback.userCode = me.userCode;
        feedback.beedbackMessage = text;
        feedback.timeStamp = Store.now();
        mFeedbacks.add(feedback);
        return Reply.ok();
    }

    /** MESSAGE/{userCode}/get and /edit (param = the switches as JSON). */
    private Object pushSwitches(StubServer.Request r) {
        String[] parts = r.path.split("/");
        if (parts.length != 4) {
            return null;
        }
        Store.User me = mStore.byCode(parts[2]);
        if (me == null) {
            return Reply.fail(1032, "no such user");
        }
        Switches s = mSwitches.get(me.userCode);
        if (s == null) {
            s = new Switches();
            s.messageId = String.valueOf(mNextMessageId++);
            s.userCode = me.userCode;
            s.createTime = Store.now();
            s.lastUpdTime = s.createTime;
            s.timeStamp = s.createTime;
            mSwitches.put(me.userCode, s);
        }
        if ("edit".equals(parts[3])) {
            JsonObject param;
            try {
                param = new JsonParser().parse(r.get("param", "")).getAsJsonObject();
            } catch (RuntimeException e) {
                return Reply.fail(1231, "bad param");
            }
            s.comment = flag(param, "comment", s.comment);
            s.likes = flag(param, "likes", s.likes);
            s.fans = flag(param, "fans", s.fans);
            s.system = flag(param, "system", s.system);
            s.work = flag(param, "work", s.work);
            s.night = flag(param, "night", s.night);
            s.lastUpdTime = Store.now();
        } else if (!"get".equals(parts[3])) {
            return null;
        }
        return Reply.ok().entity(s);
    }

    private static boolean flag(JsonObject o, String name, boolean def) {
        try {
            return o.get(name).getAsBoolean();
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The terms page ClauseActivity shows. */
    private Object terms(StubServer.Request r) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>用户协议</title></head><body>"
                + "<h3>用户协议</h3>"
                + "<p>1. 注册账号须使用本人手机号码，并妥善保管密码。</p>"
                + "<p>2. 用户发布的动态、评论和图片须遵守法律法规，不得侵犯他人权益。</p>"
                + "<p>3. 跑步记录、个人资料仅按用户在隐私设置中的选择对他人展示。</p>"
                + "<p>4. 用户可随时在设置中修改资料、隐私和消息推送选项。</p>"
                + "</body></html>";
        return new StubServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
    }
}

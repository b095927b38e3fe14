/*
 * Part of the stand-in backend (see StubServer): sign-up with an SMS captcha, log in, password reset,
 * and the chat server's log in for each account's chat user. An SMS is a host's job: the code it would send
 * is kept where a run can read it (captchaFor).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class AccountApi {

    /** How long a captcha stays valid. */
    static final long CAPTCHA_MILLIS = 10 * 60 * 1000;

    private static class Captcha {
        String code;
        String ticket;
        long time;
        boolean validated;
    }

    private final Store mStore;
    private final Map<String, Captcha> mCaptchas = new HashMap<>();
    private final Random mRandom = new Random();

    private AccountApi(Store store) {
        mStore = store;
    }

    static void register(StubServer server) {
        AccountApi api = new AccountApi(server.store);
        server.accounts = api;
        server.route("/admin/captcha", api::captcha);
        server.route("/admin/validateCaptcha", api::validate);
        server.route("/admin/register", api::register);
        server.route("/admin/login", api::login);
        server.route("/chat/login", api::chatLogin);
    }

    /** The SMS code last sent to this phone, or null. */
    public String captchaFor(String phone) {
        Captcha captcha = mCaptchas.get(phone);
        return captcha == null ? null : captcha.code;
    }

    private Object captcha(StubServer.Request r) {
        String phone = r.get("userName", "");
        boolean exists = mStore.usersByName.containsKey(phone);
        if ("2".equals(r.get("actionCode"))) {
            if (!exists) {
                return Reply.fail(1032, "user does not exist");
            }
        } else if (exists) {
            return Reply.fail(1011, "user exists");
        }
        Captcha captcha = new Captcha();
        captcha.code = String.format("%06d", mRandom.nextInt(1000000));
        captcha.ticket = Long.toHexString(mRandom.nextLong());
        captcha.time = System.currentTimeMillis();
        mCaptchas.put(phone, captcha);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("timeStmp", Store.now());
        data.put("aptchaCode", captcha.ticket);
        data.put("mobile", phone);
        return Reply.ok().data(data);
    }

    /** Checks a typed code: 1023 expired, 1025 wrong or never sent; null when it is right. */
    private Reply check(String phone, String code) {
        Captcha captcha = mCaptchas.get(phone);
        if (captcha == null || code == null || !(code.trim().equals(captcha.code) || code.trim().equals(captcha.ticket))) {
            return Reply.fail(1025, "wrong captcha");
        }
        if (System.currentTimeMillis() - captcha.time > CAPTCHA_MILLIS) {
            return Reply.fail(1023, "captcha expired");
        }
        return null;
    }

    private Object validate(StubServer.Request r) {
        String phone = r.get("userName", "");
        Reply refused = check(phone, r.get("captchaCode"));
        if (refused != null) {
            return refused;
        }
        mCaptchas.get(phone).validated = true;
        return Reply.ok();
    }

    /** actionCode 2 sets a new password after the SMS code; otherwise a sign-up after a validated code. */
    private Object register(StubServer.Request r) {
        JsonObject param = new JsonParser().parse(r.get("param", "{}")).getAsJsonObject();
        String phone = string(param, "userName");
        Reply refused = check(phone, r.get("captchaCode"));
        if (refused != null) {
            return refused;
        }
        Store.User user = mStore.usersByName.get(phone);
        if ("2".equals(r.get("actionCode"))) {
            if (user == null) {
                return Reply.fail(1032, "user does not exist");
            }
            user.password = string(param, "password");
        } else {
            if (!mCaptchas.get(phone).validated) {
                return Reply.fail(1025, "captcha not validated");
            }
            if (user != null) {
                return Reply.fail(1021, "user exists");
            }
            String nick = string(param, "nickName");
            if (nick != null && mStore.byNick(nick) != null) {
                return Reply.fail(1431, "nickname exists");
            }
            user = mStore.addUser(phone, string(param, "password"));
            user.nickName = nick;
            user.sex = param.has("sex") ? param.get("sex").getAsInt() : 0;
            user.birthday = string(param, "birthday");
            user.height = param.has("height") ? param.get("height").getAsDouble() : null;
            user.weight = param.has("weight") ? param.get("weight").getAsDouble() : null;
            user.province = string(param, "province");
            user.city = string(param, "city");
            user.area = string(param, "area");
            // A new account shows a default avatar served here, as real backends do; EDITUSER replaces it.
            user.imageUrl = FeedApi.imageUrl(FeedApi.DEFAULT_AVATAR);
        }
        mCaptchas.remove(phone);
        return Reply.ok().entity(user);
    }

    private Object login(StubServer.Request r) {
        Store.User user = mStore.usersByName.get(r.get("userName", ""));
        if (user == null || !user.password.equals(r.get("password"))) {
            return Reply.fail(1041, "wrong user name or password");
        }
        return Reply.ok().entity(user);
    }

    /** The chat server's log in: the account's chat user with the same (MD5) password. */
    private Object chatLogin(StubServer.Request r) {
        Store.User user = mStore.byIm(r.get("username", ""));
        if (user == null || !user.password.equals(r.get("password"))) {
            return Reply.fail(1041, "chat login refused");
        }
        return Reply.ok().entity(user);
    }

    static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}

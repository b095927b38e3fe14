/*
 * Part of the stand-in backend (see StubServer): the reply envelope the app's beans read,
 * {"meta":{"success":..,"messageCode":..,"message":..},"data":..,"entity":..,"tList":[..]}, meta first and
 * "success" its first key, as NetUtil reads replies by fixed offsets.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reply extends LinkedHashMap<String, Object> {

    private Reply(boolean success, int code, String message) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("success", success);
        meta.put("messageCode", code);
        meta.put("message", message);
        put("meta", meta);
    }

    public static Reply ok() {
        return new Reply(true, 1000, "ok");
    }

    /** A refusal with the app's four-digit messageCode. */
    public static Reply fail(int code, String message) {
        return new Reply(false, code, message);
    }

    public Reply data(Object data) {
        put("data", data);
        return this;
    }

    public Reply entity(Object entity) {
        put("entity", entity);
        return this;
    }

    public Reply list(List<?> list) {
        put("tList", list);
        return this;
    }
}

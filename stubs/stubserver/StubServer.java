/*
 * Stand-in for the app's backend server, which is not to be had here: a small in-memory HTTP server
 * (JDK com.sun.net.httpserver) on loopback that does the real work for each call the app makes and answers
 * in the JSON its beans read. Runs and tests start it before the app's classes load; start() points the
 * app's settings (URLConstant's system properties, the chat and upload hosts) at it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** The path every app call is under (URLConstant.DOMAIN = base + API). */
    public static final String API = "/zensaria/v1";

    private static StubServer sInstance;

    /** Compact JSON with nulls left out, as NetUtil's fixed offsets need ("success":false). */
    public static final Gson GSON = new GsonBuilder().create();

    /** Everything the server holds. */
    public final Store store = new Store();

    /** Sign-up, log in and captcha codes. */
    public AccountApi accounts;

    private final HttpServer mServer;
    private final Map<String, Handler> mRoutes = new LinkedHashMap<>();

    /** One call: its path below API, its query and form parameters, its method and raw body. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> params = new HashMap<>();
        public byte[] body;
        public String contentType;

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    /** What a handler answers: a JSON object (Reply/Map, serialised) or raw bytes. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Raw bytes with their content type (served images, pages). */
    public static class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private StubServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.setExecutor(Executors.newFixedThreadPool(4));
        mServer.createContext("/", this::serve);
        AccountApi.register(this);
        RunApi.register(this);
        FeedApi.register(this);
        PeopleApi.register(this);
        mServer.start();
    }

    /** Starts the server once for this JVM and points the app's settings at it. */
    public static synchronized StubServer start() {
        if (sInstance == null) {
            try {
                sInstance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            String base = sInstance.base();
            System.setProperty("zensaria.domain", base + API);
            System.setProperty("zensaria.weather", base + "/weather/index");
            System.setProperty("zensaria.pm", base + "/environment/air/pm");
            System.setProperty("zensaria.clause", base + "/user.html");
            System.setProperty("zensaria.chat", base + "/chat");
            System.setProperty("zensaria.upload", base.substring("http://".length()));
        }
        return sInstance;
    }

    public static StubServer get() {
        return start();
    }

    public String base() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Adds a route: an exact path, or a prefix when it ends with "/*". */
    public void route(String path, Handler handler) {
        mRoutes.put(path, handler);
    }

    private Handler find(String path) {
        Handler h = mRoutes.get(path);
        if (h != null) {
            return h;
        }
        String best = null;
        for (String key : mRoutes.keySet()) {
            if (key.endsWith("/*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : mRoutes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            request.path = path.startsWith(API) ? path.substring(API.length()) : path;
            parse(exchange.getRequestURI().getRawQuery(), request.params, false);
            request.body = readAll(exchange.getRequestBody());
            request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (request.contentType != null && request.contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(request.body, StandardCharsets.UTF_8), request.params, true);
            }
            Handler handler = find(request.path);
            Object reply;
            synchronized (store) {
                reply = handler == null ? null : handler.handle(request);
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof Raw) {
                send(exchange, 200, ((Raw) reply).type, ((Raw) reply).bytes);
            } else {
                send(exchange, 200, "application/json;charset=utf-8",
                        GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A query keeps '+' as it is (the app writes JSON and dates into it unencoded); a form body means a space by it. */
    static void parse(String query, Map<String, String> into, boolean plusIsSpace) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!plusIsSpace) {
                value = value.replace("+", "%2B");
            }
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                into.put(name, value);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

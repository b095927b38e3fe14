/*
 * Stand-in for the app's backend server, which is not to be had here: a small in-memory HTTP/1.1 server on
 * loopback (its own request parsing: the app writes JSON unencoded into query strings, which stricter parsers refuse) that does the real work for each call the app makes and answers
 * in the JSON its beans read. Runs and tests start it before the app's classes load; start() points the
 * app's settings (URLConstant's system properties, the chat and upload hosts) at it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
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

    private final ServerSocket mSocket;
    private final ExecutorService mPool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stubserver");
        thread.setDaemon(true);
        return thread;
    });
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
        mSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        AccountApi.register(this);
        RunApi.register(this);
        FeedApi.register(this);
        PeopleApi.register(this);
        GroupApi.register(this);
        ChatApi.register(this);
        mPool.execute(() -> {
            while (true) {
                try {
                    Socket socket = mSocket.accept();
                    mPool.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /**
     * Starts the server once for this class loader (a Robolectric sandbox loads its own) and points the app's
     * settings at it; a test calls it before each test so that settings read at call time follow its sandbox.
     */
    public static synchronized StubServer start() {
        if (sInstance == null) {
            try {
                sInstance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String base = sInstance.base();
        System.setProperty("zensaria.domain", base + API);
        System.setProperty("zensaria.weather", base + "/weather/index");
        System.setProperty("zensaria.pm", base + "/environment/air/pm");
        System.setProperty("zensaria.clause", base + "/user.html");
        System.setProperty("zensaria.chat", base + "/chat");
        System.setProperty("zensaria.upload", base.substring("http://".length()));
        return sInstance;
    }

    public static StubServer get() {
        return start();
    }

    public String base() {
        return "http://127.0.0.1:" + mSocket.getLocalPort();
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

    /** One connection, one request: request line, headers, a Content-Length body; the reply closes it. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                int colon = header.indexOf(':');
                headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
            }
            Request request = new Request();
            request.method = line[0];
            String target = line[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            request.path = path.startsWith(API) ? path.substring(API.length()) : path;
            parse(q < 0 ? null : target.substring(q + 1), request.params);
            int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            request.body = new byte[length];
            for (int read = 0; read < length; ) {
                int n = in.read(request.body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            request.contentType = headers.get("content-type");
            if (request.contentType != null && request.contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(request.body, StandardCharsets.UTF_8), request.params);
            }
            OutputStream out = s.getOutputStream();
            try {
                Handler handler = find(request.path);
                Object reply;
                synchronized (store) {
                    reply = handler == null ? null : handler.handle(request);
                }
                if (reply == null) {
                    send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else if (reply instanceof Raw) {
                    send(out, 200, ((Raw) reply).type, ((Raw) reply).bytes);
                } else {
                    send(out, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                send(out, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            // a broken connection: nothing to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private static void send(OutputStream out, int code, String type, byte[] bytes) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    /** Query and form parameters, decoded as servers do ('+' is a space). */
    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                into.put(name, value);
            }
        }
    }
}

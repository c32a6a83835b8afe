// Stand-in for the app's server (index.php on port 8384 of every *.example host, HTTPS or HTTP), which can't be had.
// It routes index.php calls by g/m/a, by s=/Api/X/y and by index.php/Api/X/y, keeps what the app sends in
// memory and answers in the envelope that the app reads: {"flag":"success","info":...,"data":{"data":...}}.
// Each area adds its handlers in its own file (AccountApi, WalletApi, ...), registered in start().
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class Backend {
    public static final int PORT = 8384;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static Backend running;
    /** The areas' handler classes, each with a static register(Backend). */
    private static final String[] AREAS = {"AccountApi", "StartApi", "WalletApi", "CollectApi", "ChannelsApi",
            "MerchantApi", "LoansApi", "SavingsApi", "CrowdApi", "FriendsApi", "LotteryApi", "ServicesApi", "UpayApi"};

    /** One call to the server: its route and every parameter of the query, the form body or the multipart body. */
    public static final class Call {
        public final String route;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        public final String host;
        /** The address the call came from. */
        public final String remote;

        Call(String route, Map<String, String> params, Map<String, byte[]> files, String host, String remote) {
            this.route = route;
            this.params = params;
            this.files = files;
            this.host = host;
            this.remote = remote;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public boolean has(String name) {
            return params.get(name) != null && !params.get(name).isEmpty();
        }
    }

    public interface Handler {
        /** Returns the reply: a Map or List (sent as JSON), a String (sent as it is, e.g. an HTML page) or a byte[] (a PNG image). */
        Object handle(Call call) throws Exception;
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    // Robolectric loads this class once per sandbox, so the server and the state live in the JVM's properties,
    // shared by every copy: the first copy serves, the others read and write the same tables.
    /** Every call received, in order, as "route {param=value, ...} METHOD scheme". */
    public final List<String> log = shared("backend.log", () -> new java.util.concurrent.CopyOnWriteArrayList<>());
    /** In-memory tables: name -> rows (copy-on-write, so readers may iterate while the server adds). */
    public final Map<String, List<Map<String, Object>>> tables = shared("backend.tables", ConcurrentHashMap::new);
    private final AtomicInteger ids = shared("backend.ids", () -> new AtomicInteger(1000));

    private Backend() {
    }

    @SuppressWarnings("unchecked")
    private static <T> T shared(String key, java.util.function.Supplier<T> make) {
        synchronized (System.getProperties()) {
            Object v = System.getProperties().get(key);
            if (v == null) {
                v = make.get();
                System.getProperties().put(key, v);
            }
            return (T) v;
        }
    }

    /** Starts the stand-in once per JVM and returns it. */
    public static synchronized Backend start() {
        if (running == null) {
            running = new Backend();
            synchronized (System.getProperties()) {
                if (System.getProperties().get("backend.server") != null) {
                    return running;
                }
                try {
                    // the address that the hosts file gives the app's hosts (this machine), on a free port behind
                    // Front, which listens on PORT and takes TLS and plain HTTP alike
                    HttpServer server = HttpServer.create(
                            new InetSocketAddress(java.net.InetAddress.getByName("app.example"), 0), 50);
                    server.createContext("/", running::serve);
                    server.setExecutor(Executors.newFixedThreadPool(4));
                    server.start();
                    System.getProperties().put("backend.server", server);
                    Front.listen("app.example", PORT);
                } catch (Exception e) {
                    throw new IllegalStateException("backend stand-in: port " + PORT + " is taken", e);
                }
            }
            for (String area : AREAS) {
                try {
                    Class.forName("backend." + area).getMethod("register", Backend.class).invoke(null, running);
                } catch (ClassNotFoundException notWrittenYet) {
                    // an area whose handlers are not written yet answers 404
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(area, e);
                }
            }
        }
        return running;
    }

    /** The port of the HTTP server behind Front. */
    static int innerPort() {
        return ((HttpServer) System.getProperties().get("backend.server")).getAddress().getPort();
    }

    /** Registers a handler for a route written as "Module/action" (case does not matter). */
    public void on(String route, Handler handler) {
        routes.put(route.toLowerCase(), handler);
    }

    /** The handler registered for a route, or null (an area may wrap another's). */
    public Handler handler(String route) {
        return routes.get(route.toLowerCase());
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** The first row of a table whose column equals the value, or null. */
    public Map<String, Object> find(String table, String column, Object value) {
        synchronized (table(table)) {
            for (Map<String, Object> row : table(table)) {
                if (String.valueOf(row.get(column)).equals(String.valueOf(value))) {
                    return row;
                }
            }
        }
        return null;
    }

    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    /** The app's success envelope with data.data set. */
    public static Map<String, Object> ok(String info, Object data) {
        return row("flag", "success", "info", info, "data", row("data", data));
    }

    public static Map<String, Object> ok(Object data) {
        return ok("操作成功", data);
    }

    /** The app's failure envelope: flag is not "success" and info says why. */
    public static Map<String, Object> fail(String info) {
        return row("flag", "error", "info", info, "data", null);
    }

    /** "user/login" from index.php?g=api&m=user&a=login, index.php?s=/Api/User/login or index.php/Api/User/login. */
    static String routeOf(String path, Map<String, String> q) {
        if (q.containsKey("m") && q.containsKey("a")) {
            return (q.get("m") + "/" + q.get("a")).toLowerCase();
        }
        String s = q.containsKey("s") ? q.get("s") : path.replaceFirst("^.*?index\\.php", "");
        String[] parts = s.replaceAll("^/+", "").split("/");
        if (parts.length >= 3 && parts[0].equalsIgnoreCase("api")) {
            return (parts[1] + "/" + parts[2]).toLowerCase();
        }
        return s.toLowerCase();
    }

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        int status = 200;
        String route = "";
        try {
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            Map<String, String> query = new LinkedHashMap<>(params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.replaceFirst(".*boundary=", "").replace("\"", ""), params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            route = routeOf(ex.getRequestURI().getPath(), query);
            log.add(route + " " + params + " " + ex.getRequestMethod() + (Front.secure(ex.getRemoteAddress().getPort()) ? " https" : " http"));
            Handler h = routes.get(route);
            if (h == null) {
                status = 404;
                reply = fail("no such call: " + route);
            } else {
                reply = h.handle(new Call(route, params, files, ex.getRequestHeaders().getFirst("Host"),
                        ex.getRemoteAddress().getAddress().getHostAddress()));
            }
        } catch (Exception e) {
            status = 500;
            reply = fail(String.valueOf(e));
            e.printStackTrace();
        }
        boolean text = reply instanceof String;
        boolean image = reply instanceof byte[];
        byte[] out = image ? (byte[]) reply : (text ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", image ? "image/png" : (text ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String head = part.substring(0, sep);
            String value = part.substring(sep + 4).replaceFirst("\r\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}

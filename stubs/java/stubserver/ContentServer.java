// Stand-in for the app's content server and voucher server (replaces the remote REST services); serves stubdata/ from the class path.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Data files are JSON arrays with one row per line; a row's own "id" comes first, filter keys precede nested objects. */
public class ContentServer {
    private static final Map<Integer, ContentServer> RUNNING = new HashMap<>();
    private static final Map<String, Integer> VOUCHERS = new ConcurrentHashMap<>();
    private static volatile int failStatus;

    private final int port;
    private final HttpServer server;
    private final ExecutorService executor;

    private ContentServer(int port) throws IOException {
        this.port = port;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ContentServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ContentServer start(int port) {
        synchronized (RUNNING) {
            ContentServer s = RUNNING.get(port);
            if (s == null) {
                try {
                    s = new ContentServer(port);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                RUNNING.put(port, s);
            }
            return s;
        }
    }

    public void stop() {
        synchronized (RUNNING) {
            server.stop(0);
            executor.shutdownNow();
            RUNNING.remove(port);
        }
    }

    public static void addVoucher(String code, int guideId) {
        VOUCHERS.put(code, guideId);
    }

    public static void clearVouchers() {
        VOUCHERS.clear();
    }

    /** Every request answers this HTTP status until failWith(0). */
    public static void failWith(int status) {
        failStatus = status;
    }

    public static void main(String[] args) throws InterruptedException {
        start(8089);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            int fail = failStatus;
            if (fail != 0) {
                send(ex, fail, "{}");
                return;
            }
            String[] p = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            boolean priv = "true".equals(q.get("private"));
            String sub = p.length == 3 ? p[2] : "";
            String body = null;
            List<String> list = null;
            if (p.length == 2 && (p[0].equals("images") || p[0].equals("files"))) {
                byte[] bytes = resource(p[0] + "/" + p[1]);
                if (bytes != null) {
                    ex.getResponseHeaders().set("Content-Type", p[0].equals("images") ? "image/png" : "application/octet-stream");
                    ex.sendResponseHeaders(200, bytes.length);
                    ex.getResponseBody().write(bytes);
                    return;
                }
            } else if (p.length == 2 && p[0].equals("vouchers")) {
                String code = q.getOrDefault("code", "");
                if (p[1].equals("validate")) {
                    Integer guideId = VOUCHERS.get(code);
                    body = guideId != null ? "{\"status\":200,\"guideId\":" + guideId + "}" : "{\"status\":404,\"guideId\":0}";
                } else if (p[1].equals("remove")) {
                    VOUCHERS.remove(code);
                    body = "{}";
                }
            } else if (p[0].equals("guides") && p.length == 1) {
                String group = q.get("group");
                list = group == null ? rows("guides.json") : filter(rows("guides.json"), r -> r.contains("\"@group/" + group + "\""));
            } else if (p.length >= 2 && p.length <= 3) {
                long id = parse(p[1]);
                String file = p[0].equals("guides") ? "guides.json" : p[0].equals("tours") ? "tours.json" : p[0].equals("pois") ? "pois.json" : null;
                String key = p[0].equals("guides") ? "guideId" : p[0].equals("tours") ? "tourId" : "poiId";
                if (file != null && id >= 0 && sub.isEmpty()) {
                    List<String> one = filter(rows(file), r -> num(r, "id") == id);
                    body = one.isEmpty() ? null : one.get(0);
                } else if (file != null && id >= 0 && sub.equals("richcontent")) {
                    list = filter(rows("richcontent.json"), r -> num(r, key) == id && (priv || r.contains("\"status\":\"PUBLIC\"")));
                } else if (id >= 0 && sub.equals("tours") && p[0].equals("guides")) {
                    list = filter(rows("tours.json"), r -> num(r, "guideId") == id);
                } else if (id >= 0 && (sub.equals("points") || sub.equals("pois")) && p[0].equals("tours")) {
                    list = filter(rows(sub + ".json"), r -> num(r, "tourId") == id);
                }
            }
            if (list != null) body = "[" + String.join(",\n", list) + "]";
            send(ex, body == null ? 404 : 200, body == null ? "{}" : body);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static byte[] resource(String name) throws IOException {
        if (name.contains("..")) return null;
        try (InputStream in = ContentServer.class.getClassLoader().getResourceAsStream("stubdata/" + name)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static List<String> rows(String file) throws IOException {
        List<String> rows = new ArrayList<>();
        for (String line : new String(resource(file), StandardCharsets.UTF_8).split("\n")) {
            line = line.trim();
            if (line.startsWith("{")) rows.add(line.endsWith(",") ? line.substring(0, line.length() - 1) : line);
        }
        return rows;
    }

    private static List<String> filter(List<String> rows, Predicate<String> test) {
        List<String> out = new ArrayList<>();
        for (String r : rows) if (test.test(r)) out.add(r);
        return out;
    }

    /** First numeric value of "key" in the row, -1 if absent. */
    private static long num(String row, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":(-?\\d+)").matcher(row);
        return m.find() ? Long.parseLong(m.group(1)) : -1;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}

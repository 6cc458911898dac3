/*
 * Runs a local fake of three web back ends for the app: a plain HTTP server, an HTTPS server, and
 * a socket that accepts CONNECT tunnels and pipes them into the HTTPS server. Both servers call
 * the same synchronized handle method on one instance, so requests over either scheme are served
 * one at a time against the same in-memory JSON state. handle takes the host from the absolute
 * request URI, or else from the Host header without its port. route then picks an endpoint by host
 * plus path, and then by query keys. Each answer is a JSON or file Reply that handle writes out,
 * with a bad JSON body mapped to 400 and any other runtime failure mapped to 500.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's content, config and panel servers (content.example, config.example,
 * panel.example), which can't be had here. It is reached through the JVM's proxy settings:
 * {@link #start()} points http(s).proxyHost/proxyPort at this server, so the app's own absolute
 * URLs arrive here as proxy requests and are routed on the request URI's host and path.
 *
 * <p>Data is seeded fresh from {@code stubs/data/seed.json} (relative to the working directory)
 * on every start and lives in memory only. Images and files come from {@code stubs/data/img} and
 * {@code stubs/data/files}. Comments are listed oldest first (newest last); replies (parent_id set
 * to another comment's id) are nested in that comment's {@code childs}. Paging: {@code page} from
 * 1 (default 1, values below 1 count as 1), {@code per_page} default 30. In query strings a
 * repeated key's last value wins. HTTPS goes through a CONNECT tunnel to a TLS copy of this server,
 * whose self-signed certificate for the three hosts keytool makes once per JVM; HttpsURLConnection's
 * default socket factory is set to trust it.
 */
public final class StandInServer {
    private static final String DATA_DIR = "stubs/data";
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private static SSLContext tls;

    private final HttpServer server;
    private HttpsServer tlsServer;
    private ServerSocket tunnel;
    private final JSONArray categories, comments, minions;
    private final JSONObject notifications, configs;
    private final Map<String, Integer> counts = new HashMap<>();
    private final JSONArray panelPosts = new JSONArray();
    private int nextCommentId = 1;

    private static final class Reply {
        final int status; final String type; final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private StandInServer(HttpServer server, JSONObject seed) throws JSONException {
        this.server = server;
        categories = seed.getJSONArray("categories");
        comments = seed.getJSONArray("comments");
        minions = seed.getJSONArray("minions");
        notifications = seed.getJSONObject("notifications");
        configs = seed.getJSONObject("configs");
        for (int i = 0; i < comments.length(); i++) {
            nextCommentId = Math.max(nextCommentId, comments.getJSONObject(i).optInt("id") + 1);
        }
    }

    /** Binds 127.0.0.1 on a free port, loads the seed data and points the JVM's proxy here. */
    public static StandInServer start() {
        try {
            byte[] seed = Files.readAllBytes(Paths.get(DATA_DIR, "seed.json"));
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            SSLContext ssl = tls();
            HttpServer hs = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            final StandInServer s = new StandInServer(hs, new JSONObject(new String(seed, StandardCharsets.UTF_8)));
            hs.createContext("/", s::handle);
            hs.start();
            s.tlsServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            s.tlsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.tlsServer.createContext("/", s::handle);
            s.tlsServer.start();
            s.tunnel = new ServerSocket(0, 50, loopback);
            daemon(s::acceptTunnels).start();
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(s.tunnel.getLocalPort()));
            return s;
        } catch (IOException | JSONException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    /** Stops serving; the proxy properties keep pointing at the closed port (connection refused). */
    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    /** A key pair and self-signed certificate for the three hosts, both sides of every TLS link. */
    private static synchronized SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
        if (tls != null) return tls;
        Path store = Files.createTempFile("standin", ".p12");
        Files.delete(store);
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "standin",
                "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=config.example",
                "-ext", "SAN=dns:config.example,dns:content.example,dns:panel.example")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, "standin".toCharArray());
        }
        Files.delete(store);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return tls = context;
    }

    /** Answers each CONNECT with 200, then passes the bytes both ways to the TLS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> connect(client)).start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void connect(Socket client) {
        try (Socket c = client; Socket up = new Socket(tunnel.getInetAddress(), tlsServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1; ) head.append((char) b);
            if (!head.toString().startsWith("CONNECT ")) return;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = daemon(() -> pipe(up, c));
            back.start();
            pipe(c, up);
            back.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static Thread daemon(Runnable work) {
        Thread t = new Thread(work, "stand-in tunnel");
        t.setDaemon(true);
        return t;
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    public int port() { return server.getAddress().getPort(); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            }
            String path = uri.getPath() == null ? "" : uri.getPath();
            r = route(host.toLowerCase(Locale.ROOT), path, query(uri.getRawQuery()),
                    ex.getRequestMethod().toUpperCase(Locale.ROOT), readAll(ex.getRequestBody()));
        } catch (JSONException e) {
            r = new Reply(400, JSON_TYPE, ("{\"status\":0,\"message\":\"bad JSON body\"}").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            r = new Reply(500, JSON_TYPE, ("{\"status\":0,\"message\":\"stand-in error\"}").getBytes(StandardCharsets.UTF_8));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", r.type);
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(r.status, r.body.length == 0 || head ? -1 : r.body.length);
            if (r.body.length > 0 && !head) ex.getResponseBody().write(r.body);
        } finally {
            ex.close();
        }
    }

    private Reply route(String host, String path, Map<String, String> q, String method, byte[] raw)
            throws JSONException, IOException {
        boolean post = "POST".equals(method);
        switch (host + path) {
            case "content.example/category.php":
                return category(q);
            case "content.example/api.php":
                if (q.containsKey("savecomment")) return post ? saveComment(body(raw)) : notAllowed();
                if (q.containsKey("reaction")) return post ? reaction(body(raw), q) : notAllowed();
                if (q.containsKey("postcount")) return post ? postCount(body(raw), q) : notAllowed();
                if (q.containsKey("comment")) return json(200, page(commentsOf(q.get("pid")), q));
                if ("minion".equals(q.get("s"))) {
                    boolean paged = q.containsKey("page") || q.containsKey("per_page");
                    return json(200, paged ? page(minions, q) : minions);
                }
                return notFound();
            case "config.example/setting/admob/get_adsid.php": {
                JSONObject c = configs.optJSONObject(orEmpty(q.get("app_id")));
                return c == null ? json(404, error("unknown app_id")) : json(200, c);
            }
            case "panel.example/mt-admin/notification.php": {
                JSONObject n = notifications.optJSONObject(orEmpty(q.get("applicationId")));
                if (n == null) return json(404, error("unknown applicationId"));
                JSONObject out = new JSONObject(n.toString());
                out.put("versionCode", orEmpty(q.get("versionCode")));
                out.put("uid", orEmpty(q.get("uid")));
                return json(200, out);
            }
            case "panel.example/mt-admin/count.php":
                return post ? count(body(raw)) : notAllowed();
            case "panel.example/mt-admin/api.php": {
                if (!post) return notAllowed();
                JSONObject b = body(raw);
                panelPosts.put(b);
                return json(200, new JSONObject().put("status", 1).put("received", b));
            }
            default:
                break;
        }
        if ("content.example".equals(host) && ("GET".equals(method) || "HEAD".equals(method))) {
            if (path.startsWith("/img/")) return file("img", path.substring(5));
            if (path.startsWith("/files/")) return file("files", path.substring(7));
        }
        return notFound();
    }

    private Reply category(Map<String, String> q) throws JSONException {
        if (!q.containsKey("cat")) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject c = new JSONObject(categories.getJSONObject(i).toString());
                Object items = c.remove("items");
                c.put("count", items instanceof JSONArray ? ((JSONArray) items).length() : 0);
                out.put(c);
            }
            return json(200, out);
        }
        String cat = q.get("cat").trim();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (!cat.isEmpty() && cat.equals(c.optString("id"))) return json(200, page(c.getJSONArray("items"), q));
        }
        return json(200, new JSONArray());
    }

    private JSONObject findItem(String pid) throws JSONException {
        String id = orEmpty(pid).trim();
        for (int i = 0; i < categories.length(); i++) {
            JSONArray items = categories.getJSONObject(i).getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                if (!id.isEmpty() && id.equals(items.getJSONObject(j).optString("post_id"))) return items.getJSONObject(j);
            }
        }
        return null;
    }

    /** Top-level comments of an item, oldest first, each with its replies nested in childs. */
    private JSONArray commentsOf(String pid) throws JSONException {
        String id = orEmpty(pid).trim();
        List<JSONObject> mine = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < comments.length(); i++) {
            JSONObject c = comments.getJSONObject(i);
            if (!id.isEmpty() && id.equals(c.optString("post_id"))) {
                mine.add(c);
                ids.add(c.optString("id"));
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : mine) {
            if (!ids.contains(c.optString("parent_id"))) out.put(withChilds(c, mine));
        }
        return out;
    }

    private JSONObject withChilds(JSONObject c, List<JSONObject> all) throws JSONException {
        JSONObject out = new JSONObject(c.toString());
        JSONArray childs = new JSONArray();
        for (JSONObject x : all) {
            if (x != c && x.optString("parent_id").equals(c.optString("id"))) childs.put(withChilds(x, all));
        }
        return out.put("childs", childs);
    }

    private Reply saveComment(JSONObject b) throws JSONException {
        String content = b.optString("content", "");
        if (content.trim().isEmpty()) return json(200, error("content is empty"));
        JSONObject item = findItem(b.optString("pid", ""));
        if (item == null) return json(200, error("unknown pid"));
        JSONObject c = new JSONObject().put("id", nextCommentId++).put("post_id", item.get("post_id"))
                .put("parent_id", b.optString("parent_id", "")).put("client_id", b.optString("client_id", ""))
                .put("comment", content)
                .put("comment_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        comments.put(c);
        return json(200, new JSONObject(c.toString()).put("childs", new JSONArray()).put("status", 1));
    }

    private Reply reaction(JSONObject b, Map<String, String> q) throws JSONException {
        String what = b.optString("reaction", orEmpty(q.get("reaction")));
        JSONObject item = findItem(b.optString("pid", q.get("pid")));
        if (item == null) return json(200, error("unknown pid"));
        int likes = item.optInt("post_like", 0);
        if ("like".equals(what)) likes++;
        else if ("unlike".equals(what)) likes = Math.max(0, likes - 1);
        else return json(200, error("unknown reaction"));
        item.put("post_like", likes);
        return json(200, new JSONObject().put("status", 1).put("post_id", item.get("post_id")).put("post_like", likes));
    }

    private Reply postCount(JSONObject b, Map<String, String> q) throws JSONException {
        if (!"view".equals(b.optString("postcount", orEmpty(q.get("postcount"))))) return json(200, error("unknown postcount"));
        JSONObject item = findItem(b.optString("pid", q.get("pid")));
        if (item == null) return json(200, error("unknown pid"));
        int views = item.optInt("views", 0) + 1;
        item.put("views", views);
        return json(200, new JSONObject().put("status", 1).put("post_id", item.get("post_id")).put("views", views));
    }

    /** Counts per value of "type" when sent, otherwise per set of body keys. */
    private Reply count(JSONObject b) throws JSONException {
        String key;
        if (b.has("type")) {
            key = "type=" + b.optString("type");
        } else {
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = b.keys(); it.hasNext(); ) keys.add(it.next());
            Collections.sort(keys);
            key = "keys=" + String.join(",", keys);
        }
        int n = counts.containsKey(key) ? counts.get(key) + 1 : 1;
        counts.put(key, n);
        return json(200, new JSONObject().put("status", 1).put("count", n).put("key", key));
    }

    private Reply file(String dir, String name) throws IOException, JSONException {
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")) return notFound();
        Path p = Paths.get(DATA_DIR, dir, name);
        if (!Files.isRegularFile(p)) return notFound();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(p));
    }

    private static JSONArray page(JSONArray all, Map<String, String> q) throws JSONException {
        int page = Math.max(1, intOr(q.get("page"), 1));
        int per = intOr(q.get("per_page"), 30);
        if (per < 1) per = 30;
        JSONArray out = new JSONArray();
        long from = (long) (page - 1) * per;
        for (long i = from; i < all.length() && i < from + per; i++) out.put(all.get((int) i));
        return out;
    }

    /** Parses the JSON object body that the app posts. */
    private static JSONObject body(byte[] raw) throws JSONException {
        return new JSONObject(new String(raw, StandardCharsets.UTF_8));
    }

    /** Splits on '&'; a key without '=' maps to ""; the last value of a repeated key wins. */
    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq));
            m.remove(k);
            m.put(k, eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static int intOr(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String orEmpty(String s) { return s == null ? "" : s; }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", 0).put("message", message);
    }

    private static Reply json(int status, Object value) {
        return new Reply(status, JSON_TYPE, value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() throws JSONException { return json(404, error("not found")); }

    private static Reply notAllowed() throws JSONException { return json(405, error("method not allowed")); }
}

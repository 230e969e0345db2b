/*
 * Stand-in server for local builds and tests.
 *
 * It stands in for the app's own backend (preview lookup, "?func=" API, token
 * registration, error reports) and for the shop's services (images, recommendation
 * auth, customer search, account register form, password reset and change), none of
 * which can be had here. Every reply is computed from the request
 * and the data file (system property "stub.data", default "stubs/data.json");
 * there are no canned replies.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

    private static StubServer running;

    /** Token registrations and error reports, in arrival order (tests read this). */
    public final CopyOnWriteArrayList<JSONObject> received = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final ExecutorService pool;
    private final int port;
    private final File dataFile;
    private JSONObject data;
    private long dataStamp = -1;

    /** A reply other than the normal one: HTTP status plus JSON body. */
    private static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final JSONObject body;

        HttpError(int code, JSONObject body) {
            super(body.toString());
            this.code = code;
            this.body = body;
        }
    }

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        this.dataFile = new File(System.getProperty("stub.data", "stubs/data.json"));
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = server.getAddress().getPort();
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized StubServer start(int port) {
        if (running == null) {
            try {
                running = new StubServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("Stub server could not start on port " + port, e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (StubServer.class) {
            server.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        System.out.println("Stub server running at " + start(port).baseUrl());
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (method.equals("GET") && path.startsWith("/images/")) {
                image(ex, path.substring("/images/".length()));
                return;
            }
            if (method.equals("GET") && path.equals("/account/register")) {
                send(ex, 200, "text/html; charset=utf-8", registerForm().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject reply;
            switch (method + " " + path) {
                case "POST /app/preview": reply = preview(form(readBody(ex))); break;
                case "GET /proxy": reply = proxy(form(ex.getRequestURI().getRawQuery())); break;
                case "POST /limespot/auth": reply = limespotAuth(); break;
                case "POST /app/register_token": reply = registerToken(form(readBody(ex))); break;
                case "POST /error_report": reply = errorReport(readBody(ex)); break;
                case "GET /admin/api/2021-04/customers/search.json": reply = searchCustomers(form(ex.getRequestURI().getRawQuery())); break;
                case "POST /account/recover": reply = recover(form(readBody(ex))); break;
                case "POST /account/password": reply = changePassword(form(readBody(ex))); break;
                default: throw error(404, "Not found: " + path);
            }
            sendJson(ex, 200, reply);
        } catch (HttpError e) {
            sendJson(ex, e.code, e.body);
        } catch (Exception e) {
            sendJson(ex, 500, obj("status", 500, "error_msg", "Stub server error: " + e));
        } finally {
            ex.close();
        }
    }

    // ---- endpoints ----

    private JSONObject preview(Map<String, String> form) throws JSONException, IOException {
        String code = form.getOrDefault("code", "").trim();
        if (code.isEmpty()) {
            return obj("status", 400, "error", 1, "error_msg", "Preview code is missing");
        }
        JSONObject record = findApp(code);
        if (record == null) {
            return obj("status", 404, "error", 1, "error_msg", "No app found for preview code " + code);
        }
        if (record.optBoolean("trial_expired")) {
            return obj("status", 402, "error", 1, "message", record.optString("trial_message"),
                    "error_msg", "Your free trial has ended");
        }
        String min = record.optString("min_app_version", "");
        String have = appVersion(form.get("app_details"));
        if (!min.isEmpty() && have != null && compareVersions(min, have) > 0) {
            return obj("status", 426, "error", 1, "message", "Please update the app to version " + min);
        }
        JSONObject app = new JSONObject(record.getJSONObject("app").toString());
        return obj("status", 200, "error", 0, "app", absoluteImages(app));
    }

    private JSONObject proxy(Map<String, String> query) throws JSONException, IOException, HttpError {
        String func = query.getOrDefault("func", "");
        switch (func) {
            case "getCustomerAccountSetting":
                return obj("status", 200, "customer_account", appFor(query).optString("customer_account"));
            case "getConfig":
                return getConfig(query);
            default:
                throw error(400, "Unknown func " + func);
        }
    }

    /** A named settings block of the app ("login": phone option, verification, notes). */
    private JSONObject getConfig(Map<String, String> query) throws JSONException, IOException, HttpError {
        String name = query.getOrDefault("name", "");
        JSONObject rec = findApp(query.getOrDefault("code", ""));
        JSONObject config = rec == null ? null : rec.optJSONObject("configs");
        if (config == null || !config.has(name)) throw error(404, "No " + name + " settings for this app");
        return obj("status", 200, "config", config.getJSONObject(name));
    }

    /** The shop's customer search; this stand-in knows the query "email:ADDRESS". */
    private JSONObject searchCustomers(Map<String, String> query) throws JSONException, IOException {
        String q = query.getOrDefault("query", "");
        String email = q.startsWith("email:") ? q.substring(6).trim() : q.trim();
        JSONArray found = new JSONArray();
        JSONObject customer = customer("email", email);
        if (customer != null) {
            JSONObject copy = new JSONObject(customer.toString());
            copy.remove("password");
            found.put(absoluteImages(copy));
        }
        return obj("customers", found);
    }

    private JSONObject recover(Map<String, String> form) throws JSONException, IOException, HttpError {
        String email = form.getOrDefault("email", "").trim();
        if (customer("email", email) == null) throw error(404, "No account found for " + email);
        return obj("status", 200, "message", "We have sent an email to " + email + " with a link to reset your password");
    }

    /** Sets a customer's new password, of at least 5 characters (kept until the data file changes). */
    private JSONObject changePassword(Map<String, String> form) throws JSONException, IOException, HttpError {
        JSONObject customer = customer("id", form.getOrDefault("id", ""));
        if (customer == null) throw error(404, "No such customer");
        String password = form.getOrDefault("password", "");
        if (password.length() < 5) throw error(422, "Password is too short (minimum is 5 characters)");
        customer.put("password", password);
        return obj("status", 200);
    }

    /** The customer whose key (id, email) has this value, case aside; null if none. */
    private JSONObject customer(String key, String value) throws JSONException, IOException {
        JSONArray customers = data().optJSONArray("customers");
        for (int i = 0; customers != null && i < customers.length(); i++) {
            JSONObject c = customers.getJSONObject(i);
            if (!value.isEmpty() && value.equalsIgnoreCase(c.optString(key))) return c;
        }
        return null;
    }

    /** The shop's account register form; its picture field takes a file. */
    private static String registerForm() {
        StringBuilder html = new StringBuilder("<html><body><h1>Create account</h1><form method=\"post\" enctype=\"multipart/form-data\">");
        for (String field : new String[]{"first_name", "last_name", "email", "password"}) {
            html.append("<p><input name=\"customer[").append(field).append("]\" placeholder=\"").append(field.replace('_', ' ')).append("\"></p>");
        }
        return html.append("<p><input type=\"file\" name=\"customer[picture]\" accept=\"image/*\"></p><button>Create</button></form></body></html>").toString();
    }

    private JSONObject limespotAuth() {
        return obj("token", UUID.randomUUID().toString(), "expires_in", 3600);
    }

    private JSONObject registerToken(Map<String, String> form) throws HttpError {
        String token = form.getOrDefault("token", "").trim();
        if (token.isEmpty()) throw error(400, "token missing");
        received.add(obj("type", "token", "token", token, "device_id", form.getOrDefault("device_id", "")));
        return obj("status", 200);
    }

    private JSONObject errorReport(String body) throws HttpError {
        try {
            JSONObject report = new JSONObject(body);
            report.put("type", "error");
            received.add(report);
        } catch (JSONException e) {
            throw error(400, "Error report is not a JSON object");
        }
        return obj("status", 200);
    }

    private void image(HttpExchange ex, String file) throws IOException, HttpError {
        if (!file.endsWith(".png") || file.length() <= 4 || file.contains("/")) {
            throw error(404, "Not found: /images/" + file);
        }
        String name = file.substring(0, file.length() - 4);
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    // ---- data ----

    /** The data file, re-read when it changes on disk. */
    private synchronized JSONObject data() throws IOException, JSONException {
        long stamp = dataFile.lastModified();
        if (data == null || stamp != dataStamp) {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            dataStamp = stamp;
        }
        return data;
    }

    private JSONObject findApp(String code) throws IOException, JSONException {
        JSONArray apps = data().optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject rec = apps.getJSONObject(i);
            if (code.equals(rec.optString("preview_code"))) return rec;
        }
        return null;
    }

    /** The app object for the request's "code" parameter, or a 404. */
    private JSONObject appFor(Map<String, String> params) throws IOException, JSONException, HttpError {
        String code = params.getOrDefault("code", "");
        JSONObject rec = findApp(code);
        if (rec == null) throw error(404, "No app found for preview code " + code);
        return rec.getJSONObject("app");
    }

    private static String appVersion(String details) {
        if (details == null || details.trim().isEmpty()) return null;
        try {
            String v = new JSONObject(details).optString("app_version", "").trim();
            return v.isEmpty() ? null : v;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Dotted versions compared numerically part by part; missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Long.compare(part(pa, i), part(pb, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        if (i >= parts.length) return 0;
        String digits = parts[i].trim().replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** Rewrites every string starting with "/images/" to an absolute URL on this server. */
    private Object absoluteImages(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) keys.add(it.next());
            for (String k : keys) o.put(k, absoluteImages(o.get(k)));
        } else if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++) a.put(i, absoluteImages(a.get(i)));
        } else if (value instanceof String && ((String) value).startsWith("/images/")) {
            return "http://127.0.0.1:" + port + value;
        }
        return value;
    }

    // ---- helpers ----

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Parses a form body or query string (URL-decoded, UTF-8). */
    private static Map<String, String> form(String s) {
        Map<String, String> out = new HashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Builds a JSON object from alternating keys and values. */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static HttpError error(int code, String message) {
        return new HttpError(code, obj("status", code, "error_msg", message));
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in server for local builds and tests.
 *
 * It stands in for the app's own backend (preview lookup, "?func=" API, token
 * registration, error reports) and for the shop's services (images, recommendation
 * auth and recommendations, customer search, account register form, password reset and
 * change, the admin product list, the storefront GraphQL API behind the buy3 stand-in, event
 * tracking, the admin API's checkouts with their coupons, shipping rates, payment options, lines
 * and orders, gift-card search, countries, product reviews, size chart pages, the product page's
 * review summary integration, the Klevu, InstantSearch+ and Searchanise search services, the
 * category tree, the side menu's block, home banners, customers' review photos, form submits and
 * the notifications badge count),
 * none of which can be had here. Every reply is computed from the request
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
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

    /**
     * The one instance that start hands out; it is read and written only under the
     * StubServer.class lock (start is static synchronized, stop locks the class), so concurrent
     * starts share one server.
     */
    private static StubServer running;

    /** Token registrations, error reports and tracked events, in arrival order (tests read this). */
    public final CopyOnWriteArrayList<JSONObject> received = new CopyOnWriteArrayList<>();

    /** Checkouts made by the app, by token (kept while the server runs). */
    private final Map<String, JSONObject> checkouts = new ConcurrentHashMap<>();

    /** Orders made from checkouts so far. */
    private final AtomicInteger orders = new AtomicInteger();

    private final HttpServer server;
    private final ExecutorService pool;
    private final int port;
    private final File dataFile;
    /**
     * The parsed data file, shared by all handler threads and handed out without copying;
     * changePassword writes into it, and the next re-read after the file changes drops such
     * writes. Endpoints that rewrite or remove keys copy records first.
     */
    private JSONObject data;
    /**
     * Modification time of the loaded file; -1 until the first read, so data() always loads on
     * first use.
     */
    private long dataStamp = -1;

    /** A reply other than the normal one: HTTP status plus JSON body. */
    private static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final JSONObject body;

        /**
         * The body's JSON text doubles as the exception message, so a logged HttpError shows what
         * the client was sent.
         */
        HttpError(int code, JSONObject body) {
            super(body.toString());
            this.code = code;
            this.body = body;
        }
    }

    private StubServer(int port) throws IOException {
        // Lets the AWT image code in image() build and encode PNGs on a machine without a display.
        System.setProperty("java.awt.headless", "true");
        this.dataFile = new File(System.getProperty("stub.data", "stubs/data.json"));
        // Binds to loopback only; port 0 asks the system for a free port, and a backlog of 0 means
        // the system default.
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Read back from the bound socket so baseUrl and absoluteImages carry the real port when 0
        // was asked for.
        this.port = server.getAddress().getPort();
        // Four threads run exchanges in parallel, so the checkouts map, received and data() must
        // cope with concurrent calls; being daemon threads, they do not by themselves keep the JVM
        // from exiting.
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        // One root context: every path, including unknown ones, goes through handle.
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Idempotent: while a server runs, later calls return it and ignore their port, e.g. start(0)
     * then start(9000) both give the first server on its system-chosen port. A bind failure, such
     * as a port in use, becomes an unchecked IllegalStateException.
     */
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

    /**
     * stop(0) does not wait for exchanges in progress, and shutdownNow interrupts the handler
     * threads. running is cleared only if it still points here, so stopping an old instance cannot
     * orphan a newer one; the next start then builds a fresh server with no checkouts, orders or
     * received entries.
     */
    public void stop() {
        synchronized (StubServer.class) {
            server.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
        }
    }

    /**
     * Ends with a slash; other code appends paths without a leading one, such as checkouts/TOKEN
     * or products/HANDLE.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public static void main(String[] args) {
        // Port from the first argument, else 8765; a non-numeric argument throws
        // NumberFormatException before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        System.out.println("Stub server running at " + start(port).baseUrl());
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        // Prefix routes come first because the switch below matches exact paths only; they write
        // their own reply and return, and the finally block still closes the exchange. Queries are
        // parsed from getRawQuery so that an encoded & inside a value is decoded only after the
        // pairs are split.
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
            if (method.equals("GET") && path.startsWith("/integrations/")) {
                html(ex, integration(path.substring("/integrations/".length()), form(ex.getRequestURI().getRawQuery())));
                return;
            }
            if (method.equals("GET") && path.startsWith("/checkouts/")) {
                html(ex, checkoutPage(path.substring("/checkouts/".length())));
                return;
            }
            if (method.equals("GET") && path.equals("/pages/size-chart")) {
                html(ex, sizeChart(form(ex.getRequestURI().getRawQuery())));
                return;
            }
            JSONObject reply;
            // Exact "METHOD path" pairs; anything else, including checkout paths with a token in
            // them, falls to checkoutByToken, which answers 404 for what it does not know.
            switch (method + " " + path) {
                case "POST /app/preview": reply = preview(form(readBody(ex))); break;
                case "GET /proxy": reply = proxy(form(ex.getRequestURI().getRawQuery())); break;
                case "POST /limespot/auth": reply = limespotAuth(); break;
                case "POST /app/register_token": reply = registerToken(form(readBody(ex))); break;
                case "POST /error_report": reply = errorReport(readBody(ex)); break;
                case "GET /admin/api/2021-04/customers/search.json": reply = searchCustomers(form(ex.getRequestURI().getRawQuery())); break;
                case "POST /account/recover": reply = recover(form(readBody(ex))); break;
                case "POST /account/password": reply = changePassword(form(readBody(ex))); break;
                // The body must be a JSON object; any other text makes the JSONObject constructor
                // throw, which ends as a 500.
                case "POST /api/2021-04/graphql.json": reply = storefront(new JSONObject(readBody(ex))); break;
                case "GET /api/track": reply = track(form(ex.getRequestURI().getRawQuery())); break;
                case "GET /klevu/search":
                case "GET /isp/suggest":
                case "GET /isp/search":
                case "GET /searchanise/search": reply = searchService(form(ex.getRequestURI().getRawQuery())); break;
                case "GET /admin/api/2021-04/products.json": reply = categoryProducts(form(ex.getRequestURI().getRawQuery())); break;
                case "GET /limespot/recommendations": reply = recommendations(form(ex.getRequestURI().getRawQuery())); break;
                case "GET /reviews": reply = reviews(form(ex.getRequestURI().getRawQuery())); break;
                // A null token makes saveCheckout create a new checkout rather than update one.
                case "POST /admin/api/2021-04/checkouts.json": reply = saveCheckout(null, new JSONObject(readBody(ex))); break;
                case "GET /admin/api/2021-04/countries.json": reply = obj("countries", data().getJSONArray("countries")); break;
                case "GET /admin/api/2021-04/gift_cards/search.json": reply = giftCards(form(ex.getRequestURI().getRawQuery())); break;
                default: reply = checkoutByToken(method, path, ex);
            }
            // Normal replies are always HTTP 200, even when the body carries its own status, as
            // preview's in-body 400, 402, 404 and 426 do; only an HttpError changes the HTTP
            // status.
            sendJson(ex, 200, reply);
        } catch (HttpError e) {
            sendJson(ex, e.code, e.body);
        } catch (Exception e) {
            // Any other failure, such as a missing JSON key, bad JSON or a non-numeric page,
            // becomes a 500 whose message includes the exception text.
            sendJson(ex, 500, obj("status", 500, "error_msg", "Stub server error: " + e));
        } finally {
            // Closing in finally ends every exchange, so a client never waits on a reply after an
            // error.
            ex.close();
        }
    }

    // ---- endpoints ----

    private JSONObject preview(Map<String, String> form) throws JSONException, IOException {
        // A code of only spaces counts as missing; every refusal here is an in-body status with
        // error 1, not an HTTP error.
        String code = form.getOrDefault("code", "").trim();
        if (code.isEmpty()) {
            return obj("status", 400, "error", 1, "error_msg", "Preview code is missing");
        }
        JSONObject record = findApp(code);
        if (record == null) {
            return obj("status", 404, "error", 1, "error_msg", "No app found for preview code " + code);
        }
        // Checked before the version, so an expired trial answers 402 whatever app version asks.
        if (record.optBoolean("trial_expired")) {
            return obj("status", 402, "error", 1, "message", record.optString("trial_message"),
                    "error_msg", "Your free trial has ended");
        }
        String min = record.optString("min_app_version", "");
        String have = appVersion(form.get("app_details"));
        // Applies only when the record sets min_app_version and app_details carries a readable
        // app_version; e.g. min "2.10" against "2.9" compares 10 with 9, so the app is told to
        // update (426).
        if (!min.isEmpty() && have != null && compareVersions(min, have) > 0) {
            return obj("status", 426, "error", 1, "message", "Please update the app to version " + min);
        }
        // Deep copy through JSON text, because absoluteImages rewrites in place and must not
        // change the cached data.
        JSONObject app = new JSONObject(record.getJSONObject("app").toString());
        return obj("status", 200, "error", 0, "app", absoluteImages(app));
    }

    private JSONObject proxy(Map<String, String> query) throws JSONException, IOException, HttpError {
        // getCategories and getCustomerImages ignore "code", getProductExtras accepts an unknown
        // one, and getConfig needs one only for side_menu; the rest answer 404 through appFor
        // without a known code.
        String func = query.getOrDefault("func", "");
        switch (func) {
            case "getCustomerAccountSetting":
                return obj("status", 200, "customer_account", appFor(query).optString("customer_account"));
            case "getConfig":
                return getConfig(query);
            case "getProductExtras":
                // findApp may give null here; productExtras then only leaves out the translation.
                return productExtras(query.getOrDefault("product_id", ""), findApp(query.getOrDefault("code", "")));
            case "getCategories":
                // parent_id defaults to "-1", the top level, with one level of subcategories under
                // each.
                return obj("categories", categories(query.getOrDefault("parent_id", "-1"), 1));
            case "getLayouts":
                return layouts(feature(query));
            case "getCustomerImages":
                // A non-numeric page throws and ends as a 500.
                return customerImages(Integer.parseInt(query.getOrDefault("page", "1")));
            case "submitForm":
                return submitForm(query);
            case "getBadgeCount":
                JSONArray notifications = appFor(query).optJSONArray("notifications");
                // The badge is the number of the app's notifications; an app without that array
                // counts 0.
                return obj("status", 200, "count", notifications == null ? 0 : notifications.length());
            default:
                // Unlike preview's in-body refusals, an unknown func is an HTTP 400.
                throw error(400, "Unknown func " + func);
        }
    }

    /**
     * A named settings block of the app ("login": phone option, verification, notes; "side_menu":
     * the category tree with the app's menu theme and category config).
     */
    private JSONObject getConfig(Map<String, String> query) throws JSONException, IOException, HttpError {
        String name = query.getOrDefault("name", "");
        // side_menu is built from the category tree two levels deep rather than read from configs;
        // a missing menu_theme or category_config is left out of the reply, as org.json drops a
        // key whose value is null.
        if (name.equals("side_menu")) {
            JSONObject app = appFor(query);
            return obj("status", 200, "config", obj("categories", categories("-1", 2),
                    "menu_theme", app.opt("menu_theme"), "category_config", app.opt("category_config")));
        }
        // Every other name must be a key of the record's configs; an unknown app, no configs or no
        // such key all give 404.
        JSONObject rec = findApp(query.getOrDefault("code", ""));
        JSONObject config = rec == null ? null : rec.optJSONObject("configs");
        if (config == null || !config.has(name)) throw error(404, "No " + name + " settings for this app");
        return obj("status", 200, "config", config.getJSONObject(name));
    }

    /**
     * The categories under this parent ("-1": the top ones), type "category" by default, with their own this many levels down.
     * One without children comes with parent id "-1", which the app reads as: open its products.
     */
    private JSONArray categories(String parentId, int levels) throws JSONException, IOException {
        // Recursion walks the whole subtree at every call, even when levels is 0, because the
        // child count decides parent_id; subCategories are attached only while levels > 0. With
        // levels 2 from "-1", top categories hold their children, which hold the grandchildren,
        // which carry no subCategories.
        JSONArray out = new JSONArray();
        JSONArray all = data().getJSONArray("categories");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (!c.getString("parent_id").equals(parentId)) continue;
            JSONArray children = categories(c.getString("id"), levels - 1);
            // A leaf reports parent_id "-1" even when nested, so a leaf under category 5 says
            // "-1", not "5"; a category with children keeps its real parent.
            JSONObject category = obj("category_id", c.getString("id"), "category_name", c.getString("name"), "categoryType",
                    c.optString("type", "category"), "parent_id", children.length() > 0 ? parentId : "-1", "tags", c.optString("tags"),
                    "extra_details", c.optString("extra_details"));
            out.put(levels > 0 ? category.put("subCategories", children) : category);
        }
        return out;
    }

    /** The app's (by "code") feature with this "feature_id", or a 404. */
    private JSONObject feature(Map<String, String> query) throws JSONException, IOException, HttpError {
        // A missing feature_id parameter compares against null, matches nothing and gives 404.
        JSONArray features = appFor(query).getJSONArray("features");
        for (int i = 0; i < features.length(); i++) {
            if (features.getJSONObject(i).getString("feature_id").equals(query.get("feature_id"))) return features.getJSONObject(i);
        }
        throw error(404, "No feature " + query.get("feature_id"));
    }

    /** A home feature's banner layouts: the first "limit" banners of each, and their number. */
    private JSONObject layouts(JSONObject feature) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray layouts = feature.optJSONArray("layouts");
        // A feature without layouts gives an empty list rather than an error.
        for (int i = 0; layouts != null && i < layouts.length(); i++) {
            JSONArray banners = layouts.getJSONObject(i).getJSONArray("banners");
            JSONArray shown = new JSONArray();
            // At most limit banners are shown, and the reply's limit is the number actually shown:
            // 5 banners with limit 3 give 3, 2 banners with limit 3 give 2.
            for (int b = 0; b < Math.min(banners.length(), layouts.getJSONObject(i).getInt("limit")); b++) shown.put(banners.get(b));
            out.put(obj("limit", shown.length(), "list", shown));
        }
        // Turns the banners' /images/ paths into URLs on this server before the reply goes out.
        return (JSONObject) absoluteImages(obj("layouts", out));
    }

    /** The photos of the reviews, 4 a page, with the number of pages. */
    private JSONObject customerImages(int page) throws JSONException, IOException {
        List<JSONObject> all = new ArrayList<>();
        // Images are flattened across all reviews in file order, each tagged with its review's
        // author.
        JSONArray reviews = data().getJSONArray("reviews");
        for (int i = 0; i < reviews.length(); i++) {
            JSONArray images = reviews.getJSONObject(i).optJSONArray("images");
            for (int j = 0; images != null && j < images.length(); j++) {
                all.add(obj("image_url", images.getString(j), "author", reviews.getJSONObject(i).getString("author")));
            }
        }
        JSONArray found = new JSONArray();
        // Page p takes indexes 4(p-1) to 4p-1; a page of 0 or less starts below 0 and yields
        // nothing, as does a page past the end.
        for (int i = (page - 1) * 4; i >= 0 && i < Math.min(all.size(), page * 4); i++) found.put(all.get(i));
        // (n + 3) / 4 rounds up: 9 images make 3 pages, the last holding one; 0 images make 0
        // pages.
        return (JSONObject) absoluteImages(obj("error", 0, "data", obj("images", found, "totalPages", (all.size() + 3) / 4)));
    }

    /** A form sent: under its id, a message for the first required field left empty, else its status. */
    private JSONObject submitForm(Map<String, String> query) throws JSONException, IOException, HttpError {
        // Forms live inside the app's features; the first feature whose form has this id decides.
        String id = query.getOrDefault("form_id", "");
        JSONArray features = appFor(query).getJSONArray("features");
        for (int i = 0; i < features.length(); i++) {
            JSONObject form = features.getJSONObject(i).optJSONObject("form");
            if (form == null || !form.getString("id").equals(id)) continue;
            JSONArray fields = form.getJSONArray("fields");
            for (int f = 0; f < fields.length(); f++) {
                JSONObject field = fields.getJSONObject(f);
                // Field values come from the same query string as func and code; a value of only
                // spaces counts as empty, and fields are checked in the data's order, so only the
                // first missing one is named.
                if (field.optBoolean("required") && query.getOrDefault(field.getString("name"), "").trim().isEmpty()) {
                    return obj(id, obj("message", field.getString("label") + " is required"));
                }
            }
            // The reply is keyed by the form id, both for the message and for the status.
            return obj(id, obj("status", "received"));
        }
        throw error(404, "No form " + id);
    }

    /** The shop's customer search; this stand-in knows the query "email:ADDRESS". */
    private JSONObject searchCustomers(Map<String, String> query) throws JSONException, IOException {
        String q = query.getOrDefault("query", "");
        // Without the email: prefix the whole trimmed query is taken as the address.
        String email = q.startsWith("email:") ? q.substring(6).trim() : q.trim();
        JSONArray found = new JSONArray();
        JSONObject customer = customer("email", email);
        if (customer != null) {
            // Copied before the password is removed, so the cached record keeps it.
            JSONObject copy = new JSONObject(customer.toString());
            copy.remove("password");
            found.put(absoluteImages(copy));
        }
        return obj("customers", found);
    }

    private JSONObject recover(Map<String, String> form) throws JSONException, IOException, HttpError {
        String email = form.getOrDefault("email", "").trim();
        // An unknown address is an HTTP 404; no mail is sent in either case.
        if (customer("email", email) == null) throw error(404, "No account found for " + email);
        return obj("status", 200, "message", "We have sent an email to " + email + " with a link to reset your password");
    }

    /** Sets a customer's new password, of at least 5 characters (kept until the data file changes). */
    private JSONObject changePassword(Map<String, String> form) throws JSONException, IOException, HttpError {
        // customer returns the cached record itself, so the put below changes the loaded data that
        // later lookups read.
        JSONObject customer = customer("id", form.getOrDefault("id", ""));
        if (customer == null) throw error(404, "No such customer");
        String password = form.getOrDefault("password", "");
        // Checked before anything changes: "abcd" is refused with 422 and the old password stays.
        if (password.length() < 5) throw error(422, "Password is too short (minimum is 5 characters)");
        customer.put("password", password);
        return obj("status", 200);
    }

    /** The customer whose key (id, email) has this value, case aside; null if none. */
    private JSONObject customer(String key, String value) throws JSONException, IOException {
        JSONArray customers = data().optJSONArray("customers");
        for (int i = 0; customers != null && i < customers.length(); i++) {
            JSONObject c = customers.getJSONObject(i);
            // An empty value never matches, so a blank query or id cannot hit a record with an
            // empty field; the match ignores case for ids as well as emails.
            if (!value.isEmpty() && value.equalsIgnoreCase(c.optString(key))) return c;
        }
        return null;
    }

    /** The shop's account register form; its picture field takes a file. */
    private static String registerForm() {
        // multipart/form-data is needed for the file input; fields post as customer[first_name]
        // and so on, with placeholders such as "first name".
        StringBuilder html = new StringBuilder("<html><body><h1>Create account</h1><form method=\"post\" enctype=\"multipart/form-data\">");
        for (String field : new String[]{"first_name", "last_name", "email", "password"}) {
            html.append("<p><input name=\"customer[").append(field).append("]\" placeholder=\"").append(field.replace('_', ' ')).append("\"></p>");
        }
        return html.append("<p><input type=\"file\" name=\"customer[picture]\" accept=\"image/*\"></p><button>Create</button></form></body></html>").toString();
    }

    private JSONObject limespotAuth() {
        // A fresh random token on every call, with expires_in of 3600 seconds.
        return obj("token", UUID.randomUUID().toString(), "expires_in", 3600);
    }

    private JSONObject registerToken(Map<String, String> form) throws HttpError {
        // A blank token is refused with 400; device_id is optional and recorded as empty text when
        // absent.
        String token = form.getOrDefault("token", "").trim();
        if (token.isEmpty()) throw error(400, "token missing");
        received.add(obj("type", "token", "token", token, "device_id", form.getOrDefault("device_id", "")));
        return obj("status", 200);
    }

    private JSONObject errorReport(String body) throws HttpError {
        try {
            JSONObject report = new JSONObject(body);
            // Overwrites any type the report carried, so received entries can be told apart by
            // type.
            report.put("type", "error");
            received.add(report);
        } catch (JSONException e) {
            throw error(400, "Error report is not a JSON object");
        }
        return obj("status", 200);
    }

    private void image(HttpExchange ex, String file) throws IOException, HttpError {
        // Only NAME.png with no slash is served; ".png" alone is refused by the length check.
        if (!file.endsWith(".png") || file.length() <= 4 || file.contains("/")) {
            throw error(404, "Not found: /images/" + file);
        }
        String name = file.substring(0, file.length() - 4);
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        // Any name gets a 48x48 PNG of one colour taken from the low 24 bits of its hash, so the
        // same name always gives the same colour; e.g. "a" hashes to 97, which is RGB(0, 0, 97).
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    /** Storefront GraphQL: answers the query's root field from the data; its arguments come as variables. */
    private JSONObject storefront(JSONObject request) throws JSONException, IOException, HttpError {
        // The root field is the first word after the first {, e.g. "query Q($id: ID!) { node(id:
        // $id) { id } }" gives node. The selection set is not read: the whole object for the field
        // is returned.
        Matcher root = Pattern.compile("\\{\\s*(\\w+)").matcher(request.optString("query"));
        String field = root.find() ? root.group(1) : "";
        // Arguments written inline in the query text are not read; without variables every lookup
        // gets empty values.
        JSONObject args = request.optJSONObject("variables") == null ? new JSONObject() : request.getJSONObject("variables");
        Object value;
        switch (field) {
            case "collectionByHandle": value = collection(args.optString("handle")); break;
            case "node": value = node(args.optString("id")); break;
            // ids must be an array in the variables, or the request ends as a 500.
            case "nodes": value = nodes(args.getJSONArray("ids")); break;
            case "shop": value = data().optJSONObject("shop"); break;
            case "products": value = productPage(args); break;
            default: throw error(400, "Unknown query field " + field);
        }
        // A null value is sent as JSON null under data, since obj would otherwise drop the key.
        JSONObject reply = obj("data", obj(field, value == null ? JSONObject.NULL : value));
        // Nothing under the handle or id asked for: the error names them.
        if (value == null) reply.put("errors", new JSONArray().put(obj("message", "No " + field + " for " + args)));
        // Rewrites image paths in the freshly built reply to URLs on this server; a nodes answer
        // is an array, never null, so its unknown ids give null entries without an errors list.
        return (JSONObject) absoluteImages(reply);
    }

    private JSONObject collection(String handle) throws IOException, JSONException {
        JSONArray categories = data().getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            if (handle.equals(category.optString("handle"))) {
                List<JSONObject> products = new ArrayList<>();
                for (JSONObject p : products()) {
                    // Matching the quoted handle inside the array's JSON text keeps "shirts" from
                    // matching "t-shirts".
                    if (p.getJSONArray("collections").toString().contains("\"" + handle + "\"")) products.add(p);
                }
                // All matching products come in one page, from 0 to the end, so hasNextPage is
                // false.
                return obj("__typename", "Collection", "id", category.getString("id"), "handle", handle,
                        "title", category.getString("name"), "products", connection(products, 0, products.size()));
            }
        }
        return null;
    }

    /** Products whose title holds the "query" (any case), "first" of them after the "after" cursor. */
    private JSONObject productPage(JSONObject args) throws IOException, JSONException {
        // An empty or missing query matches every title.
        String query = args.optString("query").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        int from = 0;
        for (JSONObject p : products()) {
            if (p.getString("title").toLowerCase().contains(query)) found.add(p);
            // from becomes the number of matches up to and including the product named by after:
            // matches A, B, C with after = B give from 2, so the page starts at C; an unknown
            // cursor leaves 0.
            if (p.getString("id").equals(args.optString("after"))) from = found.size();
        }
        // first defaults to all matches; e.g. 5 matches, first 2 and after the second give the
        // third and fourth, with hasNextPage and hasPreviousPage both true.
        return connection(found, from, Math.min(found.size(), from + args.optInt("first", found.size())));
    }

    /**
     * A search service's page: the products whose title holds "q" (any case; out-of-stock ones
     * dropped with "hide_out_of_stock"), "limit" of them from the index in "tag" (their ids), the
     * next page's tag, whether this is the last, and the title words holding "q" and the
     * categories of all the matches.
     */
    private JSONObject searchService(Map<String, String> query) throws IOException, JSONException {
        // The four search services share this reply shape; an empty q matches every product.
        String q = query.getOrDefault("q", "").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        JSONArray words = new JSONArray(), categories = new JSONArray(), ids = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject p : products()) {
            // hide_out_of_stock works by its presence alone, whatever its value, and only then is
            // available read.
            if (!p.getString("title").toLowerCase().contains(q) || (query.containsKey("hide_out_of_stock") && !p.getBoolean("available"))) continue;
            found.add(p);
            for (String word : p.getString("title").toLowerCase().split(" ")) {
                // A word holding q is listed only if not already in seen, so a word repeated
                // across titles appears once.
                if (word.contains(q) && !seen.contains(word)) words.put(word);
                seen.add(word);
            }
            JSONArray all = data().getJSONArray("categories");
            for (int i = 0; i < all.length(); i++) {
                JSONObject c = all.getJSONObject(i);
                // Each category whose quoted handle appears in the product's collections is listed
                // once, in the order first met.
                if (p.getJSONArray("collections").toString().contains("\"" + c.optString("handle") + "\"") && !seen.contains(c.getString("id"))) {
                    categories.put(obj("category_id", c.getString("id"), "category_name", c.getString("name")));
                    seen.add(c.getString("id"));
                }
            }
        }
        // tag is a start index into the matches, not an id; a non-numeric tag throws and ends as a
        // 500.
        int from = query.getOrDefault("tag", "").isEmpty() ? 0 : Integer.parseInt(query.get("tag"));
        int to = Math.min(found.size(), from + Integer.parseInt(query.getOrDefault("limit", "10")));
        for (int i = from; i < to; i++) ids.put(found.get(i).getString("id"));
        // TAG is the end index, to be sent back as the next tag: 23 matches with tag 20 and limit
        // 10 give 3 ids, TAG "23" and products_end true. keywords and categories cover all
        // matches, not just this page.
        return obj("ids", ids, "TAG", String.valueOf(to), "products_end", to >= found.size(), "keywords", words, "categories", categories);
    }

    /** A product connection over products[from, to); each edge's cursor is its product's id. */
    private JSONObject connection(List<JSONObject> products, int from, int to) throws JSONException {
        // Cursors are product ids, which productPage's after looks up to resume.
        JSONArray edges = new JSONArray();
        for (int i = from; i < to; i++) {
            edges.put(obj("cursor", products.get(i).getString("id"), "node", productNode(products.get(i))));
        }
        // hasPreviousPage is true only when the slice does not start at 0.
        return obj("edges", edges, "pageInfo", obj("hasNextPage", to < products.size(), "hasPreviousPage", from > 0));
    }

    private JSONArray nodes(JSONArray ids) throws IOException, JSONException {
        JSONArray nodes = new JSONArray();
        // Results keep the order of ids; an unknown id becomes JSON null in its slot.
        for (int i = 0; i < ids.length(); i++) {
            JSONObject node = node(ids.getString(i));
            nodes.put(node == null ? JSONObject.NULL : node);
        }
        return nodes;
    }

    /** The product, variant (with its product) or kept checkout of this id, or null. */
    private JSONObject node(String id) throws IOException, JSONException {
        // Looks in products first, then in their variants (a variant comes with its product
        // attached), and last in the data file's checkouts array, not the checkouts that
        // saveCheckout keeps in memory.
        for (JSONObject p : products()) {
            if (p.getString("id").equals(id)) return productNode(p);
            JSONArray variants = p.getJSONArray("variants");
            for (int i = 0; i < variants.length(); i++) {
                if (variants.getJSONObject(i).getString("id").equals(id)) {
                    return variantNode(p, variants.getJSONObject(i)).put("product", productNode(p));
                }
            }
        }
        // The data file must hold a checkouts array; without it, an id that is no product or
        // variant ends in a 500 instead of null.
        JSONArray checkouts = data().getJSONArray("checkouts");
        for (int i = 0; i < checkouts.length(); i++) {
            if (checkouts.getJSONObject(i).getString("id").equals(id)) {
                // Copied so that adding __typename leaves the cached record as read.
                return new JSONObject(checkouts.getJSONObject(i).toString()).put("__typename", "Checkout");
            }
        }
        return null;
    }

    private JSONObject productNode(JSONObject p) throws JSONException {
        // Builds the storefront shape from a data record; every field read with a get method must
        // exist, or the request fails with a 500.
        JSONArray images = new JSONArray(), variants = new JSONArray(), options = new JSONArray();
        for (int i = 0; i < p.getJSONArray("images").length(); i++) {
            images.put(obj("node", image(p, i)));
        }
        for (int i = 0; i < p.getJSONArray("variants").length(); i++) {
            variants.put(obj("node", variantNode(p, p.getJSONArray("variants").getJSONObject(i))));
        }
        for (int i = 0; i < p.getJSONArray("options").length(); i++) {
            // Options are deep-copied through JSON text, so the reply holds no object of the
            // cached data here.
            options.put(new JSONObject(p.getJSONArray("options").getJSONObject(i).toString()));
        }
        // onlineStoreUrl points at this server, built from baseUrl and the handle.
        return obj("__typename", "Product", "id", p.getString("id"), "title", p.getString("title"),
                "handle", p.getString("handle"), "vendor", p.getString("vendor"), "productType", p.getString("product_type"),
                "tags", p.getJSONArray("tags"), "availableForSale", p.getBoolean("available"),
                "onlineStoreUrl", baseUrl() + "products/" + p.getString("handle"),
                "images", obj("edges", images), "variants", obj("edges", variants), "options", options);
    }

    /** A variant, with its product's first image and its option values named by the product's options. */
    private JSONObject variantNode(JSONObject p, JSONObject v) throws JSONException {
        JSONArray selected = new JSONArray();
        // Option values are positional: the i-th value is named by the product's i-th option, so a
        // variant with more values than the product has options fails with a 500.
        for (int i = 0; i < v.getJSONArray("options").length(); i++) {
            selected.put(obj("name", p.getJSONArray("options").getJSONObject(i).getString("name"),
                    "value", v.getJSONArray("options").getString(i)));
        }
        // An absent or empty compare_at_price is sent as JSON null.
        String compareAt = v.optString("compare_at_price");
        // Every variant shows its product's first image, so a product without images fails here
        // with a 500.
        return obj("__typename", "ProductVariant", "id", v.getString("id"), "title", v.getString("title"),
                "price", v.getString("price"), "compareAtPrice", compareAt.isEmpty() ? JSONObject.NULL : compareAt,
                "sku", v.getString("sku"), "availableForSale", v.getBoolean("available"),
                "image", image(p, 0), "selectedOptions", selected);
    }

    private static JSONObject image(JSONObject p, int i) throws JSONException {
        // Only id and src are taken, src under the storefront name originalSrc.
        JSONObject image = p.getJSONArray("images").getJSONObject(i);
        return obj("id", image.getString("id"), "originalSrc", image.getString("src"));
    }

    /** A tracked event: JSON, Base64 in "data"; kept, and answered with its name. */
    private JSONObject track(Map<String, String> query) throws HttpError {
        try {
            // Standard Base64, read after form() has URL-decoded the query, so a + in the data
            // must arrive as %2B or it turns into a space and decoding fails with 400.
            byte[] json = Base64.getDecoder().decode(query.getOrDefault("data", ""));
            // Missing data decodes to empty text, which is no JSON object, so it is refused with
            // 400 as well.
            JSONObject event = new JSONObject(new String(json, StandardCharsets.UTF_8));
            event.put("type", "track");
            received.add(event);
            // The reply echoes the event name, or empty text if the event has none.
            return obj("status", 200, "event", event.optString("event"));
        } catch (IllegalArgumentException | JSONException e) {
            throw error(400, "data is missing or is not Base64 JSON");
        }
    }

    /**
     * PUT checkouts/TOKEN.json updates that checkout; GET checkouts/TOKEN/shipping_rates.json lists
     * its rates, /config.json its payment options, /list.json its lines and code; POST
     * checkouts/TOKEN/complete.json makes its order.
     */
    private JSONObject checkoutByToken(String method, String path, HttpExchange ex) throws Exception {
        // The token is everything between checkouts/ and the optional suffix or .json, with no
        // slash; e.g. /admin/api/2021-04/checkouts/abc/complete.json gives abc and complete.
        Matcher m = Pattern.compile("/admin/api/2021-04/checkouts/([^/]+?)(?:/(shipping_rates|config|list|complete))?\\.json").matcher(path);
        // A PUT on the bare token path updates that checkout through saveCheckout.
        if (m.matches() && m.group(2) == null && method.equals("PUT")) return saveCheckout(m.group(1), new JSONObject(readBody(ex)));
        // The ternary sits inside equals: complete must be a POST, every other suffix a GET; any
        // other method or path is a 404, checked before the token is looked up.
        if (!m.matches() || !method.equals("complete".equals(m.group(2)) ? "POST" : "GET")) throw error(404, "Not found: " + path);
        // Only checkouts made through saveCheckout by this instance are found here.
        JSONObject checkout = checkouts.get(m.group(1));
        if (checkout == null) throw error(404, "No checkout " + m.group(1));
        if ("config".equals(m.group(2))) return paymentOptions(checkout);
        if ("list".equals(m.group(2))) return orderLines(checkout);
        if ("complete".equals(m.group(2))) return completeCheckout(checkout);
        // Only a checkout that ships has rates.
        return obj("shipping_rates", checkout.getBoolean("requires_shipping") ? data().getJSONArray("shipping_rates") : new JSONArray());
    }

    /**
     * Makes (no token) or updates a checkout from the request's "checkout": its line_items
     * (variant_id, quantity) priced from the data, and the discount of its discount_code from the
     * data's coupons (percentage or fixed_amount). An unknown code is refused and not kept.
     */
    private JSONObject saveCheckout(String token, JSONObject body) throws Exception {
        // A new checkout gets a 32-character hex token, a UUID without hyphens, which fits the
        // token pattern of checkoutByToken.
        JSONObject old = token == null ? obj("token", UUID.randomUUID().toString().replace("-", "")) : checkouts.get(token);
        if (old == null) throw error(404, "No checkout " + token);
        // Work happens on a copy: a refused update throws before the put at the end, so the kept
        // checkout stays as it was, and a refused new checkout is not kept at all.
        JSONObject checkout = new JSONObject(old.toString()), in = body.optJSONObject("checkout");
        // Only line_items and discount_code are taken from the request; a key left out keeps its
        // old value, so a PUT with only a discount code reprices the old lines.
        for (String key : new String[]{"line_items", "discount_code"}) {
            if (in != null && in.has(key)) checkout.put(key, in.get(key));
        }
        JSONArray lines = checkout.optJSONArray("line_items");
        // Checked after merging, so an update may omit line_items when the checkout already has
        // some.
        if (lines == null || lines.length() == 0) throw error(422, "Line items can't be blank");
        double subtotal = 0;
        boolean ships = false;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i), variant = variant(line.optString("variant_id"));
            if (variant == null) throw error(422, "No variant " + line.optString("variant_id"));
            // A variant without available counts as available.
            if (!variant.optBoolean("available", true)) {
                throw error(422, variant.getString("product_title") + " (" + variant.getString("title") + ") is sold out");
            }
            // quantity is required; a line without it ends in a 500.
            subtotal += variant.getDouble("price") * line.getInt("quantity");
            // The checkout ships if any line's variant requires shipping, which is the default
            // when the field is absent.
            ships |= variant.optBoolean("requires_shipping", true);
        }
        String code = checkout.optString("discount_code");
        JSONObject coupon = null;
        JSONArray coupons = data().getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            // Codes match ignoring case, and the loop does not stop, so the last matching coupon
            // in the data wins.
            if (coupons.getJSONObject(i).getString("code").equalsIgnoreCase(code)) coupon = coupons.getJSONObject(i);
        }
        // An empty or absent code means no discount; a code matching no coupon is a 422.
        if (!code.isEmpty() && coupon == null) throw error(422, "Unable to find a valid discount matching the code " + code);
        // A percentage value is a percent, rounded to the cent: 19.99 at 15 gives round(299.85) =
        // 300 cents, so 3.00 off. Any other type is a fixed amount capped at the subtotal: 25 off
        // 20.00 gives 20.00 off and a total of 0.00.
        double discount = coupon == null ? 0 : coupon.getString("type").equals("percentage")
                ? Math.round(subtotal * coupon.getDouble("value")) / 100.0 : Math.min(subtotal, coupon.getDouble("value"));
        // web_url is the page served under /checkouts/ by checkoutPage.
        checkout.put("web_url", baseUrl() + "checkouts/" + checkout.getString("token"));
        checkout.put("requires_shipping", ships).put("subtotal_price", money(subtotal)).put("total_price", money(subtotal - discount))
                .put("applied_discount", coupon == null ? JSONObject.NULL : obj("title", coupon.getString("code"), "amount", money(discount)));
        // The checkout is stored under its token only once every check has passed.
        checkouts.put(checkout.getString("token"), checkout);
        return obj("checkout", checkout);
    }

    /** The data's payment gateways, each with its payment page for this checkout. */
    private JSONObject paymentOptions(JSONObject checkout) throws Exception {
        // One option per gateway in the data's order, each URL built from the checkout token and
        // the gateway id.
        JSONArray options = new JSONArray(), gateways = data().getJSONArray("payment_gateways");
        for (int i = 0; i < gateways.length(); i++) {
            JSONObject gateway = gateways.getJSONObject(i);
            options.put(obj("name", gateway.getString("name"),
                    "url", baseUrl() + "checkouts/" + checkout.getString("token") + "/pay/" + gateway.getString("id")));
        }
        return obj("payment_options", options);
    }

    /** The checkout's lines (the product and variant titles, quantity, unit price) and its discount code. */
    private JSONObject orderLines(JSONObject checkout) throws Exception {
        JSONArray lines = checkout.getJSONArray("line_items"), out = new JSONArray();
        // Each line is matched to its variant by a scan of all products; a line whose variant is
        // no longer in the data is left out, and the price shown is the data's current one.
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            for (JSONObject p : products()) {
                JSONArray variants = p.getJSONArray("variants");
                for (int j = 0; j < variants.length(); j++) {
                    JSONObject v = variants.getJSONObject(j);
                    if (!v.getString("id").equals(line.getString("variant_id"))) continue;
                    out.put(obj("name", p.getString("title") + " - " + v.getString("title"),
                            "quantity", line.getInt("quantity"), "price", v.getString("price")));
                }
            }
        }
        // discount_code is empty text when the checkout has none.
        return obj("line_items", out, "discount_code", checkout.optString("discount_code"));
    }

    /** The order made of the checkout, numbered after the orders made before it; a checkout makes one order. */
    private JSONObject completeCheckout(JSONObject checkout) throws Exception {
        // The stored order marks the checkout as done, so a second complete is a 422.
        if (checkout.has("order")) throw error(422, "This checkout has already been completed");
        // The counter starts at 0 for each server instance, so orders are #1001, #1002 and so on,
        // in completion order across all checkouts; getAndIncrement gives each completion its own
        // number.
        JSONObject order = obj("name", "#" + (1001 + orders.getAndIncrement()), "total_price", checkout.getString("total_price"),
                "line_items", checkout.getJSONArray("line_items"));
        checkout.put("order", order);
        return obj("order", order);
    }

    /** A kept checkout's web page: its lines and total. */
    private String checkoutPage(String token) throws JSONException, HttpError {
        // Serves the web_url that saveCheckout sets; an unknown token answers with a JSON 404
        // through handle, not an HTML page.
        JSONObject checkout = checkouts.get(token);
        if (checkout == null) throw error(404, "No checkout " + token);
        StringBuilder html = new StringBuilder("<html><body><h1>Checkout</h1><ul>");
        JSONArray lines = checkout.getJSONArray("line_items");
        for (int i = 0; i < lines.length(); i++) {
            // Lines read as quantity and variant id, e.g. "2 x ID"; total_price is the figure
            // saveCheckout computed.
            html.append("<li>").append(lines.getJSONObject(i).getInt("quantity")).append(" x ")
                    .append(lines.getJSONObject(i).getString("variant_id")).append("</li>");
        }
        return html.append("</ul><p>Total ").append(checkout.getString("total_price")).append("</p></body></html>").toString();
    }

    /** The gift cards whose last characters are the query's "last_characters:" (the full code is never shown). */
    private JSONObject giftCards(Map<String, String> query) throws IOException, JSONException {
        // Only a leading last_characters: is stripped; without it the whole query is compared.
        String last = query.getOrDefault("query", "").replaceFirst("^last_characters:", "");
        JSONArray found = new JSONArray(), cards = data().getJSONArray("gift_cards");
        for (int i = 0; i < cards.length(); i++) {
            // Copied before code is removed, so the data keeps the codes while no reply carries
            // one.
            JSONObject card = new JSONObject(cards.getJSONObject(i).toString());
            card.remove("code");
            // Matches ignoring case; an empty query matches only cards whose last_characters is
            // empty.
            if (card.getString("last_characters").equalsIgnoreCase(last)) found.put(card);
        }
        return obj("gift_cards", found);
    }

    private JSONObject variant(String id) throws IOException, JSONException {
        for (JSONObject p : products()) {
            JSONArray variants = p.getJSONArray("variants");
            for (int i = 0; i < variants.length(); i++) {
                if (variants.getJSONObject(i).getString("id").equals(id)) {
                    // A copy, so product_title can be added for saveCheckout's sold-out message
                    // without changing the data.
                    return new JSONObject(variants.getJSONObject(i).toString()).put("product_title", p.getString("title"));
                }
            }
        }
        return null;
    }

    private static String money(double amount) {
        // Locale.ROOT keeps the decimal point a period whatever the default locale, e.g. 59.9
        // gives "59.90".
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** A product's size chart (a page here) if it has one, the product page's integrations, each asked at its url here, and its translation for an app (by "code") whose settings turn language_translation on. */
    private JSONObject productExtras(String id, JSONObject app) throws JSONException, IOException, HttpError {
        // An unknown product is a 404 before anything else is built.
        JSONObject product = product(id);
        // Deep copy, so setting url on each integration leaves the data's entries as read.
        JSONArray integrations = new JSONArray(data().getJSONArray("product_integrations").toString());
        for (int i = 0; i < integrations.length(); i++) {
            JSONObject integration = integrations.getJSONObject(i);
            // Each url leads back to this server's /integrations/ route, answered by
            // integration().
            integration.put("url", baseUrl() + "integrations/" + integration.getString("integration_id") + "?product_id=" + id);
        }
        JSONObject reply = obj("status", 200, "integrations", integrations);
        if (product.has("size_chart")) {
            // The chart itself is not inlined: the url points at the size-chart page, which
            // sizeChart renders from the same product.
            reply.put("size_chart", obj("content_type", "html", "data", new JSONArray().put(obj("url", baseUrl() + "pages/size-chart?product_id=" + id))));
        }
        // A record without an app object fails here with a 500; the translation needs
        // settings.language_translation set to true.
        JSONObject settings = app == null ? null : app.getJSONObject("app").optJSONObject("settings");
        if (settings != null && settings.optBoolean("language_translation")) {
            // putOpt adds nothing when the product has no translation.
            reply.putOpt("translation", product.optJSONObject("translation"));
        }
        return reply;
    }

    /** The size chart page of a product: a row for each size. */
    private String sizeChart(Map<String, String> query) throws JSONException, IOException, HttpError {
        // An unknown product is a 404 through product(), and a product without size_chart another
        // 404, both as JSON.
        JSONObject chart = product(query.getOrDefault("product_id", "")).optJSONObject("size_chart");
        if (chart == null) throw error(404, "No size chart");
        StringBuilder html = new StringBuilder("<html><body><h1>Size chart</h1><table>");
        // One row per key of size_chart, the size in the first cell and its value in the second.
        for (Iterator<String> it = chart.keys(); it.hasNext(); ) {
            String size = it.next();
            html.append("<tr><td>").append(size).append("</td><td>").append(chart.getString(size)).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    /** A product's reviews, five a page ("page" from 1); is_end marks a page past the last review. */
    private JSONObject reviews(Map<String, String> query) throws JSONException, IOException {
        List<JSONObject> all = reviewsOf(query.getOrDefault("product_id", ""));
        // Pages below 1 are taken as 1.
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        JSONArray found = new JSONArray();
        for (int i = (page - 1) * 5; i < Math.min(all.size(), page * 5); i++) found.put(all.get(i));
        // is_end is true only for a page starting at or past the end: with 10 reviews, page 2
        // still says false though it holds the last one, and page 3 comes back empty with true.
        return obj("page", page, "is_end", (page - 1) * 5 >= all.size(), "reviews", found);
    }

    /** The review summary integration: a product's average rating and review count, as HTML; empty without reviews. */
    private String integration(String name, Map<String, String> query) throws JSONException, IOException, HttpError {
        // review_summary is the only integration; any other name is a 404.
        if (!name.equals("review_summary")) throw error(404, "No integration " + name);
        List<JSONObject> reviews = reviewsOf(query.getOrDefault("product_id", ""));
        // Unlike productExtras, this does not look the product up, so an unknown product simply
        // has no reviews and gets an empty 200 page.
        if (reviews.isEmpty()) return "";
        double sum = 0;
        for (JSONObject review : reviews) sum += review.getInt("rating");
        // The average has one decimal and a period as separator: ratings 5, 4 and 4 give 13 / 3,
        // shown as "4.3 out of 5 from 3 reviews".
        return String.format(java.util.Locale.US, "<p>%.1f out of 5 from %d reviews</p>", sum / reviews.size(), reviews.size());
    }

    /**
     * A category's products (by collection_id), each as its data record: those matching every key
     * of "filters" ({key: [values]}, any value of a key), sorted by sort_by (title- or
     * price-ascending/descending), "limit" of them from "page" 1. With the data's sort items and
     * the filter values that the category's products offer (the data's filter_keys name their fields).
     */
    private JSONObject categoryProducts(Map<String, String> query) throws IOException, JSONException, HttpError {
        // collection_id is a category id, mapped to its handle; the loop does not stop, so the
        // last category with that id decides.
        String handle = null;
        JSONArray categories = data().getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("id").equals(query.get("collection_id"))) {
                handle = categories.getJSONObject(i).getString("handle");
            }
        }
        if (handle == null) throw error(404, "No collection " + query.get("collection_id"));
        // filter_keys maps each filter key to the product field holding its values.
        JSONObject keys = data().getJSONObject("filter_keys");
        // filters is JSON text; text that is no JSON object ends in a 500.
        JSONObject chosen = new JSONObject(query.getOrDefault("filters", "{}"));
        // The TreeMap keeps the offered filter keys sorted; their values stay in first-seen order.
        Map<String, List<String>> offered = new java.util.TreeMap<>();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : products()) {
            if (!values(p, "collections").contains(handle)) continue;
            boolean match = true;
            for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
                String key = it.next();
                List<String> have = values(p, keys.getString(key));
                // Offered values are collected from every product of the category before
                // filtering, so choosing a filter does not shrink the choices offered.
                for (String v : have) {
                    List<String> list = offered.computeIfAbsent(key, k -> new ArrayList<>());
                    if (!list.contains(v)) list.add(v);
                }
                JSONArray wanted = chosen.optJSONArray(key);
                boolean any = wanted == null || wanted.length() == 0;
                // Values of one key are alternatives, and all keys must hold: filters
                // {"color":["red","blue"],"size":["M"]} keep products that are red or blue and
                // also M. An empty or absent list leaves that key open; keys not in filter_keys
                // are ignored.
                for (int i = 0; wanted != null && i < wanted.length(); i++) any |= have.contains(wanted.getString(i));
                match &= any;
            }
            if (match) found.add(p);
        }
        String sort = query.getOrDefault("sort_by", "");
        // Price sorts use the first variant's price and title sorts ignore case; a sort_by ending
        // in descending reverses either, and any other sort_by keeps the data's order.
        java.util.Comparator<JSONObject> order = sort.startsWith("price")
                ? java.util.Comparator.comparingDouble(p -> p.optJSONArray("variants").optJSONObject(0).optDouble("price"))
                : sort.startsWith("title") ? java.util.Comparator.comparing(p -> p.optString("title").toLowerCase()) : null;
        if (order != null) found.sort(sort.endsWith("descending") ? order.reversed() : order);
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        // page counts from 1, and a page past the end is capped to an empty slice with last_page
        // true; e.g. 12 matches with limit 5 give page 3 as items 11 and 12, with last_page true.
        int from = Math.min(found.size(), (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * limit);
        int to = Math.min(found.size(), from + limit);
        // Copies go into the reply, so absoluteImages rewrites them and not the data.
        return (JSONObject) absoluteImages(obj("products", copies(found.subList(from, to)), "last_page", to == found.size(),
                "sort_items", data().getJSONArray("sort_items"), "filters", new JSONObject(offered)));
    }

    /** LimeSpot's recommendations for the product "id": the others sharing a collection, tag or type with it. */
    private JSONObject recommendations(Map<String, String> query) throws IOException, JSONException, HttpError {
        // mine stays null if no product has the id, which leads to the 404 below.
        List<String> mine = null;
        for (JSONObject p : products()) {
            if (p.getString("id").equals(query.get("id"))) mine = related(p);
        }
        if (mine == null) throw error(404, "No product " + query.get("id"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : products()) {
            // Any shared string counts, whether collection handle, tag or product type, and one
            // kind can match another since all sit in one list; the product itself is left out.
            if (!p.getString("id").equals(query.get("id")) && !java.util.Collections.disjoint(related(p), mine)) found.add(p);
        }
        // All recommendations come in one reply, so last_page is always true; type is echoed back.
        return (JSONObject) absoluteImages(obj("products", copies(found), "last_page", true, "type", query.getOrDefault("type", "")));
    }

    private static List<String> related(JSONObject p) throws JSONException {
        // values builds a new list, so adding to it leaves the product unchanged.
        List<String> out = values(p, "collections");
        out.addAll(values(p, "tags"));
        out.add(p.getString("product_type"));
        return out;
    }

    /** A product's field as a list of strings (one for a plain value). */
    private static List<String> values(JSONObject p, String field) throws JSONException {
        List<String> out = new ArrayList<>();
        JSONArray array = p.optJSONArray(field);
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.getString(i));
        // A field that is no array gives its one value; a missing field throws, ending the request
        // in a 500.
        if (array == null) out.add(p.getString(field));
        return out;
    }

    /** Copies of the records, so the data itself stays as read. */
    private static JSONArray copies(List<JSONObject> records) throws JSONException {
        // A round trip through JSON text gives deep copies that are free to be rewritten in place.
        return new JSONArray(records.toString());
    }

    // ---- data ----

    /** The product of this id, or a 404. */
    private JSONObject product(String id) throws JSONException, IOException, HttpError {
        // Returns the cached record itself; its callers here only read it.
        for (JSONObject p : products()) {
            if (p.getString("id").equals(id)) return p;
        }
        throw error(404, "No product " + id);
    }

    private List<JSONObject> reviewsOf(String productId) throws JSONException, IOException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray reviews = data().getJSONArray("reviews");
        for (int i = 0; i < reviews.length(); i++) {
            // Every review must have a product_id; matches keep their file order.
            if (reviews.getJSONObject(i).getString("product_id").equals(productId)) out.add(reviews.getJSONObject(i));
        }
        return out;
    }

    /** The data file, re-read when it changes on disk. */
    private synchronized JSONObject data() throws IOException, JSONException {
        // lastModified is 0 when the file is missing, and reading it then throws, ending the
        // request in a 500. Any change of stamp, later or earlier, triggers a re-read, while a
        // change within the file system's timestamp resolution can go unseen.
        long stamp = dataFile.lastModified();
        if (data == null || stamp != dataStamp) {
            // Replacing the object drops in-memory changes such as passwords set by
            // changePassword.
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            dataStamp = stamp;
        }
        return data;
    }

    private List<JSONObject> products() throws IOException, JSONException {
        // A new list on each call, but holding the data's own records.
        List<JSONObject> out = new ArrayList<>();
        JSONArray products = data().getJSONArray("products");
        for (int i = 0; i < products.length(); i++) out.add(products.getJSONObject(i));
        return out;
    }

    private JSONObject findApp(String code) throws IOException, JSONException {
        JSONArray apps = data().optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject rec = apps.getJSONObject(i);
            // Exact, case-sensitive match on preview_code, unlike the case-blind customer lookup.
            if (code.equals(rec.optString("preview_code"))) return rec;
        }
        return null;
    }

    /** The app object for the request's "code" parameter, or a 404. */
    private JSONObject appFor(Map<String, String> params) throws IOException, JSONException, HttpError {
        String code = params.getOrDefault("code", "");
        JSONObject rec = findApp(code);
        if (rec == null) throw error(404, "No app found for preview code " + code);
        // Returns the record's inner app object; configs and the other record keys stay outside
        // it.
        return rec.getJSONObject("app");
    }

    private static String appVersion(String details) {
        // null, which makes preview skip the version check, when app_details is absent, blank, not
        // JSON or without app_version.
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
        // Parts compare as numbers: "1.10" is above "1.9", and "2" equals "2.0" since missing
        // parts count as 0.
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // The first differing part decides, and Long.compare gives -1, 0 or 1.
            int c = Long.compare(part(pa, i), part(pb, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        if (i >= parts.length) return 0;
        // Everything from the first non-digit on is dropped: "3-beta" gives 3 and "beta" gives 0.
        String digits = parts[i].trim().replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** Rewrites every string starting with "/images/" to an absolute URL on this server. */
    private Object absoluteImages(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            // Keys are collected first so that putting new values does not disturb the key
            // iteration.
            for (Iterator<String> it = o.keys(); it.hasNext(); ) keys.add(it.next());
            for (String k : keys) o.put(k, absoluteImages(o.get(k)));
        } else if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++) a.put(i, absoluteImages(a.get(i)));
        } else if (value instanceof String && ((String) value).startsWith("/images/")) {
            return "http://127.0.0.1:" + port + value;
        }
        // Objects and arrays are changed in place and the same object comes back, which is why
        // callers cast the result.
        return value;
    }

    // ---- helpers ----

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            // Reads the whole body as UTF-8; try-with-resources closes the stream.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Parses a form body or query string (URL-decoded, UTF-8). */
    private static Map<String, String> form(String s) {
        Map<String, String> out = new HashMap<>();
        if (s == null || s.isEmpty()) return out;
        // Pairs are split on & before decoding, so %26 inside a value survives as a literal &;
        // empty pairs are skipped.
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            // A key without = maps to empty text; + decodes to a space.
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // With duplicate keys the last wins, e.g. "a=1&b&a=2" gives a=2 and b empty. A
            // malformed % escape throws IllegalArgumentException, which handle turns into a 500.
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Builds a JSON object from alternating keys and values. */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            // Keys and values alternate, so an odd count throws ArrayIndexOutOfBoundsException; a
            // Java null value leaves the key out, so JSON null must be passed as JSONObject.NULL.
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            // org.json throws JSONException for non-finite numbers such as NaN; it is rethrown
            // unchecked so callers need not declare it.
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static HttpError error(int code, String message) {
        // Same body shape as handle's 500: the status repeated in the body, plus error_msg.
        return new HttpError(code, obj("status", code, "error_msg", message));
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is sent up front; a length of 0, as for an empty integration page, makes
        // HttpServer use chunked encoding, which closing the stream ends.
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

// Stand-in for the publisher's servers: remote app config, sign-in service, hub, payment gateway,
// translations, notifications and the tracking collector. Those servers are not rebuilt here; this
// is a plain in-memory HTTP server on 127.0.0.1 that lets the project's code run, computing every
// answer from the request and its own state. Data files: sdk-config.json, products.json and
// translations.json (class-path resources /stubserver/...).
// Start by hand: java -cp <classes>:<gson> stubserver.StubServer [port]   (default 18080)
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final int TOKEN_INVALID = -1001;
    /** The tracking module signs with one of these two placeholders (development / production). */
    private static final String[] TRACKING_SECRETS = {"YOUR_DEV_HUB_SECRET", "YOUR_PROD_HUB_SECRET"};
    private static final int[] RETENTION_DAYS = {1, 3, 7, 14, 30};

    /** An order made by initorder_oidc; purchaseToken is set when confirm_oidc accepts it. */
    public static final class Order {
        public String orderCode;
        public long userId;
        public String appPackage;
        public String productId;
        public long amount;
        public String currency;
        public String characterId;
        public String serverId;
        public boolean confirmed;
        public String purchaseToken;
    }

    /** A gift handed out by v2/security-verify-gift/receive. */
    public static final class Gift {
        public long transactionId;
        public long userId;
        public String appPackage;
        public String serverId;
        public String characterId;
        public String characterName;
        public String giftType;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    final Accounts accounts = new Accounts(this);
    private final Map<String, JsonObject> apps = new HashMap<>();
    private final JsonObject products;
    private final JsonObject translations;

    private boolean maintained;
    private String maintainMessage = "";
    private boolean googleLogin = true;
    private boolean facebookLogin = true;
    private boolean appleLogin = true;
    private int securityLevel;
    private List<String> fcmTopics = List.of("game_all", "game_android");

    private final List<Order> orders = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final Map<String, JsonObject> notificationTokens = new LinkedHashMap<>();
    private final List<JsonObject> notificationEvents = new ArrayList<>();
    private final List<JsonObject> trackedEvents = new ArrayList<>();
    private final List<JsonObject> selectedCharacters = new ArrayList<>();
    private final List<JsonObject> authentications = new ArrayList<>();
    private final Set<String> retentionSent = new HashSet<>();
    private long nextOrder = 1;
    private long nextTransaction = 500001;

    private StubServer(int port) throws IOException {
        for (Map.Entry<String, JsonElement> e : readData("sdk-config.json").entrySet()) {
            apps.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        products = readData("products.json");
        translations = readData("translations.json");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        log("listening on " + server.baseUrl());
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // ---- Java API for tests and the start run ----

    /** The last OTP generated (email, phone or forgot-password), or null. */
    public synchronized String lastOtp() {
        return accounts.lastOtp;
    }

    /** Every access token issued so far is refused with code -1001 from now on (refresh still works). */
    public synchronized void expireAccessTokens() {
        accounts.expireAccessTokens();
    }

    /** Every id token issued so far is refused with code -1001 from now on (refresh still works). */
    public synchronized void expireIdTokens() {
        accounts.expireIdTokens();
    }

    public synchronized List<Accounts.Account> accounts() {
        return new ArrayList<>(accounts.all);
    }

    /** The account whose current user name is userName, or null. */
    public synchronized Accounts.Account account(String userName) {
        return accounts.byName(userName);
    }

    /** Moves the account's creation time back by days (auth/retention-day counts from it). */
    public synchronized void ageAccount(String userName, int days) {
        accounts.byName(userName).createdAt -= days * 86_400_000L;
    }

    public synchronized void setMaintenance(boolean maintained, String message) {
        this.maintained = maintained;
        this.maintainMessage = message == null ? "" : message;
    }

    /** The "apple" flag drives the SDK's "play now" (guest) button. */
    public synchronized void setLoginButtons(boolean google, boolean facebook, boolean apple) {
        googleLogin = google;
        facebookLogin = facebook;
        appleLogin = apple;
    }

    public synchronized void setRequireSecurityLevel(int level) {
        securityLevel = level;
    }

    public synchronized void setFcmTopics(String... topics) {
        fcmTopics = List.of(topics);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<Gift> gifts() {
        return new ArrayList<>(gifts);
    }

    /** One per device and package: the last v2/notifications/tokens body, plus user_id when signed in. */
    public synchronized List<JsonObject> notificationTokens() {
        return new ArrayList<>(notificationTokens.values());
    }

    public synchronized List<JsonObject> notificationEvents() {
        return new ArrayList<>(notificationEvents);
    }

    /** Every event object received by v2/events/collect, in arrival order. */
    public synchronized List<JsonObject> trackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    /** Bodies of service-account-character/on-selected, plus user_id. */
    public synchronized List<JsonObject> selectedCharacters() {
        return new ArrayList<>(selectedCharacters);
    }

    /** Bodies of auth/authenticate, plus user_id. */
    public synchronized List<JsonObject> authentications() {
        return new ArrayList<>(authentications);
    }

    // ---- HTTP plumbing ----

    /** One request: path without the leading slash, decoded query, headers and body text. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final HttpExchange ex;
        final String body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            query = decodePairs(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        String q(String name) {
            return query.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The token of "Authorization: Bearer ...", or null. */
        String bearer() {
            String auth = header("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        }

        Map<String, String> form() {
            return decodePairs(body);
        }

        /** The body as a JSON object, or null when it is not one. */
        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String answer;
        String what = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath();
        try {
            Req r = new Req(ex);
            if (r.method.equals("GET") && r.path.equals("authen-service/infos/getclientip")) {
                answer = ex.getRemoteAddress().getAddress().getHostAddress();
                type = "text/plain; charset=utf-8";
            } else {
                synchronized (this) {
                    answer = route(r);
                }
                if (answer == null) {
                    status = 404;
                    answer = fail(-1, "no such endpoint: " + what);
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = fail(-1, "server error: " + e);
            e.printStackTrace();
        }
        log(what + " -> " + status + " " + (answer.length() > 300 ? answer.substring(0, 300) + "..." : answer));
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }

    private String route(Req r) {
        switch (r.method + " " + r.path) {
            case "GET v1/remote-config/sdk-config":
                return sdkConfig(r);
            case "GET service/app-config":
                return appConfig(r);
            case "GET payment/GetIapProduct":
                return productList(r);
            case "POST service-account-character/on-selected":
                return onSelected(r);
            case "GET auth/retention-day":
                return retentionDay(r);
            case "POST auth/authenticate":
                return authenticate(r);
            case "GET v2/security-verify-gift/check":
                return giftCheck(r);
            case "POST v2/security-verify-gift/receive":
                return giftReceive(r);
            case "POST v2/notifications/tokens":
                return notificationToken(r);
            case "POST v2/notifications/events":
                return notificationEvent(r);
            case "POST payment-service/gate/api/iap/initorder_oidc":
                return initOrder(r);
            case "POST payment-service/gate/api/iap/confirm_oidc":
                return confirmOrder(r);
            case "GET translations":
                return translationList(r);
            case "GET translations/by-key":
                return translationByKey(r);
            case "POST v2/events/collect":
                return collectEvents(r);
            default:
                return accounts.route(r);
        }
    }

    // ---- config ----

    /** The app config of a package, base URLs pointing at this server. */
    JsonObject app(String appPackage) {
        if (appPackage == null || !apps.containsKey(appPackage)) return null;
        return JsonParser.parseString(GSON.toJson(apps.get(appPackage)).replace("${BASE_URL}", baseUrl()))
                .getAsJsonObject();
    }

    JsonObject appByClientId(String clientId) {
        for (String pkg : apps.keySet()) {
            if (apps.get(pkg).get("clientId").getAsString().equals(clientId)) return app(pkg);
        }
        return null;
    }

    private String sdkConfig(Req r) {
        JsonObject app = app(r.q("app_package"));
        if (app == null) return fail(-1, "unknown app_package: " + r.q("app_package"));
        return ok(GSON.toJson(app));
    }

    // ---- hub ----

    private String appConfig(Req r) {
        if (app(r.q("appPackage")) == null) return fail(-1, "unknown appPackage: " + r.q("appPackage"));
        if (empty(r.q("platform"))) return fail(-1, "platform is required");
        JsonObject data = new JsonObject();
        data.addProperty("timeServer", Instant.now().toString());
        data.addProperty("isMaintained", maintained);
        data.addProperty("messageMaintain", maintainMessage);
        data.addProperty("enableGoogleLogin", googleLogin);
        data.addProperty("enableFacebookLogin", facebookLogin);
        data.addProperty("enableAppleLogin", appleLogin);
        data.addProperty("requireSecurityLevel", securityLevel);
        data.add("fcmTopics", GSON.toJsonTree(fcmTopics));
        return ok(data);
    }

    private String productList(Req r) {
        Accounts.Session s = accounts.sessionByIdToken(r.bearer());
        if (s == null) return fail(TOKEN_INVALID, "id token invalid or expired");
        if (!products.has(r.q("appPackage") == null ? "" : r.q("appPackage"))) {
            return fail(-1, "no products for appPackage: " + r.q("appPackage"));
        }
        return ok(products.get(r.q("appPackage")));
    }

    private String onSelected(Req r) {
        Accounts.Session s = accounts.sessionByIdToken(r.bearer());
        if (s == null) return fail(TOKEN_INVALID, "id token invalid or expired");
        JsonObject body = r.json();
        if (body == null || app(str(body, "appPackage")) == null) return fail(-1, "unknown appPackage");
        if (empty(str(body, "characterId")) || empty(str(body, "server"))) {
            return fail(-1, "characterId and server are required");
        }
        body.addProperty("user_id", s.account.userId);
        selectedCharacters.add(body);
        return ok("character " + str(body, "characterId") + " selected");
    }

    private String retentionDay(Req r) {
        Accounts.Session s = accounts.sessionByIdToken(r.bearer());
        if (s == null) return fail(TOKEN_INVALID, "id token invalid or expired");
        if (app(r.q("appPackage")) == null) return fail(-1, "unknown appPackage: " + r.q("appPackage"));
        if (empty(r.q("appsflyerId")) || empty(r.q("firebaseId"))) {
            return fail(-1, "appsflyerId and firebaseId are required");
        }
        long days = (System.currentTimeMillis() - s.account.createdAt) / 86_400_000L;
        String eventName = "";
        if (Arrays.stream(RETENTION_DAYS).anyMatch(d -> d == days)
                && retentionSent.add(s.account.userId + ":" + r.q("appPackage") + ":" + days)) {
            eventName = "af_retention_d" + days;
        }
        JsonObject data = new JsonObject();
        data.addProperty("event_name", eventName);
        return ok(data);
    }

    private String authenticate(Req r) {
        Accounts.Session s = accounts.sessionByIdToken(r.bearer());
        if (s == null) return fail(TOKEN_INVALID, "id token invalid or expired");
        JsonObject body = r.json();
        if (body == null || app(str(body, "appPackage")) == null) return fail(-1, "unknown appPackage");
        body.addProperty("user_id", s.account.userId);
        authentications.add(body);
        return ok("authenticated user " + s.account.userId);
    }

    /** x-sign-val must be MD5(clientSecret + x-sign-tsm + x-sign-rand) for the app's client secret. */
    private boolean signed(Req r, JsonObject app) {
        String tsm = r.header("x-sign-tsm");
        String rand = r.header("x-sign-rand");
        String val = r.header("x-sign-val");
        return tsm != null && rand != null && val != null
                && md5(app.get("clientSecret").getAsString() + tsm + rand).equalsIgnoreCase(val);
    }

    private boolean gifted(String appPackage, String serverId, String characterId, String giftType) {
        return gifts.stream().anyMatch(g -> g.appPackage.equals(appPackage) && g.serverId.equals(serverId)
                && g.characterId.equals(characterId) && g.giftType.equals(giftType));
    }

    private String giftCheck(Req r) {
        Accounts.Session s = accounts.sessionByAccess(r.bearer());
        if (s == null) return fail(TOKEN_INVALID, "access token invalid or expired");
        JsonObject app = app(r.q("appPackage"));
        if (app == null) return fail(-1, "unknown appPackage: " + r.q("appPackage"));
        if (!signed(r, app)) return fail(-1, "invalid request signature");
        if (!app.get("appId").getAsString().equals(r.q("appId"))) return fail(-1, "appId does not match appPackage");
        if (empty(r.q("serverId")) || empty(r.q("characterId"))) return fail(-1, "serverId and characterId are required");
        JsonObject data = new JsonObject();
        data.addProperty("isPhoneGifted", gifted(r.q("appPackage"), r.q("serverId"), r.q("characterId"), "phone"));
        data.addProperty("isEmailGifted", gifted(r.q("appPackage"), r.q("serverId"), r.q("characterId"), "email"));
        return ok(data);
    }

    private String giftReceive(Req r) {
        Accounts.Session s = accounts.sessionByAccess(r.bearer());
        if (s == null) return fail(TOKEN_INVALID, "access token invalid or expired");
        JsonObject body = r.json();
        JsonObject app = body == null ? null : app(str(body, "appPackage"));
        if (app == null) return fail(-1, "unknown appPackage");
        if (!signed(r, app)) return fail(-1, "invalid request signature");
        if (!app.get("appId").getAsString().equals(str(body, "appId"))) return fail(-1, "appId does not match appPackage");
        String serverId = str(body, "serverId");
        String characterId = str(body, "characterId");
        String giftType = str(body, "giftType");
        if (empty(serverId) || empty(characterId)) return fail(-1, "serverId and characterId are required");
        if (!"phone".equals(giftType) && !"email".equals(giftType)) return fail(-1, "giftType must be phone or email");
        boolean verified = giftType.equals("phone") ? s.account.phoneVerified : s.account.emailVerified;
        if (!verified) return fail(-1, "the account's " + giftType + " is not verified");
        if (gifted(str(body, "appPackage"), serverId, characterId, giftType)) {
            return fail(-1, "this character has already received the " + giftType + " gift");
        }
        Gift gift = new Gift();
        gift.transactionId = nextTransaction++;
        gift.userId = s.account.userId;
        gift.appPackage = str(body, "appPackage");
        gift.serverId = serverId;
        gift.characterId = characterId;
        gift.characterName = str(body, "characterName");
        gift.giftType = giftType;
        gifts.add(gift);
        JsonObject data = new JsonObject();
        data.addProperty("transactionId", gift.transactionId);
        return ok(data);
    }

    // ---- notifications ----

    private String notificationToken(Req r) {
        JsonObject body = r.json();
        JsonObject app = body == null ? null : app(str(body, "appPackageName"));
        if (app == null) return fail(-1, "unknown appPackageName");
        if (!signed(r, app)) return fail(-1, "invalid request signature");
        if (!app.get("appId").getAsString().equals(str(body, "appId"))) return fail(-1, "appId does not match appPackageName");
        if (empty(str(body, "deviceId")) || empty(str(body, "fcmToken"))) return fail(-1, "deviceId and fcmToken are required");
        Accounts.Session s = accounts.sessionByIdToken(r.bearer());
        body.addProperty("user_id", s == null ? null : s.account.userId);
        notificationTokens.put(str(body, "deviceId") + "|" + str(body, "appPackageName"), body);
        return ok("token saved");
    }

    private String notificationEvent(Req r) {
        JsonObject body = r.json();
        JsonObject app = body == null ? null : app(str(body, "appPackageName"));
        if (app == null) return fail(-1, "unknown appPackageName");
        if (!signed(r, app)) return fail(-1, "invalid request signature");
        if (empty(str(body, "trackId")) || empty(str(body, "eName"))) return fail(-1, "trackId and eName are required");
        Accounts.Session s = accounts.sessionByIdToken(r.bearer());
        body.addProperty("user_id", s == null ? null : s.account.userId);
        notificationEvents.add(body);
        return ok("event saved");
    }

    // ---- payment ----

    private JsonObject product(String appPackage, String productId) {
        if (productId == null || !products.has(appPackage)) return null;
        for (JsonElement p : products.getAsJsonArray(appPackage)) {
            if (productId.equals(str(p.getAsJsonObject(), "product_id"))) return p.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject orderData(Order order) {
        JsonObject data = new JsonObject();
        data.addProperty("order_code", order.orderCode);
        data.addProperty("product_id", order.productId);
        data.addProperty("amount", order.amount);
        return data;
    }

    private String initOrder(Req r) {
        Accounts.Session s = accounts.sessionByAccess(r.bearer());
        if (s == null) return fail(TOKEN_INVALID, "access token invalid or expired");
        JsonObject body = r.json();
        JsonObject app = body == null ? null : appByClientId(str(body, "client_id"));
        if (app == null) return fail(-1, "unknown client_id");
        String appPackage = app.get("packageId").getAsString();
        JsonObject product = product(appPackage, str(body, "makercode"));
        if (product == null) return fail(-1, "unknown product: " + str(body, "makercode"));
        if (empty(str(body, "characterId")) || empty(str(body, "serverId"))) {
            return fail(-1, "characterId and serverId are required");
        }
        Order order = new Order();
        order.orderCode = "ORD" + (100000 + nextOrder++);
        order.userId = s.account.userId;
        order.appPackage = appPackage;
        order.productId = str(product, "product_id");
        order.amount = Long.parseLong(str(product, "price"));
        order.currency = str(product, "currency");
        order.characterId = str(body, "characterId");
        order.serverId = str(body, "serverId");
        orders.add(order);
        return ok(orderData(order));
    }

    private String confirmOrder(Req r) {
        Accounts.Session s = accounts.sessionByAccess(r.bearer());
        if (s == null) return fail(TOKEN_INVALID, "access token invalid or expired");
        JsonObject body = r.json();
        String transId = body == null ? null : str(body, "transId");
        Order order = orders.stream().filter(o -> o.orderCode.equals(transId)).findFirst().orElse(null);
        if (order == null || order.userId != s.account.userId) return fail(-1, "unknown order: " + transId);
        if (order.confirmed) return fail(-1, "order " + transId + " is already confirmed");
        String token = str(body, "b_code");
        if (empty(token)) return fail(-1, "purchase token (b_code) is required");
        if (orders.stream().anyMatch(o -> token.equals(o.purchaseToken))) {
            return fail(-1, "this purchase token has already confirmed another order");
        }
        if (body.has("makercode") && !order.productId.equals(str(body, "makercode"))) {
            return fail(-1, "the purchase is for another product than order " + transId);
        }
        order.confirmed = true;
        order.purchaseToken = token;
        return wrap(0, "Order " + order.orderCode + " paid: " + order.productId, orderData(order));
    }

    // ---- translations ----

    private String translationList(Req r) {
        String siteId = r.q("siteId") == null ? "" : r.q("siteId");
        if (!translations.has(siteId)) return fail(-1, "unknown siteId: " + siteId);
        JsonObject site = translations.getAsJsonObject(siteId);
        String lang = r.q("lang") == null ? "" : r.q("lang");
        return ok(site.has(lang) ? site.get(lang) : new JsonArray());
    }

    private String translationByKey(Req r) {
        String siteId = r.q("siteId") == null ? "" : r.q("siteId");
        if (!translations.has(siteId)) return fail(-1, "unknown siteId: " + siteId);
        JsonObject site = translations.getAsJsonObject(siteId);
        String lang = r.q("lang") == null ? "" : r.q("lang");
        if (site.has(lang)) {
            for (JsonElement t : site.getAsJsonArray(lang)) {
                if (str(t.getAsJsonObject(), "origin").equals(r.q("content"))) return ok(t);
            }
        }
        return fail(-1, "no translation for this content in " + lang);
    }

    // ---- tracking ----

    /** x-auth-signature = MD5(lowercase(x-auth-state + x-auth-time-ms + secret)). */
    private String collectEvents(Req r) {
        String state = r.header("x-auth-state");
        String time = r.header("x-auth-time-ms");
        String signature = r.header("x-auth-signature");
        boolean ok = state != null && time != null && signature != null && Arrays.stream(TRACKING_SECRETS)
                .anyMatch(secret -> md5((state + time + secret).toLowerCase()).equalsIgnoreCase(signature));
        if (!ok) return fail(-1, "invalid request signature");
        JsonObject body = r.json();
        if (body == null) return fail(-1, "body must be a JSON object");
        int count = 0;
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement event : e.getValue().getAsJsonArray()) {
                if (event.isJsonObject()) {
                    trackedEvents.add(event.getAsJsonObject());
                    count++;
                }
            }
        }
        if (count == 0) return fail(-1, "no events in the request");
        return ok(count);
    }

    // ---- helpers ----

    static String wrap(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    static String ok(Object data) {
        return wrap(0, "ok", data);
    }

    static String fail(int code, String message) {
        return wrap(code, message, null);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** A member as text (numbers and booleans too), or null when absent or JSON null. */
    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
    }

    private static Map<String, String> decodePairs(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JsonObject readData(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) throw new IOException("missing class-path resource /stubserver/" + name);
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            data.remove("_comment");
            return data;
        }
    }
}

/*
 * Stand-in for the servers the app and its SDK talk to, which can't be had here: a small working replacement on
 * loopback (JDK HttpServer) that keeps its state in memory. Tests start it on a free port; the "stub.server"
 * setting (a system property) points the hosts the code names at it. `main` runs it alone.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class StubServer {

    /** The backend's accounts: email to {user_id, password, firstname, username}. */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** The RSS feeds it serves, by path; MainActivity's feeds are there from the start. */
    public final Map<String, String> feeds = new ConcurrentHashMap<>();
    /** The news items GetData.php serves (title, link, pubDate); three are there from the start. */
    public final List<JSONObject> news = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/WebServices/Login.php", this::login);
        route("/WebServices/SignUp.php", this::signUp);
        route("/WebServices/ForgotPassword.php", this::forgotPassword);
        route("/WebServices/GetData.php", request -> status("1", "").put("news", new JSONArray(news)));
        for (int i = 1; i <= 3; i++) {
            try {
                news.add(new JSONObject().put("title", "Latest story " + i)
                        .put("link", "https://www.publisher.example/latest/" + i)
                        .put("pubDate", "Mon, " + (9 + i) + " Jan 2022 09:30:00 +0000"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        for (String name : new String[]{"top-stories", "politics", "business"}) {
            feeds.put("/feeds/" + name + ".xml", rss(name, name + " story one", name + " story two"));
        }
        server.createContext("/feeds/", exchange -> {
            String feed = feeds.get(exchange.getRequestURI().getPath());
            send(exchange, feed == null ? 404 : 200, "application/rss+xml", feed == null ? "" : feed);
        });
        server.createContext("/sdk-logs", this::receiveSdkLogs);
        sdkNetworkRoutes();
        consentRoutes();
        server.start();
    }

    /** Starts a server on a free port and points the "stub.server" setting at it. */
    public static StubServer startForRun() throws IOException {
        StubServer stub = new StubServer(0);
        System.setProperty("stub.server", stub.url());
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** An RSS document whose items have the given titles, a link each and one date a day apart. */
    public static String rss(String channel, String... titles) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>")
                .append(channel).append("</title>");
        for (int i = 0; i < titles.length; i++) {
            xml.append("<item><title>").append(titles[i]).append("</title><link>https://www.publisher.example/")
                    .append(channel).append('/').append(i + 1).append("</link><description>").append(titles[i])
                    .append("</description><pubDate>")
                    .append(DateTimeFormatter.ofPattern("EEE, d MMM yyyy HH:mm:ss Z", Locale.US)
                            .format(ZonedDateTime.of(2022, 1, 10 + i, 9, 30, 0, 0, ZoneOffset.UTC)))
                    .append("</pubDate></item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    private JSONObject login(JSONObject request) throws JSONException {
        JSONObject account = accounts.get(request.optString("email_id"));
        if (account == null || !account.getString("password").equals(request.optString("password"))) {
            return status("0", "Invalid email or password");
        }
        return status("1", "Login successful").put("data", new JSONObject().put("user_id", account.get("user_id")));
    }

    private synchronized JSONObject signUp(JSONObject request) throws JSONException {
        String email = request.optString("email_id");
        if (accounts.containsKey(email)) {
            return status("0", "This email is already registered");
        }
        JSONObject account = new JSONObject(request.toString()).put("user_id", String.valueOf(accounts.size() + 1));
        accounts.put(email, account);
        return status("1", "Registered").put("data", new JSONObject().put("user_id", account.get("user_id")));
    }

    private JSONObject forgotPassword(JSONObject request) throws JSONException {
        String email = request.optString("email_id");
        return accounts.containsKey(email)
                ? status("1", "A password reset link has been sent to " + email)
                : status("0", "No account is registered with " + email);
    }

    private static JSONObject status(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    // The SDK's exception upload (io.vallelin.xlog's ExceptionApi, POST sdk-logs).

    /** The exception logs the SDK uploaded, each as it sent it (className, error, total, stackTrace...). */
    public final List<JSONObject> sdkLogs = new CopyOnWriteArrayList<>();

    /** Needs an x-api-key; the body's data is the logs' JSON array, Base64-encoded when x-data-enc is true. */
    private void receiveSdkLogs(HttpExchange exchange) throws IOException {
        String apiKey = exchange.getRequestHeaders().getFirst("x-api-key");
        if (apiKey == null || apiKey.isEmpty()) {
            send(exchange, 403, "text/plain", "missing api key");
            return;
        }
        try {
            String data = new JSONObject(text(exchange)).getString("data");
            if ("true".equals(exchange.getRequestHeaders().getFirst("x-data-enc"))) {
                data = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
            }
            JSONArray logs = new JSONArray(data);
            for (int i = 0; i < logs.length(); i++) {
                sdkLogs.add(logs.getJSONObject(i));
            }
            send(exchange, 200, "text/plain", "");
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    /** The request body as text, unzipped when it came gzipped. */
    static String text(HttpExchange exchange) throws IOException {
        boolean gzip = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
        try (InputStream in = gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
        String text = text(exchange);
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    interface Route {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    /** Answers a JSON request body with a JSON object; a body that isn't JSON gets a 400. */
    void route(String path, Route route) {
        server.createContext(path, exchange -> {
            try {
                JSONObject answer = route.answer(body(exchange));
                send(exchange, 200, "application/json", answer.toString());
            } catch (JSONException e) {
                send(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
            }
        });
    }

    static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The SDK's network module (io.vallelin.networkmodule): uploads kept in order, its remote settings, the client's
    // IPv4 address. Every request must carry x-api-key: sdkApiKey; bodies may be gzipped.

    /** The api key the SDK's requests must carry. */
    public volatile String sdkApiKey = "standin-sdk-key";
    public final List<JSONObject> sdkLocations = new CopyOnWriteArrayList<>();
    public final List<JSONObject> sdkEvents = new CopyOnWriteArrayList<>();
    public final List<JSONObject> sdkBeacons = new CopyOnWriteArrayList<>();
    public final List<JSONObject> sdkSignalFrames = new CopyOnWriteArrayList<>();
    /** The settings document it serves (the SDK's remote config). */
    public volatile JSONObject sdkSettings;

    private void sdkNetworkRoutes() {
        try {
            sdkSettings = new JSONObject().put("android", new JSONObject().put("isNotLocal", true));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sdkUpload("/locations", sdkLocations);
        sdkUpload("/events", sdkEvents);
        sdkUpload("/beacons", sdkBeacons);
        sdkUpload("/signal-frames", sdkSignalFrames);
        sdkRoute("/settings", "GET", exchange -> sdkSettings.toString());
        sdkRoute("/ipv4", "GET", exchange ->
                new JSONObject().put("ip", exchange.getRemoteAddress().getAddress().getHostAddress()).toString());
    }

    interface SdkAnswer {
        String answer(HttpExchange exchange) throws IOException, JSONException;
    }

    /** A route that answers one method with JSON, after checking the api key (401 without the right one). */
    private void sdkRoute(String path, String method, SdkAnswer answer) {
        server.createContext(path, exchange -> {
            try {
                if (!sdkApiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
                    send(exchange, 401, "text/plain", "");
                } else if (!method.equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "text/plain", "");
                } else {
                    send(exchange, 200, "application/json", answer.answer(exchange));
                }
            } catch (JSONException e) {
                send(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
            }
        });
    }

    /** Keeps each object of a posted JSON array (gzipped or not). */
    private void sdkUpload(String path, List<JSONObject> kept) {
        sdkRoute(path, "POST", exchange -> {
            JSONArray items = new JSONArray(text(exchange));
            for (int i = 0; i < items.length(); i++) {
                kept.add(items.getJSONObject(i));
            }
            return "{}";
        });
    }

    // The SDK's consent server (io.vallelin.consent's RetrofitConsentApi) under /<CONSENT_STAGE>/consent/: it
    // recommends the consent UI of the jurisdiction where the location it is sent lies, keeps submitted consents per
    // advertising id and returns them as statuses. Every request must carry x-api-key: sdkApiKey (the SDK has one key
    // for its servers); ids are the SDK enums' ordinals (ui elements TITLE, BODY, ACCEPT, DECLINE, PRIVACY_POLICY,
    // SETTINGS, DO_NOT_SELL).

    /** The stage (first path segment) of the consent server's base URL. */
    public static final String CONSENT_STAGE = "v1";
    /** The statuses kept per advertising id, one per submitted consent, in order. */
    public final Map<String, List<JSONObject>> consentStatuses = new ConcurrentHashMap<>();

    private static final String[] CONSENT_JURISDICTIONS = {"GDPR", "CCPA", "NONE"};
    private static final int[][] CONSENT_ELEMENTS = {{0, 1, 2, 3, 4, 5}, {0, 1, 2, 3, 4, 6}, {0, 1, 2, 3, 4}};

    private void consentRoutes() {
        String base = "/" + CONSENT_STAGE + "/consent/";
        consentRoute(base + "recommended-ui", (exchange, body) -> {
            JSONObject geo = body.optJSONObject("geo_data");
            int jurisdiction = consentJurisdiction(geo == null ? Double.NaN : geo.optDouble("latitude"),
                    geo == null ? Double.NaN : geo.optDouble("longitude"));
            JSONArray ids = new JSONArray();
            JSONArray metadata = new JSONArray();
            for (int element : CONSENT_ELEMENTS[jurisdiction]) {
                ids.put(element);
                metadata.put(consentMetadata(jurisdiction, element));
            }
            return new JSONObject().put("epoch_date", System.currentTimeMillis())
                    .put("jurisdiction", CONSENT_JURISDICTIONS[jurisdiction])
                    .put("ui_element_ids", ids).put("recommended_ui_metadata", metadata);
        });
        consentRoute(base + "statuses", (exchange, body) -> {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(base + "statuses/")) {
                List<JSONObject> kept = consentStatuses.get(path.substring((base + "statuses/").length()));
                return new JSONObject().put("statuses", new JSONArray(kept == null ? List.of() : kept));
            }
            if (!"POST".equals(exchange.getRequestMethod()) || body.optString("gaid").isEmpty()) {
                return null;
            }
            JSONObject geo = body.optJSONObject("geo_data");
            int jurisdiction = consentJurisdiction(geo == null ? Double.NaN : geo.optDouble("latitude"),
                    geo == null ? Double.NaN : geo.optDouble("longitude"));
            JSONArray ids = body.optJSONArray("ui_element_ids");
            boolean coversAll = true;
            for (int element : CONSENT_ELEMENTS[jurisdiction]) {
                boolean shown = false;
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    shown |= ids.getInt(i) == element;
                }
                coversAll &= shown;
            }
            consentStatuses.computeIfAbsent(body.getString("gaid"), gaid -> new CopyOnWriteArrayList<>())
                    .add(new JSONObject().put("jurisdiction", CONSENT_JURISDICTIONS[jurisdiction])
                            .put("reconsent_required", !coversAll)
                            .put("responded_at", System.currentTimeMillis())
                            .put("consent_type", body.getInt("consent_type"))
                            .put("ui_element_ids", ids == null ? new JSONArray() : ids));
            return new JSONObject();
        });
    }

    /** 0 (GDPR) in Europe, 1 (CCPA) in California, else 2 (NONE). */
    private static int consentJurisdiction(double latitude, double longitude) {
        if (latitude >= 34 && latitude <= 72 && longitude >= -25 && longitude <= 45) {
            return 0;
        }
        return latitude >= 32.5 && latitude <= 42 && longitude >= -124.5 && longitude <= -114 ? 1 : 2;
    }

    private static JSONObject consentMetadata(int jurisdiction, int element) throws JSONException {
        String[] texts = {"Your privacy choices", "APP_NAME uses your location to show you local news ("
                + CONSENT_JURISDICTIONS[jurisdiction] + ").", "I agree", "No thanks", "How we use your data",
                "Ad settings", "Do Not Sell My Info"};
        String[] uris = {null, null, null, null, "https://consent.example/privacy", null,
                "https://consent.example/do-not-sell"};
        int[] types = {0, 0, 1, 1, 2, 2, 2};
        return new JSONObject().put("display_text", texts[element]).put("uri", uris[element])
                .put("placeholder", element == 1 ? "APP_NAME" : null)
                .put("ui_metadata_id", jurisdiction * 100 + element)
                .put("ui_element_id", element).put("ui_element_type_id", types[element]);
    }

    interface ConsentAnswer {
        /** The JSON answer, or null for a bad request. */
        JSONObject answer(HttpExchange exchange, JSONObject body) throws JSONException;
    }

    /** A consent route: checks the api key, gunzips the body, answers errors as {"message", "errorCode"}. */
    private void consentRoute(String path, ConsentAnswer answer) {
        server.createContext(path, exchange -> {
            JSONObject reply;
            int code = 200;
            try {
                if (!sdkApiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
                    code = 401;
                    reply = new JSONObject().put("message", "Invalid api key").put("errorCode", 401);
                } else {
                    InputStream in = exchange.getRequestBody();
                    if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                        in = new GZIPInputStream(in);
                    }
                    String text;
                    try (InputStream body = in) {
                        text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    reply = answer.answer(exchange, text.isEmpty() ? new JSONObject() : new JSONObject(text));
                    if (reply == null) {
                        code = 400;
                        reply = new JSONObject().put("message", "Bad request").put("errorCode", 400);
                    }
                }
            } catch (JSONException e) {
                code = 400;
                reply = new JSONObject(Map.of("message", String.valueOf(e.getMessage()), "errorCode", 400));
            }
            send(exchange, code, "application/json", reply.toString());
        });
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stand-in server at " + stub.url());
    }
}

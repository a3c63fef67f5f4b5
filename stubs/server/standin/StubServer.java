/*
 * Stand-in for the servers the app and its SDK talk to, which can't be had here: a small working replacement on
 * loopback (JDK HttpServer) that keeps its state in memory. Tests start it on a free port; the "stub.server"
 * setting (a system property) points the hosts the code names at it. `main` runs it alone.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.List;
import java.util.Locale;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class StubServer {

    /** The backend's accounts: email to {user_id, password, firstname, username}. */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** The RSS feeds it serves, by path; MainActivity's feeds are there from the start. */
    public final Map<String, String> feeds = new ConcurrentHashMap<>();
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/WebServices/Login.php", this::login);
        route("/WebServices/SignUp.php", this::signUp);
        route("/WebServices/ForgotPassword.php", this::forgotPassword);
        for (String name : new String[]{"top-stories", "politics", "business"}) {
            feeds.put("/feeds/" + name + ".xml", rss(name, name + " story one", name + " story two"));
        }
        server.createContext("/feeds/", exchange -> {
            String feed = feeds.get(exchange.getRequestURI().getPath());
            send(exchange, feed == null ? 404 : 200, "application/rss+xml", feed == null ? "" : feed);
        });
        sdkNetworkRoutes();
        server.createContext("/sdk-logs", this::receiveSdkLogs);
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

    /** Keeps each object of a posted JSON array, gunzipping a body sent with Content-Encoding: gzip. */
    private void sdkUpload(String path, List<JSONObject> kept) {
        sdkRoute(path, "POST", exchange -> {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            JSONArray items;
            try (InputStream body = in) {
                items = new JSONArray(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            for (int i = 0; i < items.length(); i++) {
                kept.add(items.getJSONObject(i));
            }
            return "{}";
        });
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stand-in server at " + stub.url());
    }
}

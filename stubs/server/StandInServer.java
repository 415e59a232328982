package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server (the open/gateway API the app reaches through NetManager), for
 * runs and tests on this machine. It listens on 127.0.0.1 only, keeps its state in memory and is
 * started with one company, its users and passwords, and its home app list from a data file
 * (stubs/server/users.json).
 *
 * Every answer is the envelope the app's requests open: {"success", "errorCode", "error", "data"}.
 * Sign-in hands out a token and secret; every other endpoint wants that token in the OAuth
 * Authorization header (oauth_token="...") that NetManager signs requests with, and answers
 * errorCode 2 without it.
 *
 * The app is pointed at it by the manifest meta-data open_endpoint (http://127.0.0.1:8090, the
 * port main listens on by default; tests start it on a free port and set the meta-data to it).
 */
public final class StandInServer {

    public static final String LOGIN = "/openaccess/user/login";
    public static final String APP_SETTING = "/cloudportal/app/getMobileApplicationSetting";
    public static final String HOME_APPS = "/appservice/threeTerminal/comApp/user/clientHomeAppList";

    /** The port of the manifest's open_endpoint. */
    public static final int DEFAULT_PORT = 8090;

    /** Error code of a request without a valid token (AuthErrorHandler: errorCode == 2). */
    public static final int ERROR_AUTH = 2;
    /** Error code of a sign-in with an unknown account or a wrong password. */
    public static final int ERROR_LOGIN = 10001;
    public static final String ERROR_LOGIN_TEXT = "Wrong account or password";

    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject company;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final JsonObject homeApps;
    /** Signed-in sessions: token to the account it was issued to. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private HttpServer http;

    public StandInServer(File dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        company = data.getAsJsonObject("company");
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            users.put(u.get("account").getAsString(), u);
        }
        homeApps = data.getAsJsonObject("homeApps");
    }

    /**
     * Starts listening on 127.0.0.1:port (0 picks a free port).
     */
    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(LOGIN, this::login);
        http.createContext(APP_SETTING, exchange -> signedIn(exchange, new JsonPrimitive(true)));
        http.createContext(HOME_APPS, exchange -> signedIn(exchange, homeApps));
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's open_endpoint setting names. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        JsonObject user = users.get(params.get("account"));
        if (user == null || !user.get("password").getAsString().equals(params.get("password"))) {
            send(exchange, envelope(false, ERROR_LOGIN, ERROR_LOGIN_TEXT, null));
            return;
        }
        String token = newSecret();
        String tokenSecret = newSecret();
        sessions.put(token, user.get("account").getAsString());
        JsonObject result = new JsonObject();
        for (String key : new String[]{"userId", "openId", "name", "department", "defaultPhone", "jobNo",
                "jobTitle", "email", "photoUrl", "isAdmin"}) {
            result.add(key, user.get(key));
        }
        result.addProperty("token", token);
        result.addProperty("tokenSecret", tokenSecret);
        result.addProperty("eid", company.get("eid").getAsString());
        result.addProperty("networkId", company.get("networkId").getAsString());
        result.addProperty("companyName", company.get("name").getAsString());
        send(exchange, envelope(true, 0, null, result));
    }

    private void signedIn(HttpExchange exchange, JsonElement data) throws IOException {
        drain(exchange);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher matcher = OAUTH_TOKEN.matcher(authorization == null ? "" : authorization);
        String token = matcher.find() ? URLDecoder.decode(matcher.group(1), "UTF-8") : null;
        if (token == null || !sessions.containsKey(token)) {
            send(exchange, envelope(false, ERROR_AUTH, "Not signed in", null));
            return;
        }
        send(exchange, envelope(true, 0, null, data));
    }

    private JsonObject envelope(boolean success, int errorCode, String error, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.addProperty("errorCode", errorCode);
        body.addProperty("error", error);
        body.add("data", data);
        return body;
    }

    private String newSecret() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /**
     * The request's parameters: a JSON object body, or a form body, or the query.
     */
    private Map<String, String> params(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        Map<String, String> params = new HashMap<>();
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(trimmed).getAsJsonObject().entrySet()) {
                params.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
            }
            return params;
        }
        String form = trimmed.isEmpty() ? exchange.getRequestURI().getRawQuery() : trimmed;
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private void drain(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void send(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * java server.StandInServer [PORT [DATA_FILE]]; the port defaults to 8090, the data file to
     * stubs/server/users.json.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/users.json");
        StandInServer server = new StandInServer(data).start(port);
        System.out.println("stand-in server on " + server.getBaseUrl());
    }
}

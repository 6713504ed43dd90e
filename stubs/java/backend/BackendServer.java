// Backend stand-in: a small HTTP server on 127.0.0.1 that answers the app's requests from in-memory state.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rm.bus100.utils.crypto.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wire format: POST form fields param (RSA "&k=v..." query string), encrypt_type, terminalType;
 * answer {"result": encrypt(inner JSON)}. The route is the last segment of the URL path. The update
 * package named by initVerify's url is served as plain bytes from the data file's folder.
 */
public class BackendServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final State state;
    private final Path dataFile;
    private final Map<String, Route> routes = new HashMap<String, Route>();

    private BackendServer(int port, State state, Path dataFile) throws IOException {
        this.state = state;
        this.dataFile = dataFile;
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** One line per route group. */
    private void registerRoutes() {
        InfoRoutes.register(this);
        BookingRoutes.register(this);
        AccountRoutes.register(this);
        PassengerRoutes.register(this);
        OrderRoutes.register(this);
        MainRoutes.register(this);
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the state read from the data file. */
    public static BackendServer start(int port) {
        Path path = Paths.get(System.getProperty("backend.data", "stubs/backend-data.json"));
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new BackendServer(port, GSON.fromJson(in, State.class), path);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The in-memory model, for route groups and tests. */
    public State state() {
        return state;
    }

    public void route(String name, Route route) {
        routes.put(name, route);
    }

    public static JsonObject ok() {
        JsonObject jo = new JsonObject();
        jo.addProperty("is_success", 1);
        jo.addProperty("error", "");
        return jo;
    }

    public static JsonObject fail(String error) {
        JsonObject jo = new JsonObject();
        jo.addProperty("is_success", 0);
        jo.addProperty("error", error);
        return jo;
    }

    /** An amount in fen ("12800", "12800.0"); empty text is 0. */
    static long fen(String text) {
        return text == null || text.isEmpty() ? 0 : (long) Double.parseDouble(text);
    }

    /** The page pageNo (from 1) of pageSize entries of the list; without them, all of it. */
    static JsonElement page(List<?> list, Map<String, String> params) {
        int pageNo = params.get("pageNo") == null ? 1 : Integer.parseInt(params.get("pageNo"));
        int pageSize = params.get("pageSize") == null ? list.size() : Integer.parseInt(params.get("pageSize"));
        int from = Math.min((pageNo - 1) * pageSize, list.size());
        return GSON.toJsonTree(list.subList(from, Math.min(from + pageSize, list.size())));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.equals(state.initVerify.get("url").getAsString())) {
            send(exchange, "application/vnd.android.package-archive", Files.readAllBytes(dataFile.resolveSibling(name)));
            return;
        }
        JsonObject answer;
        String result;
        try {
            Map<String, String> form = parse(readBody(exchange), true);
            String param = form.get("param");
            Map<String, String> params = param == null || param.isEmpty()
                    ? new HashMap<String, String>()
                    : parse(CryptoUtils.decrypt(param, state.privateKey), false);
            Route route = routes.get(name);
            synchronized (state) {
                answer = route == null ? fail("未知的请求: " + path) : route.answer(params);
            }
        } catch (Exception e) {
            answer = fail(e.toString());
        }
        try {
            JsonObject body = new JsonObject();
            body.addProperty("result", CryptoUtils.encrypt(GSON.toJson(answer), state.publicKey));
            result = body.toString();
        } catch (Exception e) {
            result = GSON.toJson(fail(e.toString()));
        }
        send(exchange, "application/json; charset=utf-8", result.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** "&k=v&k2=v2" into a map; form bodies are URL-decoded, the decrypted query string is not. */
    static Map<String, String> parse(String text, boolean urlDecode) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty() || eq == 0) {
                continue;
            }
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (urlDecode) {
                key = URLDecoder.decode(key, StandardCharsets.UTF_8);
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            }
            map.put(key, value);
        }
        return map;
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at http://127.0.0.1:" + server.port() + "/");
    }
}

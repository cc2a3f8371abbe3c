// Stand-in for the app's cloud API (the maker's cloud the app reaches through Retrofit and its login SDK):
// a small working server on 127.0.0.1. Every path answers the envelope {"code":0,"msg":"ok","data":...}
// (HTTP 200; a refusal has a non-zero code and data null), reads its parameters from the query, a form
// body or a multipart body, and needs a token from login in "accessToken" (or an Authorization header)
// unless the path is open. It also serves the pictures (/files/…) and pages (/pages/…) its answers link to.
// Paths live in AccountApi, CampusApi, VersionApi, DeviceBindApi and DeviceApi; data in Store, seeded from
// stubs/server/seed.json.
//
// Alone (after mvn -B -o test-compile):
//   java -cp target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar server.CloudServer [PORT [SEED]]
// In-process: CloudServer server = CloudServer.start(0); ... server.port() ...; server.stop();
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CloudServer {

    /** Port of a server started by main without an argument, unless this system property names another. */
    public static final String PORT_PROPERTY = "campus.server.port";
    public static final int DEFAULT_PORT = 18080;
    /** A seed file to use instead of the one on the class path (server/seed.json) or stubs/server/seed.json. */
    public static final String SEED_PROPERTY = "campus.server.seed";
    /** "true": print each request answered (method, path, parameters with the token masked, the answer's code). */
    public static final String LOG_PROPERTY = "campus.server.log";

    private static final Gson GSON = new Gson();
    private static final Gson ENVELOPE_GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static class Route {
        final boolean needsToken;
        final Handler handler;
        /** The handler's answer is an HTML page sent as it is, not the envelope. */
        boolean html;

        Route(boolean needsToken, Handler handler) {
            this.needsToken = needsToken;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Handler> plainRoutes = new HashMap<>();
    private volatile boolean log = Boolean.getBoolean(LOG_PROPERTY);
    private final Map<String, Long> held = new java.util.concurrent.ConcurrentHashMap<>();

    private CloudServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        AccountApi.register(this);
        CampusApi.register(this);
        VersionApi.register(this);
        DeviceBindApi.register(this);
        DeviceApi.register(this);
        BodyApi.register(this);
        KnowledgeApi.register(this);
        TestApi.register(this);
        ReportApi.register(this);
        ChildApi.register(this);
        TaskApi.register(this);
        MealsApi.register(this);
        HomeApi.register(this);
        RecordApi.register(this);
        SettingsApi.register(this);
        H5Api.register(this);
        DeviceDataApi.register(this);
        http.createContext("/", this::exchange);
    }

    /** Starts a server seeded from the default seed on port (0 = a free port), listening on 127.0.0.1. */
    public static CloudServer start(int port) {
        try (Reader seed = openSeed()) {
            return start(port, seed);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed", e);
        }
    }

    public static CloudServer start(int port, Reader seedJson) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            CloudServer server = new CloudServer(http, new Store(seedJson));
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", the base URL the app is pointed at. */
    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** How often the app reported a tap on the start-page advert dataId. */
    public int startPageCount(int dataId) {
        synchronized (store) {
            Integer count = store.startPageCounts.get(dataId);
            return count == null ? 0 : count;
        }
    }

    /** The data this server keeps; lock it while reading from another thread. */
    public Store store() {
        return store;
    }

    /** Adds a path that needs the token of a signed-in account. */
    void route(String path, Handler handler) {
        routes.put(path, new Route(true, handler));
    }

    /** Adds a path answered without a token (login, the start page). */
    void openRoute(String path, Handler handler) {
        routes.put(path, new Route(false, handler));
    }

    /** Adds a web page the app opens at an exact path (no token): the handler answers its HTML; ApiException is 404. */
    void pageRoute(String path, Handler handler) {
        Route route = new Route(false, handler);
        route.html = true;
        routes.put(path, route);
    }

    /** Adds a path of another service the app reaches on this host (TianBo): no token, and what the handler
     * returns is the whole reply, in that service's own shape, not the envelope. */
    void plainRoute(String path, Handler handler) {
        plainRoutes.put(path, handler);
    }

    /** A stored address made absolute: "/files/a.png" becomes "http://127.0.0.1:port/files/a.png". */
    String url(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty()) {
            return pathOrUrl;
        }
        return pathOrUrl.startsWith("/") ? origin() + pathOrUrl : pathOrUrl;
    }

    /** The next request of path is answered ms later, as over a slow network; other requests go on meanwhile. */
    public void holdNext(String path, long ms) {
        held.put(path, ms);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Long wait = held.remove(Request.normalizePath(exchange.getRequestURI().getRawPath()));
        if (wait != null) {
            new Thread(() -> {
                try {
                    Thread.sleep(wait);
                    exchange(exchange);
                } catch (IOException | InterruptedException e) {
                    exchange.close();
                }
            }).start();
            return;
        }
        try {
            Request request = new Request(exchange);
            if (request.path.startsWith("/files/") || request.path.startsWith("/pages/")) {
                int status = serveContent(exchange, request.path);
                log(request, "HTTP " + status);
                return;
            }
            Route page = routes.get(request.path);
            if (page != null && page.html) {
                int status = servePage(exchange, request, page.handler);
                log(request, "HTTP " + status);
                return;
            }
            Handler plain = plainRoutes.get(request.path);
            if (plain != null) {
                byte[] reply;
                synchronized (store) {
                    reply = ENVELOPE_GSON.toJson(plain.handle(request)).getBytes(StandardCharsets.UTF_8);
                }
                log(request, "HTTP 200");
                send(exchange, 200, "application/json;charset=UTF-8", reply);
                return;
            }
            JsonObject envelope;
            synchronized (store) {
                envelope = answer(request);
            }
            log(request, "code " + envelope.get("code"));
            send(exchange, 200, "application/json;charset=UTF-8",
                    ENVELOPE_GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 200, "application/json;charset=UTF-8",
                    ENVELOPE_GSON.toJson(envelope(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void log(Request request, String answer) {
        if (log) {
            Map<String, String> shown = new java.util.LinkedHashMap<>(request.params);
            if (shown.containsKey("accessToken")) {
                shown.put("accessToken", "***");
            }
            System.out.println("SERVER " + request.method + " " + request.path + " " + shown + " -> " + answer);
        }
    }

    private JsonObject answer(Request request) {
        try {
            Route route = routes.get(request.path);
            if (route == null) {
                throw new ApiException(ApiException.NOT_FOUND, "接口不存在: " + request.path);
            }
            if (route.needsToken) {
                String token = request.param("accessToken");
                token = token != null && !token.isEmpty() ? token : request.authorization;
                Store.Account account = store.accountByToken(token);
                if (account == null && store.endedCode(token) != null) {
                    throw new ApiException(store.endedCode(token), "账号在其他手机已登录");
                }
                if (account == null) {
                    throw new ApiException(ApiException.TOKEN_INVALID, "accessToken无效");
                }
                request.account = account;
            }
            return envelope(0, "ok", route.handler.handle(request));
        } catch (ApiException e) {
            return envelope(e.code, e.getMessage(), null);
        }
    }

    private static JsonObject envelope(int code, String msg, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return envelope;
    }

    private int servePage(HttpExchange exchange, Request request, Handler handler) throws IOException {
        String html;
        int status = 200;
        synchronized (store) {
            try {
                html = String.valueOf(handler.handle(request));
            } catch (ApiException e) {
                status = 404;
                html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + e.getMessage() + "</p></body></html>";
            }
        }
        send(exchange, status, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        return status;
    }

    private int serveContent(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        byte[] body = null;
        String type = null;
        synchronized (store) {
            if (path.startsWith("/files/")) {
                Store.StoredFile file = store.files.get(name);
                if (file != null) {
                    body = file.bytes;
                    type = file.contentType;
                }
            } else {
                Store.Page page = store.page(name);
                if (page != null) {
                    body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                            + "<title>" + page.title + "</title></head><body><h1>" + page.title + "</h1>"
                            + page.body + "</body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html;charset=UTF-8";
                }
            }
        }
        if (body == null) {
            send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return 404;
        }
        send(exchange, 200, type, body);
        return 200;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The seed named by -Dcampus.server.seed, else server/seed.json on the class path, else stubs/server/seed.json
     * in the working directory or one above it. */
    static Reader openSeed() throws IOException {
        String named = System.getProperty(SEED_PROPERTY);
        if (named != null && !named.isEmpty()) {
            return new InputStreamReader(new FileInputStream(named), StandardCharsets.UTF_8);
        }
        InputStream resource = CloudServer.class.getResourceAsStream("/server/seed.json");
        if (resource != null) {
            return new InputStreamReader(resource, StandardCharsets.UTF_8);
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File seed = new File(dir, "stubs/server/seed.json");
            if (seed.isFile()) {
                return new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8);
            }
        }
        throw new IOException("no seed: set -D" + SEED_PROPERTY + " or run from the project");
    }

    /** Arguments: [port [seed.json]]; the port defaults to -Dcampus.server.port or 18080. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.parseInt(System.getProperty(PORT_PROPERTY, String.valueOf(DEFAULT_PORT)));
        final CloudServer server;
        if (args.length > 1) {
            try (Reader seed = new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8)) {
                server = start(port, seed);
            }
        } else {
            server = start(port);
        }
        server.log = true;
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("CloudServer listening on " + server.origin());
        Thread.currentThread().join();
    }
}

/*
 * Stand-in for the strategy server of the ad publish layer (com.anythink.publish), which can't be
 * had here: a small HTTP server on 127.0.0.1 (the JDK's HttpServer) that answers the layer's
 * strategy request (a JSON POST to v2/open/cp_app naming its app_id) with the strategy the run
 * registered for that app: the high-price pool (h_price_pool), the placements (pre_pl),
 * parallel_req_num, pre_load_timeout and app_timeout, read at each request. An app not registered
 * gets HTTP 404, a request that is no JSON POST naming an app 400. The answer is gzipped when the
 * request accepts gzip. Runs point PublishConfig.configUrl at url().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

public class StrategyServer {
    private static final String PATH = "/v2/open/cp_app";

    /** One strategy request as the server received it. */
    public static class Call {
        /** Header names in lower case. */
        public final Map<String, String> headers = new HashMap<>();
        public final JSONObject body;

        Call(HttpExchange exchange, JSONObject body) {
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            this.body = body;
        }
    }

    /** The strategy of one app. */
    public static class App {
        final JSONArray highPricePool = new JSONArray();
        final JSONArray placements = new JSONArray();
        public volatile int parallelReqNum = 1;
        public volatile int preloadTimeout = 30000;
        public volatile int appTimeout = 30 * 60 * 1000;

        /**
         * Adds a placement (pre_pl): the app's placement id, its format code (0 native, 1 rewarded
         * video, 2 banner, 3 interstitial, 4 splash) and the core's placement id. launch: preloaded
         * at start; reload: loaded again after each show.
         */
        public synchronized App placement(String cpPlacementId, int format, String plId, boolean launch, boolean reload) {
            placements.put(json("cp_pl_id", cpPlacementId, "format", format, "pl_id", plId,
                    "launch_preload_sw", launch ? 1 : 0, "pre_load_sw", reload ? 1 : 0));
            return this;
        }

        /**
         * Adds a unit of the high-price pool of a format. atOnce: loaded at start without waiting
         * for the placements. It is checked every minute and reloaded when no ad is cached.
         */
        public synchronized App highPrice(int format, String plId, boolean atOnce) {
            highPricePool.put(json("format", format, "pl_id", plId, "pre_load_type", atOnce ? 2 : 1,
                    "req_pacing", 60000, "ad_cache", 1, "ad_ecpm", 0));
            return this;
        }

        synchronized JSONObject strategy() {
            return json("h_price_pool", highPricePool, "pre_pl", placements, "parallel_req_num", parallelReqNum,
                    "pre_load_timeout", preloadTimeout, "app_timeout", appTimeout);
        }
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private final HttpServer server;
    public final Map<String, App> apps = new ConcurrentHashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    private StrategyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static StrategyServer start() throws IOException {
        StrategyServer strategies = new StrategyServer();
        strategies.server.start();
        return strategies;
    }

    /** The strategy URL, for PublishConfig.configUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers an app (or returns the one registered) so the run can set its strategy. */
    public App register(String appId) {
        return apps.computeIfAbsent(appId, id -> new App());
    }

    /** The requests made for an app, in order. */
    public List<Call> callsFor(String appId) {
        List<Call> found = new CopyOnWriteArrayList<>();
        for (Call call : calls) {
            if (appId.equals(call.body.optString("app_id"))) {
                found.add(call);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        if (!PATH.equals(exchange.getRequestURI().getPath()) || !"POST".equals(exchange.getRequestMethod())) {
            status = 404;
            answer = "no such path: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        } else {
            JSONObject body = null;
            try {
                body = new JSONObject(text);
            } catch (JSONException e) {
                // answered 400 below
            }
            String appId = body == null ? "" : body.optString("app_id");
            App app = apps.get(appId);
            if (body != null) {
                calls.add(new Call(exchange, body));
            }
            if (appId.isEmpty()) {
                status = 400;
                answer = "no JSON body naming an app_id";
            } else if (app == null) {
                status = 404;
                answer = "unknown app_id: " + appId;
            } else {
                answer = app.strategy().toString();
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (status == 200 && accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json;charset=utf-8" : "text/plain;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

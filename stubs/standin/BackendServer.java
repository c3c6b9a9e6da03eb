/*
 * Stand-in for the game's backend server, which can't be had here: a small HTTP server on
 * 127.0.0.1 (the JDK's HttpServer) that answers the SDK's paths with the backend's envelope
 * {"status":200,"message":...,"data":...}, the data taken from the request and from what the run
 * registers (products and their settings). Runs point RiskControlAppInfo.online_url at url().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    /** One request as the server received it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new HashMap<>();
        public final String body;

        Call(HttpExchange exchange, String body) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().substring(1);
            query = decodeForm(exchange.getRequestURI().getRawQuery());
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            this.body = body;
        }

        /** The form or JSON body's fields, or the query's when there is no body. */
        public Map<String, String> params() {
            if (body.isEmpty()) {
                return query;
            }
            if (!body.trim().startsWith("{")) {
                return decodeForm(body);
            }
            Map<String, String> params = new HashMap<>();
            try {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("not JSON: " + body);
            }
            return params;
        }
    }

    /** Answers one path: the returned object becomes the envelope's data. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** A business refusal: the envelope carries this status and message and no data. */
    public static class Refusal extends Exception {
        final int status;

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** What the backend knows of a product. */
    public static class Product {
        public int privacyAgreementStatus = 2;
        public String isPermissionPopup = "1";
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final Map<String, Product> products = new ConcurrentHashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        routes.put("product_management/privacy_agreements/get_agreement_by_product_id", call -> {
            String productId = call.query.get("product_id");
            Product product = product(productId);
            JSONObject data = new JSONObject();
            data.put("privacy_agreement_status", product.privacyAgreementStatus);
            data.put("user_agreement_url", url() + "agreements/" + productId + "/user");
            data.put("privacy_agreement_url", url() + "agreements/" + productId + "/privacy");
            data.put("is_permission_popup", product.isPermissionPopup);
            return data;
        });
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a product (or returns the one registered) so the run can set what it answers. */
    public Product register(String productId) {
        return products.computeIfAbsent(productId, id -> new Product());
    }

    /** The latest request to a path, or null. */
    public Call last(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) {
                return calls.get(i);
            }
        }
        return null;
    }

    Product product(String productId) throws Refusal {
        Product product = productId == null ? null : products.get(productId);
        if (product == null) {
            throw new Refusal(404, "unknown product " + productId);
        }
        return product;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange, read(exchange.getRequestBody()));
        calls.add(call);
        Route route = routes.get(call.path);
        JSONObject envelope = new JSONObject();
        int httpStatus = 200;
        try {
            if (route == null) {
                httpStatus = 404;
                envelope.put("status", 404).put("message", "no such path: " + call.path);
            } else {
                try {
                    Object data = route.answer(call);
                    envelope.put("status", 200).put("message", "ok").put("data", data == null ? JSONObject.NULL : data);
                } catch (Refusal refusal) {
                    envelope.put("status", refusal.status).put("message", refusal.getMessage());
                }
            }
        } catch (Exception e) {
            httpStatus = 500;
        }
        byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> decodeForm(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }
}

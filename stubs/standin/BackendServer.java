/*
 * Stand-in for the game's backend server, which can't be had here: a small HTTP server on
 * 127.0.0.1 (the JDK's HttpServer) that answers the SDK's paths with the backend's envelope
 * {"status":200,"message":...,"data":...}, the data taken from the request and from what the run
 * registers (products and their settings). Runs point RiskControlAppInfo.online_url at url().
 * It also stands in for the withdrawal server (point RiskControlAppInfo.withdrawa_online_url at
 * url()) and for the time source of real-name authentication, whose Date header the SDK reads
 * (point AuthenticationSetting.net_time_url at url() + "time").
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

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

    /** A whole reply body, for paths whose reply is not (only) the envelope. */
    public static class Reply {
        final JSONObject json;

        public Reply(JSONObject json) {
            this.json = json;
        }
    }

    /** An account the backend opened at a player's first login. */
    public static class Account {
        /** The backend's day (UTC+8), which "first day" counts in. */
        private static final ZoneOffset DAY_ZONE = ZoneOffset.ofHours(8);

        public final String userId;
        public final String token = UUID.randomUUID().toString();
        public final Instant created = Instant.now();

        Account(String key) {
            userId = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8);
        }

        JSONObject json() throws Exception {
            return new JSONObject().put("user_id", userId).put("access_token", token)
                    .put("create_time", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(created))
                    .put("is_first_day", LocalDate.ofInstant(created, DAY_ZONE).equals(LocalDate.now(DAY_ZONE)));
        }
    }

    /** What the backend knows of a product. */
    public static class Product {
        public int privacyAgreementStatus = 2;
        public String isPermissionPopup = "1";
        /** The ad switch that ad_plays/is_play answers. */
        public boolean isPlay = true;
        /** The ad scene (an app placement id) that user_ecpms/ecpm_rule answers. */
        public String adSceneId;
        /** The scene eCPM the SDK last reported to user_ecpms/ecpm. */
        public String userEcpm;
        /** What natural_flow_fake_page_status answers: 1 natural flow, 2 the fake page. */
        public int fakePageStatus = 1;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final Map<String, Product> products = new ConcurrentHashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    /** Device ids (query_id, deviceid, imei, androidid or mac) the device check refuses. */
    public final Set<String> flaggedDevices = ConcurrentHashMap.newKeySet();
    /** Reyun attribution fields of a device, by its query id. */
    public final Map<String, Map<String, String>> attributions = new ConcurrentHashMap<>();
    /** Accounts by login key: "visitor:product:deviceid" or "wechat:product:code". */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Play time reported by the heartbeat, seconds by user id. */
    public final Map<String, Integer> playSeconds = new ConcurrentHashMap<>();
    private final Map<String, Integer> deviceChecks = new ConcurrentHashMap<>();
    /** The risk-control switches that get_config_status answers, under the backend's names. */
    public final Map<String, String> switches = new ConcurrentHashMap<>(Map.of("open_real_name_authentication_status", "1",
            "anti_addiction_status", "1", "mobile_phone_bind_status", "1"));
    /** The backend's clock, which judge_holiday reads (a run may set it). */
    public volatile Clock clock = Clock.systemDefaultZone();
    /** The last verification code sent to each phone number (the SMS a player would get). */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** A player's attributes (bound phone, real name, withdrawal totals) by user id. */
    public final Map<String, Map<String, String>> attributes = new ConcurrentHashMap<>();
    /** Gold the game added for a player (ad_plays/add_gold), by user id. */
    public final Map<String, Long> gold = new ConcurrentHashMap<>();
    /** The eCPM (ecpm_api) the ad platform reported for an ad source, by ad source id. */
    public final Map<String, String> adSourceEcpms = new ConcurrentHashMap<>();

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
        addLoginRoutes();
        addScreenRoutes();
        addAdRoutes();
        addStartUpRoutes();
    }

    /** The device check, the logins and what runs on a logged-in player's identity. */
    private void addLoginRoutes() {
        routes.put("sdk/v1/user/cheats/check", call -> {
            product(call.headers.get("productid"));
            Map<String, String> device = call.params();
            boolean flagged = false;
            for (String id : new String[] {"query_id", "deviceid", "imei", "androidid", "mac"}) {
                flagged |= flaggedDevices.contains(String.valueOf(device.get(id)));
            }
            int checks = deviceChecks.merge(String.valueOf(device.get("query_id")), 1, Integer::sum);
            JSONObject type = new JSONObject().put("cheat_type", flagged ? 1 : 0).put("duplicate_times", checks - 1);
            return new Reply(new JSONObject().put("status", 200).put("message", "ok").put("data", !flagged).put("type", type));
        });
        routes.put("user_management/login/visitor", call -> {
            String productId = call.headers.get("productid");
            product(productId);
            String key = "visitor:" + productId + ":" + call.params().get("deviceid");
            return open(key).json();
        });
        routes.put("user_management/login/wechat", call -> {
            String productId = call.headers.get("productid");
            product(productId);
            String key = "wechat:" + productId + ":" + call.params().get("code");
            return open(key).json();
        });
        routes.put("user_management/login/no_password_login", call -> {
            product(call.headers.get("productid"));
            String token = call.params().get("access_token");
            for (Account account : accounts.values()) {
                if (account.token.equals(token)) {
                    return account.json();
                }
            }
            throw new Refusal(401, "invalid access_token");
        });
        routes.put("sdk/v1/user/game_times", call -> {
            String userId = call.headers.get("userid");
            account(userId);
            int total = playSeconds.merge(userId, Integer.parseInt(call.params().get("time")), Integer::sum);
            return new JSONObject().put("user_id", userId).put("total_time", total);
        });
        routes.put("sdk/v1/user/reyun_attributes", call ->
                new JSONObject(attributions.getOrDefault(String.valueOf(call.query.get("oaid")), Map.of())));
        routes.put("sdk/v1/key_behavior/key_behaviors/hot_cloud_key_behavior_report", call -> {
            // This service answers {"code","msg"}: what its client, server.utils.HttpUtils, reads.
            String token = call.headers.get("access-token");
            boolean known = accounts.values().stream().anyMatch(account -> account.token.equals(token));
            return new Reply(new JSONObject().put("code", known ? 200 : 401).put("msg", known ? "ok" : "unknown access-token"));
        });
    }

    /** The switches, the player's screens, the withdrawal server and the time source. */
    private void addScreenRoutes() {
        String codesPath = "api/v1/cancellation_validate_codes/";
        routes.put(codesPath + "get_config_status", call -> new JSONArray().put(new JSONObject(switches)));
        routes.put("product_management/real_name_authentication_registers", call -> {
            Map<String, String> params = call.params();
            String idCard = String.valueOf(params.get("id_card"));
            if (params.getOrDefault("user_name", "").trim().isEmpty() || !idCard.matches("\\d{17}[\\dXx]")) {
                throw new Refusal(400, "invalid name or id card");
            }
            try {
                LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (Exception e) {
                throw new Refusal(400, "invalid id card birth date");
            }
            if (params.get("uid") != null) {
                attributes.computeIfAbsent(params.get("uid"), id -> new ConcurrentHashMap<>()).put("real_name", params.get("user_name"));
            }
            return new JSONObject(params);
        });
        routes.put(codesPath + "judge_holiday", call -> {
            // Minors may play on Fridays, Saturdays and Sundays; next_time is the next such day.
            LocalDate today = LocalDate.now(clock);
            LocalDate next = today.plusDays(1);
            while (next.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) < 0) {
                next = next.plusDays(1);
            }
            return new JSONObject().put("is_holiday", today.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) >= 0)
                    .put("current_time", clock.instant().getEpochSecond()).put("next_time", next.toString());
        });
        routes.put(codesPath + "send_code", call -> {
            String tel = String.valueOf(call.query.get("tel"));
            if (!tel.matches("1\\d{10}")) {
                throw new Refusal(400, "invalid phone number");
            }
            codes.put(tel, String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000)));
            return new JSONObject().put("tel", tel);
        });
        routes.put(codesPath + "verify_by_tel", call -> {
            String tel = String.valueOf(call.query.get("tel"));
            if (!codes.remove(tel, String.valueOf(call.query.get("validate_code")))) {
                throw new Refusal(400, "wrong verification code");
            }
            attributes.computeIfAbsent(String.valueOf(call.query.get("uid")), id -> new ConcurrentHashMap<>()).put("phone_number", tel);
            return new JSONObject().put("tel", tel).put("uid", call.query.get("uid"));
        });
        routes.put(codesPath + "user_feedback", call -> new JSONObject(call.query));
        routes.put("user_management/wechat_users/delete", call -> {
            Map<String, String> params = call.params();
            if (!accounts.values().removeIf(account -> account.userId.equals(params.get("uid")) && account.token.equals(params.get("access_token")))) {
                throw new Refusal(401, "unknown uid or access_token");
            }
            attributes.remove(params.get("uid"));
            return new JSONObject().put("uid", params.get("uid"));
        });
        // The withdrawal server (RiskControlAppInfo.withdrawa_online_url), here on the same port.
        routes.put("api/v1/wechat_user/receive", call -> {
            String userId = call.headers.get("userid");
            account(userId);
            BigDecimal amount;
            try {
                amount = new BigDecimal(call.params().get("amount"));
            } catch (Exception e) {
                throw new Refusal(400, "invalid amount");
            }
            if (amount.signum() <= 0) {
                throw new Refusal(400, "invalid amount");
            }
            Map<String, String> player = attributes.computeIfAbsent(userId, id -> new ConcurrentHashMap<>());
            player.merge("withdraw_total", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
            player.merge("amount_total", amount.toPlainString(), (a, b) -> new BigDecimal(a).add(amount).toPlainString());
            return new JSONObject().put("wx_commercial_tenant", UUID.randomUUID().toString());
        });
        routes.put("api/v1/system_app/wechat_user_attributes/find", call -> {
            String userId = call.query.get("uid");
            return new JSONObject(attributes.getOrDefault(userId, Map.of())).put("register_time", account(userId).json().get("create_time"))
                    .putOpt("total_points", gold.get(userId)).putOpt("total_duration", playSeconds.get(userId));
        });
        // The time source of real-name authentication: the JDK's server puts a Date header on
        // every answer, which is what the SDK reads.
        routes.put("time", call -> new JSONObject().put("time", System.currentTimeMillis()));
    }

    /** The ad switch, the ad scene and its eCPM, and the ad sources' eCPMs (com.example.topon). */
    private void addAdRoutes() {
        routes.put("sdk/v1/user/ad_plays/is_play", call -> new JSONObject().put("is_play", product(call.headers.get("productid")).isPlay));
        routes.put("sdk/v1/user/user_ecpms/ecpm_rule", call -> new JSONObject().put("ad_scene_id", product(call.headers.get("productid")).adSceneId));
        routes.put("sdk/v1/user/user_ecpms/ecpm", call -> {
            String ecpm = call.params().get("ecpm");
            product(call.headers.get("productid")).userEcpm = ecpm;
            return new JSONObject().put("ecpm", ecpm);
        });
        // The ad source id is the path's last segment (see handle).
        routes.put("sdk/v1/topon/topon_full_report/", call -> {
            String id = call.path.substring(call.path.lastIndexOf('/') + 1);
            String ecpm = adSourceEcpms.get(id);
            if (ecpm == null) {
                throw new Refusal(404, "unknown ad source " + id);
            }
            return new JSONObject().put("ecpm_api", ecpm);
        });
    }

    /** The start-up's fake-page switch and the game's gold (HGRiskControlSystemCenter). */
    private void addStartUpRoutes() {
        routes.put("sdk/v1/store_audit/store_audits/natural_flow_fake_page_status", call -> product(call.headers.get("productid")).fakePageStatus);
        routes.put("sdk/v1/user/ad_plays/add_gold", call -> {
            String userId = call.headers.get("userid");
            account(userId);
            long total = gold.merge(userId, Long.parseLong(call.params().get("gold_count")), Long::sum);
            return new JSONObject().put("user_id", userId).put("gold_total", total);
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

    /** The account of a login key, opened on its first login (a run may open one itself). */
    public Account open(String key) {
        return accounts.computeIfAbsent(key, Account::new);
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

    /** The account of a logged-in player, or a 401 for an id the backend never gave. */
    Account account(String userId) throws Refusal {
        return accounts.values().stream().filter(account -> account.userId.equals(userId)).findFirst()
                .orElseThrow(() -> new Refusal(401, "unknown user " + userId));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange, read(exchange.getRequestBody()));
        calls.add(call);
        Route route = routes.getOrDefault(call.path, routes.get(call.path.substring(0, call.path.lastIndexOf('/') + 1)));
        JSONObject envelope = new JSONObject();
        int httpStatus = 200;
        try {
            if (route == null) {
                httpStatus = 404;
                envelope.put("status", 404).put("message", "no such path: " + call.path);
            } else {
                try {
                    Object data = route.answer(call);
                    if (data instanceof Reply) {
                        envelope = ((Reply) data).json;
                    } else {
                        envelope.put("status", 200).put("message", "ok").put("data", data == null ? JSONObject.NULL : data);
                    }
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

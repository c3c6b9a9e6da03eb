/*
 * Stand-in for the ad SDK's servers (com.tencent.klevin), which can't be had here: one small HTTP
 * server on 127.0.0.1 (the JDK's HttpServer) that plays
 * - the ad server: v2/ssp/get_ads_comp reads the protobuf SspRequestComp and answers an
 *   SspResponseComp with one ad per requested position, built from the request and the template the
 *   run registered for that position; a position not registered gets the no-ad code; with
 *   noPositions set it answers success with no positions;
 * - the config server: api/ad_conf/read answers the cloud config of the media_app_id: the switches
 *   the run registered for that app, and every registered template with its url here;
 * - the template server: template/<id> serves a registered template's HTML, material/<posId>.png
 *   an ad's image.
 * Runs point BaseAdLoader.sspHost and ConfigLoader.configHost at url().
 */
package standin;

import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class KlevinAdServer {
    /** The code of a position without ads, and of a request from an unknown app. */
    public static final int NO_AD = 204;
    public static final int UNKNOWN_APP = 403;

    private final HttpServer server;
    /** Registered apps: media app id to its klevinsdk switches (e.g. "webview_pool": 1). */
    public final Map<String, JSONObject> apps = new ConcurrentHashMap<>();
    /** Registered ad positions: position id to the template of its ads. */
    public final Map<Long, Long> positions = new ConcurrentHashMap<>();
    /** Registered templates: template id to its HTML. */
    public final Map<Long, String> templates = new ConcurrentHashMap<>();
    /** Whether the ad server answers success with no positions at all. */
    public volatile boolean noPositions;
    /** How long the ad server takes to answer. */
    public volatile long adDelayMs;
    /** The paths asked, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    private KlevinAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static KlevinAdServer start() throws IOException {
        KlevinAdServer klevin = new KlevinAdServer();
        klevin.server.start();
        return klevin;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public String templateUrl(long templateId) {
        return url() + "template/" + templateId;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        calls.add(path);
        try {
            if (path.equals("v2/ssp/get_ads_comp")) {
                Thread.sleep(adDelayMs);
                Sspservice.SspRequestComp request = MessageNano.mergeFrom(new Sspservice.SspRequestComp(),
                        exchange.getRequestBody().readAllBytes());
                reply(exchange, 200, "application/x-protobuf", MessageNano.toByteArray(ads(request)));
            } else if (path.equals("api/ad_conf/read")) {
                reply(exchange, 200, "application/json", config(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("template/") && templates.containsKey(number(path))) {
                reply(exchange, 200, "text/html", templates.get(number(path)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("material/") && positions.containsKey(number(path))) {
                reply(exchange, 200, "image/png", image(number(path)));
            } else {
                reply(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Sspservice.SspResponseComp ads(Sspservice.SspRequestComp request) {
        Sspservice.SspResponseComp response = new Sspservice.SspResponseComp();
        response.requestId = request.requestId;
        if (request.app == null || !apps.containsKey(String.valueOf(request.app.appId))) {
            response.code = UNKNOWN_APP;
            response.errMsg = "unknown app " + (request.app != null ? request.app.appId : "");
            return response;
        }
        if (noPositions) {
            return response;
        }
        response.posAd = new Sspservice.PosAd[request.position.length];
        for (int i = 0; i < request.position.length; i++) {
            Sspservice.PosAd posAd = new Sspservice.PosAd();
            posAd.posId = request.position[i].posId;
            Long template = positions.get(posAd.posId);
            if (template == null) {
                posAd.code = NO_AD;
            } else {
                Sspservice.Ad ad = new Sspservice.Ad();
                ad.adId = request.requestId + "-" + posAd.posId;
                ad.template = template;
                ad.creativeUrl = url() + "material/" + posAd.posId + ".png";
                posAd.ad = new Sspservice.Ad[] {ad};
            }
            response.posAd[i] = posAd;
        }
        return response;
    }

    private String config(String query) throws Exception {
        String appId = query.replaceAll(".*media_app_id=([^&]*).*", "$1");
        JSONObject switches = apps.get(appId);
        if (switches == null) {
            return new JSONObject().put("code", UNKNOWN_APP).put("msg", "unknown app " + appId).toString();
        }
        JSONArray ids = new JSONArray();
        JSONArray list = new JSONArray();
        for (Long id : templates.keySet()) {
            ids.put(id);
            list.put(new JSONObject().put("template_id", id).put("template_url", templateUrl(id)));
        }
        JSONObject conf = new JSONObject().put("klevinsdk", switches)
                .put("ad_strategy", new JSONArray().put(new JSONObject().put("teamplate", ids).put("template_list", list)));
        JSONObject data = new JSONObject().put("match_rule", "media_app_id=" + appId).put("confName", "app-" + appId)
                .put("conf", conf.toString());
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data).toString();
    }

    /** A plain square in a colour of its own for each position. */
    private static byte[] image(long posId) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((posId % 12) / 12f, 0.6f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static long number(String path) {
        return Long.parseLong(path.replaceAll("^[a-z]+/(\\d+)(\\.png)?$", "$1"));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Runs the same three checks against every HttpUtils copy listed in COPIES, one parameterized run
 * per class name. Before each run a local HttpServer on a free port is started that records each
 * request and answers by path. connect finds the copy's connect method by reflection, gives it a
 * proxy for its callback type that records the first callback method called, and waits until one
 * is called; the tests then compare the callback name and what the server recorded, with the POST
 * body format depending on FORM_COPIES.
 */
package com.example;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import game.ExampleGameRun;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

/** Each HttpUtils copy against a small local server, through its connect(url, method, json, activity, callback). */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HttpUtilsCopiesTest {

    /** The copies of HttpUtils. */
    private static final List<String> COPIES = List.of(
            "com.example.server.utils.HttpUtils",
            "com.example.utils.HttpUtils",
            "com.example.HGRiskControlSystem.utils.HttpUtils",
            "com.example.notification.utils.HttpUtils",
            "com.example.aboutus.utils.HttpUtils",
            "com.example.antiaddiction.utils.HttpUtils",
            "com.example.bindphone.utils.HttpUtils",
            "com.example.cancleaccount.utils.HttpUtils",
            "com.example.help.utils.HttpUtils",
            "com.example.realnameauthentication.utils.HttpUtils",
            "com.example.equipmentjudgment.utils.HttpUtils",
            "com.example.tourist.utils.HttpUtils",
            "com.example.wxutils.utils.HttpUtils",
            "com.example.wxwithdrawal.utils.HttpUtils",
            "com.example.tokenlogin.utils.HttpUtils",
            "com.example.topon.utils.HttpUtils");

    /** The copies whose POST body is a form (key=value&...) rather than JSON text. */
    private static final List<String> FORM_COPIES = List.of(
            "com.example.cancleaccount.utils.HttpUtils",
            "com.example.tourist.utils.HttpUtils",
            "com.example.wxutils.utils.HttpUtils",
            "com.example.tokenlogin.utils.HttpUtils",
            "com.example.topon.utils.HttpUtils");

    /**
     * "{0}" names each run after the class it tests, so a failure points at one copy.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> copies() {
        return COPIES.stream().map(copy -> new Object[] {copy}).collect(Collectors.toList());
    }

    /**
     * The query is kept raw, still URL-encoded, so the GET test decodes it itself.
     */
    record Request(String method, String query, String body) {
    }

    private final String copy;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public HttpUtilsCopiesTest(String copy) {
        this.copy = copy;
    }

    /** Answers /fail with 500 and no body, any other path with 200 and a body every copy takes for success. */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; connect reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Recorded before the response is sent, so by the time a copy's callback runs the
            // request is already in the list.
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
                    new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
            if (exchange.getRequestURI().getPath().equals("/fail")) {
                // -1 as the length sends the 500 with no body at all.
                exchange.sendResponseHeaders(500, -1);
            } else {
                byte[] body = "{\"code\":200,\"status\":200,\"msg\":\"ok\"}".getBytes(UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            // Closing the exchange ends the response so the copy's read completes.
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsItsParametersInTheQuery() throws Exception {
        // A GET sends the JSON object's text, URL-encoded, as the whole query string.
        assertEquals("onSuccess", connect("ok", "get", new JSONObject().put("a", "1")));
        assertEquals("{\"a\":\"1\"}", URLDecoder.decode(requests.get(0).query(), UTF_8));
    }

    @Test
    public void postSendsItsBodyOrNone() throws Exception {
        // A POST with null json sends an empty body and still succeeds.
        assertEquals("onSuccess", connect("ok", "post", null));
        assertEquals("", requests.get(0).body());

        // The value holds & and = so the body format shows: form copies must URL-encode it into a
        // single pair, JSON copies send it as is.
        assertEquals("onSuccess", connect("ok", "post", new JSONObject().put("v", "a&b=c")));
        String body = requests.get(1).body();
        if (FORM_COPIES.contains(copy)) {
            // Splitting on & gives exactly one pair only if the & inside the value was encoded.
            assertEquals(List.of("v=" + URLEncoder.encode("a&b=c", UTF_8)), Arrays.asList(body.split("&")));
        } else {
            assertEquals("a&b=c", new JSONObject(body).getString("v"));
        }
    }

    @Test
    public void errorStatusWithoutBodyIsAFailure() throws Exception {
        assertEquals("onFailure", connect("fail", "get", new JSONObject().put("a", "1")));
        assertEquals("onFailure", connect("fail", "post", new JSONObject().put("a", "1")));
        // Each connect sent one request: a failure is not retried.
        assertEquals(2, requests.size());
    }

    /** Calls a new instance's connect and returns the name of the callback method that ran. */
    private String connect(String path, String method, JSONObject json) throws Exception {
        Class<?> type = Class.forName(copy);
        // Takes the first public method named connect; each copy is expected to have one.
        Method connect = Arrays.stream(type.getMethods()).filter(m -> m.getName().equals("connect")).findFirst().get();
        // The fifth parameter (url, method, json, activity, callback) is the callback, so its
        // interface type is what the proxy implements.
        Class<?> callbackType = connect.getParameterTypes()[4];
        AtomicReference<String> called = new AtomicReference<>();
        Object callback = Proxy.newProxyInstance(callbackType.getClassLoader(), new Class<?>[] {callbackType},
                (proxy, m, args) -> {
                    // Only the first callback is kept, so a later one cannot change the result.
                    called.compareAndSet(null, m.getName());
                    return null;
                });
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
        // The activity argument is null; each copy gets a new instance.
        connect.invoke(type.getConstructor().newInstance(), url, method, json, null, callback);
        // Waits because the copies call back only after their request has finished.
        ExampleGameRun.waitFor(() -> called.get() != null);
        return called.get();
    }
}

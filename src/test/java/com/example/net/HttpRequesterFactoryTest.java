/*
 * Exercises HttpRequesterFactory and HttpSerialRequester against a JDK HttpServer on a free local
 * port. The server wraps the request's method, Content-type, raw query and body in a
 * status/message/data envelope. Each Result's data map is therefore that echo, so a test can read
 * exactly what was sent. The /fail path answers 500, /empty answers 200 with no body, and stopping
 * the server gives a refused connection, so all three failure paths can be driven. The last test
 * queues four requests on one serial requester and checks that the answers come in enqueue order
 * past the failures.
 */
package com.example.net;

import android.os.Looper;

import com.example.bean.StandardResponseModel;
import com.example.net.callback.RequestCallback;
import com.example.net.callback.RequestCallbackHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import game.ExampleGameRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterFactoryTest {

    private HttpServer server;
    private String base;

    /** Echoes method, content type, query and body as the envelope's data; /empty and /fail misbehave. */
    @Before
    public void startEcho() throws Exception {
        // Port 0 asks the OS for any free port; base is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] reply = new byte[0];
            int status = 200;
            if (path.equals("/fail")) {
                status = 500;
            } else if (!path.equals("/empty")) {
                try {
                    JSONObject data = new JSONObject()
                            .put("method", exchange.getRequestMethod())
                            .put("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-type")))
                            .put("query", String.valueOf(exchange.getRequestURI().getRawQuery()))
                            .put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    reply = new JSONObject().put("status", 200).put("message", "ok").put("data", data)
                            .toString().getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    status = 500;
                }
            }
            // A length of -1 tells HttpServer there is no response body, which is how /fail and
            // /empty reply; a length of 0 would mean a chunked body instead.
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopEcho() {
        server.stop(0);
    }

    /** Collects what RequestCallbackHelper hands on. */
    static class Result extends RequestCallbackHelper<StandardResponseModel<Map<String, String>>, Map<String, String>> {
        /**
         * A list shared between Results, into which each answer adds itself, so a test can compare
         * the order of answers with the order of requests.
         */
        final List<Result> answered;
        Map<String, String> data;
        String failure;
        boolean done;

        Result() {
            this(new ArrayList<>());
        }

        Result(List<Result> answered) {
            this.answered = answered;
        }

        @Override
        protected void onSuccess(Map<String, String> data) {
            this.data = data;
            // ArrayList.add returns true, so done flips only after this result is in answered; the
            // waiting test therefore never sees done before the order is recorded.
            done = answered.add(this);
        }

        @Override
        protected void onFailure(String message) {
            failure = message;
            done = answered.add(this);
        }
    }

    private Result await(Result result) throws Exception {
        ExampleGameRun.waitFor(() -> result.done);
        return result;
    }

    @Test
    public void typedRequestsCarryTheirBodiesAndParseTheEnvelope() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("name", "a b&c");

        Result get = new Result();
        // The builder encodes the space as +, so the echoed raw query is q=1+2, and a GET sends an
        // empty body.
        HttpRequesterFactory.get(new UrlBuilder().url(base + "get").addParameter("q", "1 2").build(), get);
        assertEquals("GET", await(get).data.get("method"));
        assertEquals("q=1+2", get.data.get("query"));
        assertEquals("", get.data.get("body"));

        Result query = new Result();
        // The map overload puts params in the query: the space becomes + and & becomes %26, so the
        // server sees name=a+b%26c.
        HttpRequesterFactory.get(base + "get", params, query);
        assertEquals(List.of("GET", "name=a+b%26c", ""), List.of(await(query).data.get("method"), query.data.get("query"), query.data.get("body")));

        Result json = new Result();
        // A post with a map sends a JSON body, so the Content-type starts with MediaType.JSON and
        // the body parses back to a b&c.
        HttpRequesterFactory.post(base + "json", params, json);
        assertEquals("POST", await(json).data.get("method"));
        assertEquals("a b&c", new JSONObject(json.data.get("body")).getString("name"));
        assertTrue(json.data.get("type").startsWith(MediaType.JSON));

        Result form = new Result();
        // Form encoding sends the same map as the body, with the same escapes the query used.
        HttpRequesterFactory.put(base + "form", null, params, MediaType.FORM_URLENCODED, form);
        assertEquals("PUT", await(form).data.get("method"));
        assertEquals("name=a+b%26c", form.data.get("body"));
    }

    static class Plain {
    }

    /** A callback on a plain base class: its model type comes from the interface. */
    static class Direct extends Plain implements RequestCallback<StandardResponseModel<Map<String, String>>> {
        /**
         * Volatile because the callback and the test's polling loop may run on different threads.
         */
        volatile Object answer;

        @Override
        public void onResponse(StandardResponseModel<Map<String, String>> model) {
            answer = model.getData();
        }

        @Override
        public void onError(String errorMessage) {
            answer = errorMessage;
        }
    }

    @Test
    public void callbackOnAPlainBaseClassGetsTheParsedModel() throws Exception {
        Direct direct = new Direct();
        HttpRequesterFactory.get(base + "get", direct);
        ExampleGameRun.waitFor(() -> direct.answer != null);
        assertEquals("GET", ((Map<?, ?>) direct.answer).get("method"));
    }

    @Test
    public void failuresEndInOnFailure() throws Exception {
        Result serverError = new Result();
        HttpRequesterFactory.get(base + "fail", serverError);
        assertNotNull(await(serverError).failure);

        Result emptyBody = new Result();
        HttpRequesterFactory.get(base + "empty", emptyBody);
        assertNotNull(await(emptyBody).failure);

        // After stop(0) the port refuses connections, which gives the third kind of failure.
        server.stop(0);
        Result refused = new Result();
        HttpRequesterFactory.get(base + "get", refused);
        assertNotNull(await(refused).failure);
    }

    @Test
    public void serialRequesterRunsInOrderPastAFailure() throws Exception {
        HttpSerialRequester<StandardResponseModel<Map<String, String>>> serial = new HttpSerialRequester<>();
        List<Result> answered = Collections.synchronizedList(new ArrayList<>());
        List<Result> results = new ArrayList<>();
        for (String path : new String[] {"empty", "fail", "one", "two"}) {
            Result result = new Result(answered);
            results.add(result);
            // Every Result shares the answered list, so the list records the order in which their
            // callbacks ran.
            serial.enqueue(new HttpRequester<>(new Request.Builder().url(base + path).method(Method.GET)
                    .body(new NoneBody()).build(), result));
        }
        ExampleGameRun.waitFor(() -> results.get(3).done);
        // Runs anything still posted to the main looper before the order is compared.
        shadowOf(Looper.getMainLooper()).idle();
        // Equal lists mean each request was answered exactly once and in enqueue order, including
        // the empty and the failing ones.
        assertEquals(results, answered);
        assertNotNull(results.get(1).failure);
        assertEquals("GET", results.get(3).data.get("method"));
    }
}

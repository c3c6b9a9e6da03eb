/*
 * Stand-in for the hosts the ad SDK downloads from (the servers of the apps' APKs, icons and
 * videos), which can't be had here: an HTTP server on 127.0.0.1 (the JDK's HttpServer) that
 * serves the files the run registers, at files/<name>. It honours range requests (bytes=a-b and
 * bytes=a-: 206 with Content-Range; 416 past the end), answers a whole file with 200, and a name
 * not registered with 404. bytesPerSecond slows the sending so that a run can stop a download in
 * its middle; requests records each request's name and Range header.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KlevinFileServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Each request as "name Range" ("name" alone without a Range header), in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** 0 sends at full speed. */
    public volatile int bytesPerSecond;

    private KlevinFileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/files/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static KlevinFileServer start() throws IOException {
        KlevinFileServer files = new KlevinFileServer();
        files.server.start();
        return files;
    }

    /** Serves content under name; returns its url. */
    public String register(String name, byte[] content) {
        files.put(name, content);
        return url(name);
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(range != null ? name + " " + range : name);
        byte[] file = files.get(name);
        try {
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            Matcher m = range != null ? RANGE.matcher(range) : null;
            if (m == null || !m.matches()) {
                send(exchange, 200, file, 0, file.length);
                return;
            }
            long from = Long.parseLong(m.group(1));
            long to = m.group(2).isEmpty() ? file.length - 1 : Math.min(Long.parseLong(m.group(2)), file.length - 1);
            if (from >= file.length || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            send(exchange, 206, file, (int) from, (int) (to - from + 1));
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, int status, byte[] file, int offset, int length) throws IOException {
        exchange.sendResponseHeaders(status, length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = offset; at < offset + length; ) {
                int chunk = Math.min(8192, offset + length - at);
                out.write(file, at, chunk);
                out.flush();
                at += chunk;
                int speed = bytesPerSecond;
                if (speed > 0) {
                    Thread.sleep(chunk * 1000L / speed);
                }
            }
        } catch (IOException | InterruptedException e) {
            // The client went away (a paused or deleted download): nothing more to send.
        }
    }
}

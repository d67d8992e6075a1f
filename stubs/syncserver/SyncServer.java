package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: a small replacement for the app's sync server, on 127.0.0.1 only. It accepts
 * POST .../savereading.php, prints and keeps each JSON body, and answers 200 with {"status":"ok"}.
 * Start: java stubs/syncserver/SyncServer.java PORT, then run the app with
 * -Dthermeeno.server=http://127.0.0.1:PORT/
 */
public class SyncServer {

    private static final List<String> received = new ArrayList<>();

    private final HttpServer server;

    /**
     * Port 0 picks a free port; see getPort.
     */
    public SyncServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = 404;
                byte[] answer = "{\"status\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
                if ("POST".equals(exchange.getRequestMethod())
                        && exchange.getRequestURI().getPath().endsWith("/savereading.php")) {
                    String body = readAll(exchange.getRequestBody());
                    synchronized (received) {
                        received.add(body);
                    }
                    System.out.println("savereading.php: " + body);
                    code = 200;
                    answer = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(code, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The address to give the app as thermeeno.server.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The JSON bodies received so far, oldest first.
     */
    public static List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        SyncServer server = new SyncServer(Integer.parseInt(args[0]));
        System.out.println("Sync server stand-in listening on " + server.getUrl());
    }
}

/*
 * Runs a loopback HTTP server that records each request and answers with a fixed status and body,
 * so tests can drive the SDK's network calls without leaving the machine. The constructor binds a
 * free port and starts serving at once, url() gives the address to send requests to, and close()
 * stops it. waitFor lets background replies be delivered by advancing the paused main looper while
 * real time passes.
 */
package com.quavedor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A server on this machine's loopback that answers every request with one status and body, and keeps the requests. */
public class LocalServer implements AutoCloseable {
    /**
     * Requests arrive on the server's own threads while the test thread reads the list, which is
     * why the list is copy-on-write.
     */
    private final HttpServer server;
    /** Each request as "path?query body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public LocalServer(int status, byte[] body) throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The entry is the raw request URI plus a space plus the body, so a request with no
            // body ends in a space, as in "/user/login?p1=a ".
            requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 tells HttpServer there is no body; otherwise the exact byte count is
            // sent as a fixed length.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public LocalServer(int status, String body) throws IOException {
        this(status, body.getBytes(StandardCharsets.UTF_8));
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the main looper, with its clock, until done holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass moves the looper clock 50 ms, running main-thread tasks posted by background
        // threads, then sleeps 20 ms of real time; 500 passes make the ten seconds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The condition is checked again, so one that comes true on the last pass still succeeds.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}

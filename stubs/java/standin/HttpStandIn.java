// Shared by the stand-ins for the app's web server and update server: a JDK HTTP server on
// 127.0.0.1 that records and prints every request. Not part of the app.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

abstract class HttpStandIn {
    private final int requestedPort;
    private final String tag;
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    /**
     * @param port 0 picks a free port; see {@link #getPort()}
     */
    HttpStandIn(int port, String tag) {
        this.requestedPort = port;
        this.tag = tag;
    }

    /** Adds the stand-in's handlers to a new server. */
    abstract void addContexts(HttpServer server);

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        addContexts(server);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app's setting, e.g. http://127.0.0.1:7855. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Every request so far, oldest first, as "METHOD /path?query" with the query URL-decoded (a
     * POST form body is not part of it).
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    void record(HttpExchange exchange) throws IOException {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + (rawQuery == null ? "" : "?" + URLDecoder.decode(rawQuery, "UTF-8"));
        synchronized (requests) {
            requests.add(line);
        }
        System.out.println("[" + tag + "] " + line);
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    void printListening(String property) {
        System.out.println("[" + tag + "] listening on " + getBaseUrl()
                + " (run the app with -D" + property + "=" + getBaseUrl() + ")");
    }
}

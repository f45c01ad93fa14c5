/*
 * Serves fixed HTTP replies on a loopback port for the network tests. The constructor binds a free
 * port and routes every path to handle, which records the request as a Hit, looks up the Reply set
 * by reply() for that exact path, and writes it. count() then tallies hits by path. Both
 * collections are concurrent because the test thread sets and reads them while the server thread
 * handles requests.
 */
package com.miui.video.common.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A loopback HTTP server standing in for the app server in tests: each path answers with the
 * status, headers and JSON body set for it, and every request is recorded.
 */
final class LocalServer implements AutoCloseable {

    static final class Reply {
        final int code;
        final String body;
        final String[] headers;

        /**
         * Headers come as alternating name and value strings.
         */
        Reply(int code, String body, String... headers) {
            this.code = code;
            this.body = body;
            this.headers = headers;
        }
    }

    static final class Hit {
        final String path;
        final String query;
        final Map<String, List<String>> headers;

        Hit(HttpExchange exchange) {
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            headers = exchange.getRequestHeaders();
        }
    }

    private final HttpServer server;
    private final Map<String, Reply> replies = new ConcurrentHashMap<>();
    final List<Hit> hits = new CopyOnWriteArrayList<>();

    LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, read back by url(); a backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL of the server, ending in '/'. */
    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void reply(String path, int code, String body, String... headers) {
        replies.put(path, new Reply(code, body, headers));
    }

    int count(String path) {
        int n = 0;
        for (Hit hit : hits) {
            if (hit.path.equals(path)) n++;
        }
        return n;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Recorded before the reply is chosen, so requests to unconfigured paths are counted too.
        hits.add(new Hit(exchange));
        Reply reply = replies.get(exchange.getRequestURI().getPath());
        if (reply == null) reply = new Reply(404, "{}");
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        // Reads the headers in pairs; a trailing name without a value is ignored.
        for (int i = 0; i + 1 < reply.headers.length; i += 2) {
            exchange.getResponseHeaders().add(reply.headers[i], reply.headers[i + 1]);
        }
        // The declared length must equal the bytes written below; closing the body stream in the
        // try block ends the exchange.
        exchange.sendResponseHeaders(reply.code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}

// Stand-in for the plug-in's backend (HostLib.getHostNow() is its base URL): a small HTTP server
// on 127.0.0.1 that serves /a/gj (startup config) and /a/pc (proxy config) from the JSON files
// it is given, and /a/km, a licence check, which always refuses.
package app.raltatra.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public final class Backend {
    private final HttpServer server;

    /** files: path ("/a/gj", "/a/pc") to the JSON file served there; a missing file answers 404. */
    public Backend(int port, Map<String, File> files) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            server.createContext(entry.getKey(), exchange -> {
                if (file.isFile()) {
                    send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, "{\"status\":0}");
                }
            });
        }
        server.createContext("/a/km", exchange ->
                send(exchange, 200, "{\"status\":0,\"result\":{\"code\":0,\"msg\":\"This key is not valid\"}}"));
        server.start();
    }

    /** The base URL to hand to the plug-in as its host (HostLib's "raltatra.host.url"). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

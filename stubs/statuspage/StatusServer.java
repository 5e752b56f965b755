/*
 * Stand-in for the maker's status page, which can't be had here: a loopback HTTP server whose
 * page carries <meta property="og:description" content="..."> with the status it was started with.
 */
package statuspage;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StatusServer {
    private final HttpServer server;

    public StatusServer(String status) throws IOException {
        final byte[] page = ("<html><head><meta property=\"og:description\" content=\"" + status
                + "\"></head><body></body></html>").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(page);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}

package newsserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the news RSS source (Google News), which can't be had here: a small local server on
 * 127.0.0.1 that a run or test starts. It answers every GET with the one RSS file it was given and
 * records the requested paths. The app reaches it through the default-preferences setting
 * "news_rss_server" that NewsRepository reads (set it to url()).
 */
public final class NewsStubServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public NewsStubServer(String rss) throws IOException {
        byte[] body = rss.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The server's address, for the setting "news_rss_server". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}

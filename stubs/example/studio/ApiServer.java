// Stand-in for the studio API server that bridge's URL names (that server can't be had here): a small HTTP
// server on loopback. Clients reach it as their HTTP proxy (http.proxyHost/http.proxyPort), so the URL stays.
package example.studio;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    private final HttpServer server;
    /** The request URIs received so far, oldest first; each is recorded before it is answered. */
    public final List<URI> received = new CopyOnWriteArrayList<>();

    /** Starts on a free loopback port. */
    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api.php", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        received.add(uri);
        String action = null;
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                if (pair.startsWith("Action=")) {
                    action = pair.substring("Action=".length());
                }
            }
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("Action", action);
            if ("ip2details".equals(action)) {
                answer.put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        System.out.println("studio API stand-in: answered " + uri + " with " + answer);
    }
}

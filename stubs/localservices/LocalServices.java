package localservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the remote web services the app calls (hosts these machines lack): one HTTP server on this
 * machine's loopback address. Each service answers under /name from the data files it is given in a folder,
 * and the system property mini.service.name is set to its address, which is the setting the app reads in
 * place of the remote host. Runs on the JVM only (tests and the start command).
 */
public final class LocalServices {
    /** The services by name; each reads its data from the folder given to {@link #start}. */
    private static final Map<String, Service> SERVICES = new LinkedHashMap<>();

    static {
        SERVICES.put("suggestions", new SuggestionService());
        SERVICES.put("news", new NewsService());
        SERVICES.put("speeddial", new SpeedDialService());
        SERVICES.put("games", new GamesService());
        SERVICES.put("files", new FileService());
    }

    /** One service: answers a request from the data folder. */
    public interface Service {
        void answer(HttpExchange exchange, File data) throws IOException;
    }

    private LocalServices() {
    }

    /** Starts every service on a free loopback port and points the app's settings at them. */
    public static HttpServer start(File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        for (Map.Entry<String, Service> e : SERVICES.entrySet()) {
            Service service = e.getValue();
            HttpHandler handler = exchange -> {
                try {
                    service.answer(exchange, data);
                } catch (RuntimeException | IOException ex) {
                    send(exchange, 500, "text/plain", String.valueOf(ex));
                }
            };
            server.createContext("/" + e.getKey(), handler);
            System.setProperty("mini.service." + e.getKey(), base + "/" + e.getKey());
        }
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool()); // a download's parts come at once
        server.start();
        return server;
    }

    /** The value of a query parameter of the request, decoded, or the fallback when it has none. */
    public static String param(HttpExchange exchange, String name, String fallback) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return fallback;
    }

    /** Sends a whole text answer. */
    public static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

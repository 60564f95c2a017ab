/*
 * Stand-in for the game's server, which can't be had here. A small HTTP server on this machine
 * that answers the game's two requests, keeping everything in memory:
 *   GET /version?id=..&v=..                          -> the newest version given at start
 *   GET /score?id=..&p=..&u=..&name=..&score=..      -> the rank of that score among all names'
 *                                                       best scores (1 is the highest)
 * Run it as: java stubs/GameServer.java PORT VERSION
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    private final HttpServer server;
    private final Map<String, Integer> bestScores = new ConcurrentHashMap<>();

    public GameServer(int port, String newestVersion) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/version", exchange -> answer(exchange, 200, newestVersion));
        server.createContext("/score", exchange -> {
            Map<String, String> query = query(exchange);
            try {
                answer(exchange, 200, Integer.toString(rank(query.get("name"), Integer.parseInt(query.get("score")))));
            } catch (RuntimeException badRequest) {
                answer(exchange, 400, "bad request");
            }
        });
    }

    public void start() {
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Keeps the name's best score and returns 1 plus the number of names with a higher one. */
    int rank(String name, int score) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("no name");
        }
        int best = bestScores.merge(name, score, Math::max);
        return 1 + (int) bestScores.values().stream().filter(other -> other > best).count();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.parseInt(args[0]), args[1]);
        server.start();
        System.out.println("game server stand-in on 127.0.0.1:" + server.port() + ", newest version " + args[1]);
    }
}

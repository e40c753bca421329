/*
 * Stand-in for the game server api.gamehost.example: /game/pockman_go.php answers {"apk": "<url>"},
 * and that url serves the APK file it is given, or the byte range asked for (404 while the file is missing).
 * Run: java -cp target/classes gamehost.GameServer PORT APK_FILE, with the app's JVM proxy
 * (http.proxyHost=127.0.0.1, http.proxyPort=PORT) pointed at it.
 */
package gamehost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class GameServer {

    public static HttpServer start(int port, final File apk) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String apkPath = "/games/" + apk.getName();
        server.createContext("/game/pockman_go.php", exchange -> send(exchange, 200,
                ("{\"apk\": \"http://" + exchange.getRequestHeaders().getFirst("Host") + apkPath + "\"}")
                        .getBytes(StandardCharsets.UTF_8)));
        server.createContext(apkPath, exchange -> {
            if (!apk.isFile()) {
                send(exchange, 404, new byte[0]);
                return;
            }
            byte[] file = Files.readAllBytes(apk.toPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range == null) {
                send(exchange, 200, file);
            } else {
                // "bytes=from-" or "bytes=from-to", answered as a static file server does
                String[] ends = range.substring("bytes=".length()).split("-", -1);
                int from = Integer.parseInt(ends[0]);
                int to = ends[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(ends[1]), file.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
                send(exchange, 206, Arrays.copyOfRange(file, from, to + 1));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("game server on 127.0.0.1:" + args[0]);
    }
}

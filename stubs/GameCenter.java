// Stand-in for the game center that DownloadThread uploads scores to (a game's server, not
// rebuilt here). Run with `java stubs/GameCenter.java PORT`; it listens on loopback only and
// answers GET /gamecenter/night2.jsp?type=1&gameid=6&val1=..&val2=..&val3=.. with 200 and a short
// body made from the three values, or 400 when one is missing.
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class GameCenter {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/gamecenter/night2.jsp", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            String body = "missing value";
            int status = 400;
            if (query.containsKey("val1") && query.containsKey("val2") && query.containsKey("val3")) {
                status = 200;
                body = "scores " + query.get("val1") + "," + query.get("val2") + "," + query.get("val3") + " game " + query.get("gameid");
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("game center stand-in on 127.0.0.1:" + args[0]);
    }
}

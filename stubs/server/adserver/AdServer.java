// Stand-in for the ad server behind http://api.dorlelor.com/. The JVM reaches it as its HTTP
// proxy (http.proxyHost/http.proxyPort), so each request arrives with its full URL. It serves an
// inventory file {"config":[...], "ads":[...]}, draws a small solid PNG for any path ending in .png,
// answers every other path (tracking) with an empty 200, and keeps every request's URI in order.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public final class AdServer {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final byte[] ads;
    private final byte[] config;
    private final HttpServer server;

    public AdServer(Path inventoryFile) throws Exception {
        JSONObject inventory = new JSONObject(new String(Files.readAllBytes(inventoryFile), StandardCharsets.UTF_8));
        ads = ("{\"data\":" + inventory.getJSONArray("ads") + "}").getBytes(StandardCharsets.UTF_8);
        config = ("{\"data\":" + inventory.getJSONArray("config") + "}").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the JVM's HTTP proxy at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        String path = exchange.getRequestURI().getPath();
        requests.add(uri);
        System.out.println("ad server: " + exchange.getRequestMethod() + " " + uri);
        byte[] body;
        String type = "application/json";
        if (path.endsWith("/v3/api/nativeads")) {
            body = ads;
        } else if (path.endsWith("/v3/api/config")) {
            body = config;
        } else if (path.endsWith(".png")) {
            body = png(path);
            type = "image/png";
        } else {
            body = new byte[0];
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // A 48x48 square in a colour taken from the path, so different icons look different.
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.7f, 0.8f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

// Stand-in for the ad server behind api.dorlelor.com. The JVM reaches it as its HTTP proxy
// (http.proxyHost/http.proxyPort), so each request arrives with its full URL, and as its HTTPS proxy
// (https.proxyHost/https.proxyPort): each CONNECT is passed on to an HTTPS server whose self-signed
// certificate for api.dorlelor.com keytool makes at start, and that the JVM is made to trust. It
// serves an inventory file {"config":[...], "ads":[...]}, draws a small solid PNG for any path ending
// in .png, answers every other path (tracking) with an empty 200, and keeps every request's URL in order.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class AdServer {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final byte[] ads;
    private final byte[] config;
    private final HttpServer server;
    private final HttpsServer secureServer;
    private final ServerSocket tunnel;
    private static SSLContext ssl;

    public AdServer(Path inventoryFile) throws Exception {
        JSONObject inventory = new JSONObject(new String(Files.readAllBytes(inventoryFile), StandardCharsets.UTF_8));
        ads = ("{\"data\":" + inventory.getJSONArray("ads") + "}").getBytes(StandardCharsets.UTF_8);
        config = ("{\"data\":" + inventory.getJSONArray("config") + "}").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(ssl()));
        secureServer.createContext("/", this::handle);
        secureServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::acceptTunnels);
    }

    /** Points the JVM's HTTP and HTTPS proxies at this server, and makes it trust its certificate. */
    public void useAsProxy() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl().getSocketFactory());
    }

    public void stop() {
        server.stop(0);
        secureServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // A key and a self-signed certificate for api.dorlelor.com, made once by the JDK's keytool
    private static synchronized SSLContext ssl() throws Exception {
        if (ssl == null) {
            Path store = Files.createTempFile("adserver", ".p12");
            Files.delete(store);
            store.toFile().deleteOnExit();
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "adserver",
                    "-alias", "adserver", "-keyalg", "RSA", "-dname", "CN=api.dorlelor.com",
                    "-ext", "SAN=dns:api.dorlelor.com").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, "adserver".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "adserver".toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        return ssl;
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> relay(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    // Reads the CONNECT request up to its empty line, answers it, then passes bytes both ways
    private void relay(Socket client) {
        try (client; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), secureServer.getAddress().getPort())) {
            InputStream request = client.getInputStream();
            int previous = 0;
            for (int b = request.read(); b != -1 && !(b == '\n' && previous == '\n'); b = request.read()) {
                previous = b == '\r' ? previous : b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    upstream.getInputStream().transferTo(client.getOutputStream());
                    client.shutdownOutput();
                } catch (IOException closed) {
                    // the other way closed both sockets
                }
            });
            request.transferTo(upstream.getOutputStream());
        } catch (IOException closed) {
            // the client or the server went away
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        if (exchange instanceof HttpsExchange) {
            uri = "https://" + exchange.getRequestHeaders().getFirst("Host") + uri;
        }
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

/*
 * Stand-in server (not the real services): one small HTTPS server on 127.0.0.1 for the hosts that
 * the app, the map module and the positioning SDK name, chosen by the request's Host header.
 *   portal.example          content, menu, weather, settings, fids, push registration and monitor (Portal);
 *                           images under /sites/ are plain coloured placeholders
 *   mapserver.renlevex.com  the map descriptor and the map bundles, files from stubs/server/data/map/
 *   license.renlevex.com,
 *   indoor-api.example      licence endpoints: every request is refused
 * The code keeps its URLs: the JVM options -Djdk.net.hosts.file=stubs/server/hosts (those names to
 * 127.0.0.1) and -Djavax.net.ssl.trustStore=target/stub-server/truststore.p12 (this server's
 * self-signed certificate, made with keytool by the build or on the first start) point them here.
 * Ports 443 and 80 (the licence renewal URL is plain http).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class StubServer {
    public static final String HOSTS = "portal.example,www.portal.example,mapserver.renlevex.com,license.renlevex.com,indoor-api.example";
    static final String PASSWORD = "changeit";
    private static final String RUNNING = "stubs.server.running";

    /** stubs/server in the checkout (the working directory of Maven and of the start command). */
    static final File HOME = new File(System.getProperty("stubs.server.home", "stubs/server")).getAbsoluteFile();
    static final File DATA = new File(HOME, "data");
    static final File KEYS = new File(System.getProperty("stubs.server.keys", "target/stub-server")).getAbsoluteFile();

    private static SSLServerSocket https;
    private static HttpServer http;
    private static final Portal portal = new Portal(DATA);

    private StubServer() {
    }

    /**
     * Starts the server once per JVM: later calls, also from Robolectric's sandbox, which loads this
     * class again in a class loader of its own, find it running (a system property tells).
     */
    public static synchronized void start() throws Exception {
        if (https != null || System.getProperty(RUNNING) != null) return;
        File keyStore = makeKeys();
        // The JDK's own key store and TLS. Robolectric's sandbox puts Conscrypt first, over which the
        // JDK's TLS classes fail to set themselves up: Conscrypt stands aside while they do.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        SSLContext tls;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(kmf.getKeyManagers(), null, null);
            tls.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }

        InetAddress loopback = InetAddress.getByAddress("localhost", new byte[]{127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        http.createContext("/", StubServer::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        // HTTPS: TLS ends here and each connection goes on to the server on :80, one request each (every
        // reply says Connection: close), its target "//name" made "/name": the JDK server reads "//name"
        // as an authority with no path and finds no context (a map URL on an empty hash key asks for it).
        // A thread per connection: the app's connectivity probe opens a connection that sends nothing.
        SSLServerSocket front = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(443, 50, loopback);
        ExecutorService relays = Executors.newCachedThreadPool();
        relays.execute(() -> {
            try {
                while (true) {
                    Socket client = front.accept();
                    relays.execute(() -> relay(client, relays));
                }
            } catch (IOException closed) {
                // stopped
            }
        });
        https = front;
        System.setProperty(RUNNING, "127.0.0.1");
    }

    public static synchronized void stop() {
        if (https == null) return;
        try {
            https.close();
        } catch (IOException e) {
            // closed already
        }
        http.stop(0);
        System.clearProperty(RUNNING);
        https = null;
        http = null;
    }

    /** The key pair for the host names (SAN), made with keytool, and a trust store holding its certificate. */
    static synchronized File makeKeys() throws Exception {
        File keyStore = new File(KEYS, "server.p12");
        File trustStore = new File(KEYS, "truststore.p12");
        if (keyStore.exists() && trustStore.exists()) return keyStore;
        KEYS.mkdirs();
        keyStore.delete();
        trustStore.delete();
        File cert = new File(KEYS, "server.crt");
        String san = "SAN=dns:" + HOSTS.replace(",", ",dns:");
        keytool("-genkeypair", "-alias", "stub-server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=portal.example", "-ext", san, "-keystore", keyStore.getPath(),
                "-storetype", "PKCS12", "-storepass", PASSWORD);
        keytool("-exportcert", "-alias", "stub-server", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                "-rfc", "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "stub-server", "-file", cert.getPath(),
                "-keystore", trustStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        return keyStore;
    }

    private static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT);
            if (host.contains(":")) host = host.substring(0, host.indexOf(':'));
            switch (host) {
                case "portal.example":
                case "www.portal.example":
                    if (ex.getRequestURI().getPath().startsWith("/sites/")) {
                        send(ex, 200, "image/png", placeholderImage(ex.getRequestURI().getPath()));
                        break;
                    }
                    Portal.Reply r = portal.handle(ex.getRequestMethod(), ex.getRequestURI(),
                            new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    send(ex, r.status, "application/json; charset=utf-8", r.body.getBytes(StandardCharsets.UTF_8));
                    break;
                case "mapserver.renlevex.com":
                    serveMapFile(ex);
                    break;
                case "license.renlevex.com":
                case "indoor-api.example":
                    send(ex, 403, "application/json", "{\"valid\":false,\"error\":\"licence refused\"}".getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    send(ex, 404, "text/plain", ("unknown host " + host).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One HTTPS connection, passed on to the server on :80 with its request line's "//" made "/". */
    private static void relay(Socket client, ExecutorService relays) {
        try (client; Socket server = new Socket(client.getLocalAddress(), 80)) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) line.write(b);
            server.getOutputStream().write((line.toString(StandardCharsets.ISO_8859_1).replaceFirst(" //", " /") + "\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            relays.execute(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                } catch (IOException e) {
                    // the reply is in and the connection closed
                }
            });
            server.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    /** /<hash>/<name>: the file <name> of data/map, whatever the hash (an empty one too). */
    private static void serveMapFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File file = new File(new File(DATA, "map"), path.substring(path.lastIndexOf('/') + 1));
        if (!file.isFile()) {
            send(ex, 404, "text/plain", ("no such map file " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = file.getName().endsWith(".json") ? "application/json" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    /** Art is not to be had: each image path gets a plain square of a colour of its own (banners are wide). */
    private static byte[] placeholderImage(String path) throws IOException {
        BufferedImage image = new BufferedImage(path.contains("banner") ? 640 : 128, path.contains("banner") ? 320 : 128,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server until the process is stopped; with the argument "keys" only makes the keys (the build does). */
    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("keys")) {
            makeKeys();
            return;
        }
        start();
        System.out.println("stub server on 127.0.0.1:443 (https) and :80 for " + HOSTS);
    }
}

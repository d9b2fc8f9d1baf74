/*
 * Stand-in for the web servers the SDK names and that can't be reached here (the portal, the
 * cloud drives, the firmware host): one HTTPS server on 127.0.0.1 that hands each request to the
 * handler added for its Host header. The JVM's hosts file (-Djdk.net.hosts.file) sends the names
 * here; the key pair is the PKCS12 file that the build makes and the tests trust
 * (-Djavax.net.ssl.trustStore), with every name as a subject alternative name.
 * By hand: java -cp target/test-classes:CLASSPATH standin.web.StandinHttpsServer target/standin 443 FOLDER [account ...]
 */
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandinHttpsServer {
    public static final String KEYSTORE_FILE = "standin.p12";
    public static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    /** By hand (main): the Dropbox access token and the Google Drive refresh token. */
    public static final String BY_HAND_TOKEN = "standin-token";

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Map<String, HttpHandler> hosts = new ConcurrentHashMap<>();

    public StandinHttpsServer(File keystore, int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-https");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** The server the tests use: port 443, the key pair the JVM trusts. */
    public static StandinHttpsServer start() throws Exception {
        return new StandinHttpsServer(new File(System.getProperty("javax.net.ssl.trustStore")), 443);
    }

    /** Requests whose Host header names this host go to the handler (replacing an earlier one). */
    public StandinHttpsServer addHost(String host, HttpHandler handler) {
        hosts.put(host.toLowerCase(Locale.ROOT), handler);
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT);
        HttpHandler handler = hosts.get(host.replaceFirst(":\\d+$", ""));
        try {
            if (handler == null) {
                send(ex, 404, "text/plain", "no such host: " + host);
            } else {
                handler.handle(ex);
            }
        } finally {
            ex.close();
        }
    }

    public static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Args: folder with standin.p12, port (443), folder whose dropbox/, googledrive/ and firmware/
     * the drive and firmware hosts serve (BY_HAND_TOKEN opens both drives), then portal accounts to
     * create (valid a year).
     */
    public static void main(String[] args) throws Exception {
        StandinHttpsServer s = new StandinHttpsServer(new File(args[0], KEYSTORE_FILE),
                args.length > 1 ? Integer.parseInt(args[1]) : 443);
        File files = new File(args.length > 2 ? args[2] : ".");
        new DropboxHosts(new File(files, "dropbox"), BY_HAND_TOKEN).addTo(s);
        new GoogleDriveHosts(new File(files, "googledrive"), BY_HAND_TOKEN).addTo(s);
        new FirmwareHost(new File(files, "firmware")).addTo(s);
        Portal portal = new Portal();
        for (int i = 3; i < args.length; i++) {
            portal.addAccount(args[i], System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
        }
        s.addHost(Portal.HOST, portal);
        System.out.println("stand-in HTTPS server on 127.0.0.1:" + (args.length > 1 ? args[1] : "443"));
        Thread.currentThread().join();
    }
}

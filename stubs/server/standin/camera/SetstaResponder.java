/*
 * Stand-in for a camera's AP-mode Wi-Fi setup page: answers the POST /setsta that
 * HttpCommand.setWifi sends, reads the SSID and password from its body and keeps them when the
 * password is accepted (8-63 characters, as a WPA2 passphrase needs). The answer is "SUCCESS",
 * or "PASSWORD ERROR" for a password it does not accept.
 * By hand: java -cp target/test-classes standin.camera.SetstaResponder [ADDRESS [PORT]]
 * (default 127.0.0.1 80; port 80 needs root), and the SDK run gets
 * -Dhttpcommand.host=ADDRESS (or ADDRESS:PORT for another port).
 */
package standin.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class SetstaResponder implements Closeable {
    private final HttpServer server;
    private volatile String ssid;
    private volatile String password;

    private SetstaResponder(String address, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 0);
        server.createContext("/setsta", this::handle);
    }

    /** Starts serving on address:port (port 0 = any free one) in this process. */
    public static SetstaResponder start(String address, int port) throws IOException {
        SetstaResponder responder = new SetstaResponder(address, port);
        responder.server.start();
        return responder;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The SSID last accepted, or null. */
    public String ssid() {
        return ssid;
    }

    /** The password last accepted, or null. */
    public String password() {
        return password;
    }

    static boolean accepts(String pwd) {
        return pwd.length() >= 8 && pwd.length() <= 63;
    }

    /** The value after {@code name="NAME"} and a blank line, up to the next CRLF. */
    static String field(String body, String name) {
        String key = "name=\"" + name + "\"\r\n\r\n";
        int start = body.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = body.indexOf("\r\n", start);
        return end < 0 ? null : body.substring(start, end);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String newSsid = field(body, "ssid_name");
        String newPassword = field(body, "password");
        if (!"POST".equals(exchange.getRequestMethod()) || newSsid == null || newPassword == null) {
            status = 400;
            answer = "BAD REQUEST";
        } else if (accepts(newPassword)) {
            ssid = newSsid;
            password = newPassword;
            answer = "SUCCESS";
        } else {
            answer = "PASSWORD ERROR";
        }
        byte[] out = answer.getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Arguments: [ADDRESS [PORT]]. Prints "ready PORT" once it listens, then runs until killed. */
    public static void main(String[] args) throws IOException {
        SetstaResponder responder = start(args.length > 0 ? args[0] : "127.0.0.1",
                args.length > 1 ? Integer.parseInt(args[1]) : 80);
        System.out.println("ready " + responder.port());
        System.out.flush();
    }
}

/*
 * Stand-in for the firmware host, fw.firmware.example, that P2PDev's getFirmwareVersionFileUrl,
 * getFirmwareFileUrl and getFirmwareMD5FileUrl point to: it serves the files of a folder on disk
 * by URL path (download/OV788/<DID prefix>/<device type>/version.xml, and the image and MD5 files
 * that version.xml names), GET only, 404 for a file it does not hold. cutAfter(n) makes it break
 * the connection once n bytes of a body are sent, as a download that breaks off.
 */
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class FirmwareHost implements HttpHandler {
    public static final String HOST = "fw.firmware.example";

    private final File root;
    private volatile int cutAfter = -1;

    public FirmwareHost(File root) {
        this.root = root;
    }

    public void addTo(StandinHttpsServer server) {
        server.addHost(HOST, this);
    }

    /** Bodies end after n bytes, their full length still announced; -1 sends them whole. */
    public void cutAfter(int n) {
        cutAfter = n;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("GET")) {
            StandinHttpsServer.send(ex, 405, "text/plain", "GET only");
            return;
        }
        File base = root.getCanonicalFile();
        File file = new File(base, ex.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.toPath().startsWith(base.toPath())) {
            StandinHttpsServer.send(ex, 404, "text/plain", "no such file");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        int cut = cutAfter;
        out.write(body, 0, cut < 0 ? body.length : Math.min(cut, body.length));
        out.flush();
        if (cut < 0) {
            out.close();
        } // else the server drops the connection when the exchange closes short
    }
}

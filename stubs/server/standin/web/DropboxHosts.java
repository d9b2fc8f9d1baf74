/*
 * Stand-in for Dropbox's API v2 hosts, api.dropboxapi.com and content.dropboxapi.com, written
 * from what JswDropboxModule sends and reads: files/get_metadata, files/list_folder and
 * files/list_folder/continue (pages of PAGE entries; the cursor names the folder and the offset),
 * files/download (its argument in the Dropbox-API-Arg header) and files/delete, over a folder on
 * disk that is the Dropbox root. Each call needs "Authorization: Bearer" with one of the access
 * tokens it was given, or gets 401.
 */
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropboxHosts implements HttpHandler {
    public static final String API_HOST = "api.dropboxapi.com";
    public static final String CONTENT_HOST = "content.dropboxapi.com";
    /** Entries a list_folder page holds: few, so that a folder of some files takes the cursor. */
    static final int PAGE = 2;

    private final File root;
    private final Set<String> tokens;

    public DropboxHosts(File root, String... accessTokens) {
        this.root = root;
        this.tokens = Set.of(accessTokens);
    }

    public void addTo(StandinHttpsServer server) {
        server.addHost(API_HOST, this).addHost(CONTENT_HOST, this);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String call = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT)
                + ex.getRequestURI().getPath();
        try {
            if (!auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
                json(ex, 401, error("invalid_access_token", null));
                return;
            }
            if (call.equals(CONTENT_HOST + "/2/files/download")) {
                download(ex, new JSONObject(String.valueOf(ex.getRequestHeaders().getFirst("Dropbox-API-Arg"))));
                return;
            }
            JSONObject arg = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            switch (call) {
            case API_HOST + "/2/files/get_metadata": {
                File f = file(arg.getString("path"));
                json(ex, f.exists() ? 200 : 409, f.exists() ? metadata(f) : error("path", "not_found"));
                break;
            }
            case API_HOST + "/2/files/list_folder":
                // Only path is read here. recursive, limit and the other list_folder arguments are
                // ignored, though Dropbox honours them, so a listing never reaches into
                // subfolders.
                list(ex, arg.getString("path"), 0);
                break;
            case API_HOST + "/2/files/list_folder/continue": {
                String[] cursor = new String(Base64.getUrlDecoder().decode(arg.getString("cursor")), StandardCharsets.UTF_8).split("\n");
                list(ex, cursor[0], Integer.parseInt(cursor[1]));
                break;
            }
            case API_HOST + "/2/files/delete": {
                File f = file(arg.getString("path"));
                JSONObject deleted = f.exists() ? metadata(f) : null;
                // File.delete removes only files and empty folders, so a folder that still holds
                // entries gets 409 path_lookup/not_found here, unlike Dropbox, which deletes a
                // folder with everything in it.
                if (deleted != null && f.delete()) {
                    json(ex, 200, deleted);
                } else {
                    json(ex, 409, error("path_lookup", "not_found"));
                }
                break;
            }
            default:
                StandinHttpsServer.send(ex, 400, "text/plain", "Unknown API function: " + call);
            }
        } catch (JSONException | IllegalArgumentException e) {
            StandinHttpsServer.send(ex, 400, "text/plain", "Error in call to API function: " + e.getMessage());
        }
    }

    private void list(HttpExchange ex, String path, int from) throws IOException, JSONException {
        File dir = file(path);
        String[] names = dir.list();
        if (names == null) {
            json(ex, 409, error("path", dir.exists() ? "not_folder" : "not_found"));
            return;
        }
        Arrays.sort(names);
        JSONArray entries = new JSONArray();
        for (int i = from; i < Math.min(names.length, from + PAGE); i++) {
            entries.put(metadata(new File(dir, names[i])));
        }
        int next = Math.min(names.length, from + PAGE);
        String cursor = Base64.getUrlEncoder().encodeToString((path + "\n" + next).getBytes(StandardCharsets.UTF_8));
        json(ex, 200, new JSONObject().put("entries", entries).put("cursor", cursor).put("has_more", next < names.length));
    }

    private void download(HttpExchange ex, JSONObject arg) throws IOException, JSONException {
        File f = file(arg.getString("path"));
        if (!f.isFile()) {
            json(ex, 409, error("path", "not_found"));
            return;
        }
        ex.getResponseHeaders().set("Dropbox-API-Result", metadata(f).toString());
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    /** A path under the root: "" or "/a/b", as Dropbox writes them. */
    private File file(String path) {
        if (!path.isEmpty() && !path.startsWith("/")) {
            throw new IllegalArgumentException("path: " + path);
        }
        // Paths are matched on disk as the file system compares them, so they may be
        // case-sensitive here, while Dropbox treats paths without regard to case.
        return new File(root, path);
    }

    private JSONObject metadata(File f) throws JSONException {
        String display = f.getPath().substring(root.getPath().length()).replace(File.separatorChar, '/');
        JSONObject m = new JSONObject().put(".tag", f.isDirectory() ? "folder" : "file").put("name", f.getName())
                .put("path_lower", display.toLowerCase(Locale.ROOT)).put("path_display", display);
        // The metadata carries only the tag, name, both paths and size. Dropbox also sends fields
        // such as id, rev, client_modified, server_modified and content_hash, which are absent
        // here.
        return f.isDirectory() ? m : m.put("size", f.length());
    }

    private static JSONObject error(String tag, String reason) throws JSONException {
        JSONObject e = new JSONObject().put(".tag", tag);
        if (reason != null) {
            e.put(tag, new JSONObject().put(".tag", reason));
        }
        return new JSONObject().put("error_summary", tag + "/" + (reason == null ? "" : reason + "/")).put("error", e);
    }

    private static void json(HttpExchange ex, int status, JSONObject body) throws IOException {
        StandinHttpsServer.send(ex, status, "application/json", body.toString());
    }
}

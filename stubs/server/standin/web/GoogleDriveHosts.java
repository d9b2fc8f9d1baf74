/*
 * Stand-in for Google Drive's hosts, oauth2.googleapis.com and www.googleapis.com (REST API v3),
 * written from what JswGoogleDriveModule sends and reads: POST /token trades a refresh token it
 * was given for an access token good for an hour; GET /drive/v3/files?q= searches (terms joined
 * by "and": name = or !=, mimeType = or !=, 'id' in parents, trashed =), at most PAGE files a page
 * with nextPageToken; GET /drive/v3/files/ID?alt=media; DELETE /drive/v3/files/ID. The drive is a
 * folder on disk whose subfolders are Drive folders; an item's id is its path under that folder in
 * URL-safe Base64, and the folder's own id is "root". Nothing goes to a trash: delete removes.
 */
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDriveHosts implements HttpHandler {
    public static final String TOKEN_HOST = "oauth2.googleapis.com";
    public static final String API_HOST = "www.googleapis.com";
    public static final String FOLDER = "application/vnd.google-apps.folder";
    /** Files a list page holds at most: few, so that a folder of some files takes nextPageToken. */
    static final int PAGE = 2;
    private static final String FILES = "/drive/v3/files";
    private static final String QUOTED = "'((?:[^'\\\\]|\\\\.)*)'";
    private static final Pattern TERM = Pattern.compile("\\s*(?:(name|mimeType)\\s*(!?=)\\s*" + QUOTED + "|" + QUOTED
            + "\\s+in\\s+parents|trashed\\s*=\\s*(true|false))\\s*(?:and\\b|$)");

    private final File root;
    private final Set<String> refreshTokens;
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public GoogleDriveHosts(File root, String... refreshTokens) {
        this.root = root;
        this.refreshTokens = Set.of(refreshTokens);
    }

    public void addTo(StandinHttpsServer server) {
        server.addHost(TOKEN_HOST, this).addHost(API_HOST, this);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            if (host.equals(TOKEN_HOST)) {
                token(ex, params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                return;
            }
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            Long expiry = auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
            if (expiry == null || expiry < System.currentTimeMillis()) {
                error(ex, 401, "Request had invalid authentication credentials.");
                return;
            }
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            File f = path.startsWith(FILES + "/") ? byId(path.substring(FILES.length() + 1)) : null;
            if (path.equals(FILES) && method.equals("GET")) {
                list(ex, q);
            } else if (f == null || !f.exists()) {
                error(ex, 404, "File not found: " + path);
            } else if (method.equals("GET") && "media".equals(q.get("alt")) && f.isFile()) {
                ex.getResponseHeaders().set("Content-Type", mimeType(f));
                ex.sendResponseHeaders(200, f.length());
                try (OutputStream out = ex.getResponseBody()) {
                    Files.copy(f.toPath(), out);
                }
            } else if (method.equals("DELETE") && f.delete()) {
                ex.sendResponseHeaders(204, -1);
            } else {
                // A GET without alt=media ends here with 400, where Drive would answer with the
                // file's metadata.
                error(ex, 400, "Bad Request");
            }
        } catch (JSONException | IllegalArgumentException e) {
            error(ex, 400, "Invalid Value: " + e.getMessage());
        }
    }

    private void token(HttpExchange ex, Map<String, String> form) throws IOException, JSONException {
        // Only grant_type and refresh_token are checked. The client_id and client_secret that
        // Google's token endpoint requires are ignored here.
        if (!"refresh_token".equals(form.get("grant_type")) || !refreshTokens.contains(form.get("refresh_token"))) {
            json(ex, 400, new JSONObject().put("error", "invalid_grant").put("error_description", "Bad Request"));
            return;
        }
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        accessTokens.put(token, System.currentTimeMillis() + 3600 * 1000L);
        json(ex, 200, new JSONObject().put("access_token", token).put("expires_in", 3599)
                .put("scope", "https://www.googleapis.com/auth/drive").put("token_type", "Bearer"));
    }

    private void list(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        List<File> found;
        try (Stream<Path> all = Files.walk(root.toPath())) {
            found = all.skip(1).sorted().map(Path::toFile).filter(f -> matches(f, q.getOrDefault("q", "")))
                    .collect(Collectors.toList());
        }
        // The page token is a decimal offset into the sorted result, not an opaque token as in
        // Drive. A token that is not a number raises NumberFormatException, an
        // IllegalArgumentException, so the request gets 400.
        int from = Integer.parseInt(q.getOrDefault("pageToken", "0"));
        int to = Math.min(found.size(), from + Math.min(PAGE, Integer.parseInt(q.getOrDefault("pageSize", "100"))));
        boolean thumbnails = q.getOrDefault("fields", "").contains("thumbnailLink");
        JSONArray files = new JSONArray();
        for (File f : found.subList(from, to)) {
            JSONObject file = new JSONObject().put("id", id(f)).put("name", f.getName()).put("mimeType", mimeType(f));
            if (thumbnails && mimeType(f).startsWith("image/")) {
                // This link serves the whole file through the authenticated media call. Drive's
                // thumbnailLink is a separate short-lived URL of a small rendered image.
                file.put("thumbnailLink", "https://" + API_HOST + FILES + "/" + id(f) + "?alt=media");
            }
            files.put(file);
        }
        JSONObject body = new JSONObject().put("files", files);
        json(ex, 200, to < found.size() ? body.put("nextPageToken", String.valueOf(to)) : body);
    }

    private boolean matches(File f, String q) {
        Matcher m = TERM.matcher(q);
        for (int at = 0; at < q.length(); at = m.end()) {
            if (!m.region(at, q.length()).lookingAt()) {
                // Syntax that Drive accepts but this pattern lacks, such as or, not, contains or
                // parentheses, stops the scan here and gives 400.
                throw new IllegalArgumentException("q: " + q);
            }
            boolean match;
            if (m.group(1) != null) {
                String value = m.group(1).equals("name") ? f.getName() : mimeType(f);
                match = value.equals(unquote(m.group(3))) == m.group(2).equals("=");
            } else if (m.group(4) != null) {
                match = unquote(m.group(4)).equals(id(f.getParentFile()));
            } else {
                match = m.group(5).equals("false");
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    private String id(File f) {
        return f.equals(root) ? "root" : Base64.getUrlEncoder().withoutPadding().encodeToString(
                root.toPath().relativize(f.toPath()).toString().getBytes(StandardCharsets.UTF_8));
    }

    private File byId(String id) {
        return id.equals("root") ? root : new File(root, new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8));
    }

    private static String mimeType(File f) {
        String type = f.isDirectory() ? FOLDER : URLConnection.guessContentTypeFromName(f.getName());
        return type == null ? "application/octet-stream" : type;
    }

    private static String unquote(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        for (NameValuePair p : URLEncodedUtils.parse(raw == null ? "" : raw, StandardCharsets.UTF_8)) {
            m.put(p.getName(), p.getValue());
        }
        return m;
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        StandinHttpsServer.send(ex, code, "application/json",
                "{\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}");
    }

    private static void json(HttpExchange ex, int status, JSONObject body) throws IOException {
        StandinHttpsServer.send(ex, status, "application/json", body.toString());
    }
}

/*
 * Stand-in for the vendor's cloud portal at web.vendor.example, written from what
 * JswOmgWebController sends and reads: accounts with an expiry, the OTP tokens it hands out,
 * DIDs enrolled to an account with security code, name and drive binding (Dropbox or Google
 * Drive, a token each). The AppAPI/*.ashx calls answer in XML (CodeNo, OTP, DID/ID/Is*Authorized,
 * DropboxToken, GoogleDriveRefresh, IsCloudAuthorized); the Portal/*.aspx pages answer 200 for a
 * uid/otp (or did/code) they accept and 403 otherwise. uid and code are decrypted with the key
 * and IV the SDK encrypts them with (AES/CBC/PKCS5, key SHA-256, IV MD5, URL-safe Base64).
 */
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the SDK's portal requests from in-memory maps guarded by this object's lock. handle
 * parses the query, and answer picks the reply by the lower-cased path. authorized ties a call to
 * an account only when the decrypted uid exists, has not expired, and its otp equals the last one
 * that the refresh call handed out. Accounts, OTPs and DIDs live only as long as this object, so
 * nothing survives a restart. Accounts come only from addAccount, never from a request.
 */
public class Portal implements HttpHandler {
    public static final String HOST = "web.vendor.example";
    public static final String DROPBOX = "Dropbox";
    public static final String GOOGLE_DRIVE = "GoogleDrive";
    private static final String CRYPT_KEY = "YOUR_CRYPT_KEY";
    private static final String CRYPT_IV = "YOUR_CRYPT_IV";

    private static class Did {
        String account, code, name, drive = "", token = "";
    }

    private final Map<String, Long> accounts = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Did> dids = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public synchronized void addAccount(String account, long expiresAtMillis) {
        accounts.put(account, expiresAtMillis);
    }

    public synchronized String otpOf(String account) {
        return otps.get(account);
    }

    public synchronized void enroll(String account, String did, String code, String name) {
        Did d = new Did();
        d.account = account;
        d.code = code;
        d.name = name;
        dids.put(did, d);
    }

    /** What the portal's drive authorization page would leave: drive is DROPBOX or GOOGLE_DRIVE. */
    public synchronized void bind(String did, String drive, String token) {
        dids.get(did).drive = drive;
        dids.get(did).token = token;
    }

    public synchronized String nameOf(String did) {
        Did d = dids.get(did);
        return d == null ? null : d.name;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        String page;
        synchronized (this) {
            page = answer(path, q);
        }
        if (page == null) {
            StandinHttpsServer.send(ex, 404, "text/plain", "not found");
        } else if (page.startsWith("<?xml")) {
            StandinHttpsServer.send(ex, 200, "text/xml", page);
        } else {
            StandinHttpsServer.send(ex, page.isEmpty() ? 403 : 200, "text/html", page);
        }
    }

    private String answer(String path, Map<String, String> q) {
        String account = authorized(q);
        Did did = dids.get(q.get("did"));
        Did own = did != null && did.account.equals(account) ? did : null;
        switch (path) {
        case "/appapi/apimrefreshotp.ashx": {
            String uid = decrypt(q.get("uid"));
            if (uid == null) return xml(-4, "");
            if (!accounts.containsKey(uid)) return xml(-1, "");
            if (accounts.get(uid) < System.currentTimeMillis()) return xml(-3, "");
            byte[] b = new byte[16];
            random.nextBytes(b);
            String otp = String.format("%032x", new java.math.BigInteger(1, b));
            otps.put(uid, otp);
            return xml(1, tag("OTP", otp));
        }
        case "/appapi/apimenrolldid.ashx": {
            String code = decrypt(q.get("pwd"));
            if (account == null || code == null) return xml(-3, "");
            if (q.getOrDefault("did", "").isEmpty()) return xml(0, "");
            if (did != null) return xml(own != null ? -1 : -2, "");
            enroll(account, q.get("did"), code, q.get("name"));
            return xml(1, "");
        }
        case "/appapi/apimgetdidlist.ashx": {
            if (account == null) return xml(-1, "");
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, Did> e : dids.entrySet()) {
                if (e.getValue().account.equals(account)) {
                    list.append("<DID>").append(tag("ID", e.getKey())).append(tag("Name", e.getValue().name))
                            .append(tag("IsGoogleAuthorized", GOOGLE_DRIVE.equals(e.getValue().drive) ? "Yes" : "No"))
                            .append(tag("IsDropboxAuthorized", DROPBOX.equals(e.getValue().drive) ? "Yes" : "No"))
                            .append("</DID>");
                }
            }
            return xml(1, "<DIDList>" + list + "</DIDList>");
        }
        case "/appapi/apimgetdropboxtoken.ashx":
            if (own == null || !DROPBOX.equals(own.drive)) return xml(-1, "");
            return xml(1, tag("DropboxToken", own.token));
        case "/appapi/apimgetgoogledrivetoken.ashx":
            for (Did d : dids.values()) {
                if (d.account.equals(account) && GOOGLE_DRIVE.equals(d.drive)) {
                    return xml(1, tag("GoogleDriveRefresh", d.token));
                }
            }
            return xml(-1, "");
        case "/appapi/apimeditdid.ashx": {
            String code = decrypt(q.get("pwd"));
            if (own == null || code == null) return xml(-1, "");
            own.code = code;
            own.name = q.getOrDefault("name", "");
            return xml(1, "");
        }
        case "/appapi/apimgetdidstatus.ashx":
            if (account == null) return xml(-1, "");
            if (own == null) return xml(-2, "");
            return xml(1, tag("IsCloudAuthorized", GOOGLE_DRIVE.equals(own.drive) ? "Google Drive"
                    : DROPBOX.equals(own.drive) ? "Dropbox" : "No"));
        case "/portal/portaluserdidlist.aspx":
        case "/portal/portalupdatememberdata.aspx": {
            if (account == null || (q.containsKey("code") && (own == null || !own.code.equals(decrypt(q.get("code")))))) {
                return "";
            }
            StringBuilder body = new StringBuilder("<html><body><h1>").append(esc(account)).append("</h1>");
            for (Map.Entry<String, Did> e : dids.entrySet()) {
                if (e.getValue().account.equals(account)) {
                    body.append("<p>").append(esc(e.getKey())).append(' ').append(esc(e.getValue().name)).append("</p>");
                }
            }
            return body.append("</body></html>").toString();
        }
        case "/portal/portalloginnew.aspx":
            if (did == null || !did.code.equals(decrypt(q.get("code")))) return "";
            return "<html><body><h1>" + esc(q.get("did")) + " " + esc(did.name) + "</h1></body></html>";
        default:
            return null;
        }
    }

    /** The account that uid names when it exists, has not expired and otp is the one handed out. */
    private String authorized(Map<String, String> q) {
        String account = decrypt(q.get("uid"));
        if (account == null || !accounts.containsKey(account) || accounts.get(account) < System.currentTimeMillis()) {
            return null;
        }
        String otp = otps.get(account);
        return otp != null && otp.equals(q.get("otp")) ? account : null;
    }

    static String decrypt(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(CRYPT_KEY.getBytes(StandardCharsets.UTF_8)), 32);
            byte[] iv = MessageDigest.getInstance("MD5").digest(CRYPT_IV.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String xml(int codeNo, String rest) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Result>" + tag("CodeNo", String.valueOf(codeNo)) + rest + "</Result>";
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

/*
 * Stand-in for android.net.http.AndroidHttpClient, which Android removed from its SDK (API 23);
 * the android-all jar used to build and test here lacks it. Only the one member the SDK calls.
 */
package android.net.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class AndroidHttpClient {
    private AndroidHttpClient() {
    }

    /** The entity's content, gunzipped when its Content-Encoding says gzip. */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream responseStream = entity.getContent();
        if (responseStream == null) {
            return null;
        }
        Header header = entity.getContentEncoding();
        // Here the gzip match ignores case; Android's own method matches the header value as
        // written.
        if (header != null && header.getValue() != null && header.getValue().toLowerCase().contains("gzip")) {
            return new GZIPInputStream(responseStream);
        }
        return responseStream;
    }
}

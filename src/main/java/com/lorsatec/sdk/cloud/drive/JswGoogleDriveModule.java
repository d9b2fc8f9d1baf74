/*
 * Implements the JswDriveManager drive calls on the Google Drive v3 REST API with Apache
 * HttpClient. refreshToken trades the inherited refreshToken for an access token, and every later
 * request sends that token as a Bearer header. getFolder searches folders by name and keeps the
 * first match's id. getFiles pages through that folder's children with query, builds a
 * JswDriveFileInfo per item and keeps those isInRange accepts. doAsyncTaskInBackground streams one
 * file to disk and reports percent through downloadTask, and deleteFile removes an item by id.
 */
package com.lorsatec.sdk.cloud.drive;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This JswGoogleDriveModule class implements the {@link JswDriveManager} methods with Google
 * Drive's REST API v3
 * 
 */
public class JswGoogleDriveModule extends JswDriveManager {

    private static final String TAG = "JswGoogleDrive";
    private static final String FILES_URL = "https://www.googleapis.com/drive/v3/files";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    private final Context context;
    /**
     * Singleton. The context from the first call is kept and later contexts are ignored.
     */
    private static JswGoogleDriveModule instance = null;
    /**
     * Set only by refreshToken; query, doAsyncTaskInBackground and deleteFile all send it as the
     * Bearer value.
     */
    private String accessToken = null;

    /**
     * Get the instants of this class.
     * 
     * @param context
     *            the context
     * @return the object of this class.
     */
    public static JswGoogleDriveModule getInstatnce(Context context) {
        if (instance == null) {
            instance = new JswGoogleDriveModule(context);
        }
        return instance;
    }

    private JswGoogleDriveModule(Context context) {
        this.context = context;
    }

    @Override
    protected int refreshToken() {
        // The portal gives a refresh token, which is traded for an access token
        HttpPost httpPost = new HttpPost("https://oauth2.googleapis.com/token");
        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        // The refresh token is URL-encoded because it goes into a form-encoded body next to the
        // client id and secret.
        httpPost.setEntity(new StringEntity("grant_type=refresh_token&client_id=" + CLIENT_ID + "&client_secret="
                + CLIENT_SECRET + "&refresh_token=" + Uri.encode(refreshToken), "UTF8"));

        JSONObject jsonObject = postRequest(httpPost);
        // A failed request (null) or an answer without access_token gives -1; GoogleDriveTest
        // expects this to end in initFail for an unknown refresh token.
        if (jsonObject == null || !jsonObject.has("access_token")) {
            return -1;
        }
        accessToken = jsonObject.optString("access_token");
        isAccessToken = true;
        return 0;
    }

    /**
     * Lists the files that match a Drive query, one page a call.
     */
    private JSONObject query(String q, String pageToken) {
        // fields cuts each answer down to the page token plus id, name and thumbnailLink per file;
        // without pageToken the first page comes, and a page's nextPageToken asks for the next.
        String url = FILES_URL + "?q=" + Uri.encode(q) + "&fields=" + Uri.encode("nextPageToken,files(id,name,thumbnailLink)")
                + (pageToken == null ? "" : "&pageToken=" + Uri.encode(pageToken));
        Log.d(TAG, "URL=" + url);
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("Authorization", "Bearer " + accessToken);
        return getRequest(httpGet);
    }

    @Override
    protected int getFolder(String folderName, JswDriveFolderInfo[] driveFolderInfo) {
        // Only folders not in the trash match; when several share the name, the first one listed
        // is taken.
        JSONObject jsonObject = query("name = '" + folderName
                + "' and mimeType = 'application/vnd.google-apps.folder' and trashed = false", null);
        JSONArray files = jsonObject == null ? null : jsonObject.optJSONArray("files");
        if (files == null || files.length() == 0) {
            return -1;
        }
        // Drive addresses items by id, so the folder's files are later listed by its id.
        driveFolderInfo[0] = new JswDriveFolderInfo(folderName, files.optJSONObject(0).optString("id"));
        return 0;
    }

    @Override
    protected int getFiles(JswDriveFolderInfo folderInfo,
            List<JswDriveFileInfo> list, long startTime, long endTime) {
        String pageToken = null;
        // One pass per page: a null pageToken fetches the first page, and the loop ends when an
        // answer has no nextPageToken.
        do {
            JSONObject jsonObject = query("'" + folderInfo.getId() + "' in parents and trashed = false", pageToken);
            JSONArray files = jsonObject == null ? null : jsonObject.optJSONArray("files");
            // A failed page returns -1 even when earlier pages already added files to list.
            if (files == null) {
                return -1;
            }
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.optJSONObject(i);
                String title = file.optString("name");
                // The type comes from the name alone: any name containing .mp4 is VIDEO, every
                // other name IMAGE.
                JswDriveFileEnum type = title.contains(".mp4") ? JswDriveFileEnum.VIDEO : JswDriveFileEnum.IMAGE;
                JswDriveFileInfo info = new JswDriveFileInfo(title, file.optString("id"),
                        FILES_URL + "/" + file.optString("id") + "?alt=media", file.optString("thumbnailLink"), type);
                if (isInRange(info, startTime, endTime)) {
                    list.add(info);
                }
            }
            // optString with a null fallback gives null when the key is missing, which ends the
            // loop.
            pageToken = jsonObject.optString("nextPageToken", null);
        } while (pageToken != null);

        // No file in range counts as failure, so an empty time range reports -1 like a failed
        // request; DriveJobs expects filesFail for 12:00 to 13:00.
        return list.isEmpty() ? -1 : 0;
    }

    @Override
    protected String doAsyncTaskInBackground(String filename, String... sUrl) {
        // sUrl[0] is the download URL built in getFiles; the result is null on finish or cancel
        // and otherwise a text describing the failure.
        Log.d(TAG, "URL=" + sUrl[0]);
        HttpGet httpGet = new HttpGet(sUrl[0]);
        httpGet.setHeader("Authorization", "Bearer " + accessToken);
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpResponse response = httpClient.execute(httpGet);
            // Any status other than 200 returns the status line, and no output file is opened.
            if (response.getStatusLine().getStatusCode() != 200) {
                return response.getStatusLine().toString();
            }
            HttpEntity entity = response.getEntity();
            // The content length is negative when unknown, and then no progress is published.
            long fileLength = entity.getContentLength();
            try (InputStream input = entity.getContent(); OutputStream output = new FileOutputStream(filename)) {
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop when the download task was cancelled
                    if (downloadTask.isCancelled()) {
                        // Returning here closes both streams through try-with-resources; the
                        // partly written file is not removed in this method.
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        // Percent of bytes read so far: for a 300000-byte file the first 4096
                        // bytes give 4096*100/300000 = 1. total is a long, so the product cannot
                        // overflow.
                        downloadTask.publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Start download fail : Exception" + e.toString());
            return e.toString();
        } finally {
            // Runs on every path, including cancel and failure, so the connection is always
            // released.
            httpClient.getConnectionManager().shutdown();
        }
        Log.d(TAG, "Finish download");
        return null;
    }

    @Override
    protected void deleteFile(String fileId) {
        // Drive answers a delete with 204 and no body, which postRequest cannot read.
        HttpDelete httpDelete = new HttpDelete(FILES_URL + "/" + fileId);
        httpDelete.setHeader("Authorization", "Bearer " + accessToken);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // The status is only logged; a failed delete is not reported to the caller.
            Log.d(TAG, "deleteFile ret = " + httpClient.execute(httpDelete).getStatusLine());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}

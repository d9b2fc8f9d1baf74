/*
 * Dropbox backend for the drive base class, kept as one process-wide instance. It uses the token
 * given to initDrive directly as a bearer token. The folder lookup checks that the path is a
 * folder, and the listing pages through its entries keeping those whose name-encoded time is in
 * range. The download and delete calls address a file by the path_display value that the listing
 * stored as both its id and its download URL. Every request is a POST to a Dropbox API endpoint,
 * with JSON arguments.
 */
package com.lorsatec.sdk.cloud.drive;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This JswDropboxModule class implements the {@link JswDriveManager} methods
 * 
 */
public class JswDropboxModule extends JswDriveManager {

    private static final String TAG = "JswDropbox";

    private final Context context;
    /**
     * Created on first request and never replaced, so a Context passed on a later call is ignored.
     */
    private static JswDropboxModule instance = null;
    /**
     * Bearer token for every request; set by refreshToken on the refresh thread and read by later
     * worker threads.
     */
    private String accessToken = null;

    /**
     * Get the instants of this class.
     * 
     * @param context
     *            the context
     * @return the object of this class.
     */
    public static JswDropboxModule getInstatnce(Context context) {
        if (instance == null) {
            instance = new JswDropboxModule(context);
        }
        return instance;
    }

    /**
     * @param context
     */
    private JswDropboxModule(Context context) {
        this.context = context;

    }

    @Override
    protected int refreshToken() {
        // Dropbox uses the given token directly as the access token
        accessToken = refreshToken;

        // Succeeds without contacting Dropbox, so a bad token first shows up as a failed folder or
        // file request.
        isAccessToken = true;
        return 0;
    }


    @Override
    protected int getFolder(String folderName,
            JswDriveFolderInfo[] driveFolderInfo) {
        int ret = -1;
        String url = "https://api.dropboxapi.com/2/files/get_metadata";
        Log.d(TAG, "URL=" + url);

        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Authorization", "Bearer " + accessToken);
        httpPost.setHeader("Content-Type", "application/json");
        
        JSONObject jsonObject = null;
        try {
            JSONObject object = new JSONObject();
            // Dropbox paths begin with a slash, and folderName is taken from the root, e.g.
            // "Camera" becomes "/Camera".
            object.put("path", "/" + folderName);
            
            httpPost.setEntity(new StringEntity(object.toString(), "UTF8"));

            // Making HTTP Request
            jsonObject = postRequest(httpPost);
            Log.d(TAG, "jsonObject=" + jsonObject);
            if (jsonObject == null) {
                return ret;
            }
            
            try {
                // A missing .tag throws JSONException and yields -1, as does any tag other than
                // folder, such as a file at that path.
                String tag = jsonObject.getString(".tag");
                if (!tag.equals("folder")) {
                    return ret;
                }

                // The id is the literal text NULL; only the title is used later, as the path for
                // getFiles.
                driveFolderInfo[0] = new JswDriveFolderInfo(folderName, "NULL");
                return 0;
            } catch (JSONException e) {
                e.printStackTrace();
                return ret;
            }

        } catch (Exception e) {
            // Any other failure while building or sending the request, such as an encoding error,
            // falls through to -1.
            e.printStackTrace();
        }
        
        return ret;
    }



    @Override
    protected int getFiles(JswDriveFolderInfo folderInfo,
            List<JswDriveFileInfo> list, long startTime, long endTime) {
        boolean hasMore = false;
        
        String url = "https://api.dropboxapi.com/2/files/list_folder";

        // Null for the first page, which is requested by folder path; each later page goes to the
        // continue endpoint with the cursor that the previous page returned.
        String cursor = null;
        do {
            hasMore = false;
            
            HttpPost httpPost = new HttpPost(url);
            Log.d(TAG, "URL=" + url);
            
            httpPost.setHeader("Authorization", "Bearer " + accessToken);
            httpPost.setHeader("Content-Type", "application/json");
                        
            try {
                JSONObject object = new JSONObject();
                if (cursor == null) {
                    object.put("path", "/" + folderInfo.getTitle());
                } else {
                    object.put("cursor", cursor);
                }
                httpPost.setEntity(new StringEntity(object.toString(), "UTF8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Making HTTP Request
            JSONObject jsonObject = postRequest(httpPost);
            Log.d(TAG, "ret jsonObject=" + jsonObject);
            // A null response leaves hasMore false, so the loop ends with -1 even if earlier pages
            // added files.
            if(jsonObject != null) {
                JSONArray jsonArray;
                try {
                    jsonArray = jsonObject.getJSONArray("entries");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JswDriveFileInfo info = null;
                        try {
                            JSONObject entry = jsonArray.getJSONObject(i);
                            Log.v(TAG, "jsonobject = " + entry);
                            // Subfolders are skipped before any field is read, so nested folders
                            // are not searched.
                            if ("folder".equals(entry.optString(".tag"))) {
                                continue;   // a subfolder is no file; info stays null
                            }
                            String title = entry.getString("name");
                            String id = entry.getString("path_display");
                            
                            // Any name not containing ".mp4" is classed as IMAGE.
                            JswDriveFileEnum type = entry.getString("name").contains(".mp4") ? JswDriveFileEnum.VIDEO : JswDriveFileEnum.IMAGE;
                            String tUrl = "";
                            
                            // The path is stored as the download URL because
                            // doAsyncTaskInBackground sends sUrl[0] as the Dropbox path; it is
                            // also the id that deleteFile expects.
                            String downloadUrl = entry.getString("path_display");
                            Log.d(TAG, "downloadUrl = " + downloadUrl);
                            
                            info = new JswDriveFileInfo(title, id, downloadUrl, tUrl, type);
                        } catch (JSONException e) {
                            Log.d(TAG, "Json Exception");
                            e.printStackTrace();
                        } finally {
                            // An entry missing name or path_display leaves info null and is
                            // skipped; only fully built entries that isInRange accepts are added.
                            if (info != null) {
                                if (isInRange(info, startTime, endTime)) {
                                    list.add(info);
                                }
                            }
                        }                       
                    }
                    
                    if (jsonObject.getBoolean("has_more")) {
                        Log.d(TAG, "has_more");
                        hasMore = true;
                        url = "https://api.dropboxapi.com/2/files/list_folder/continue";
                        cursor = jsonObject.getString("cursor");
                    } else {
                        // Success needs at least one in-range file across all pages; an empty
                        // result returns -1, which ThreadGetFile reports as OnGetFileFail(-1).
                        if ((list != null) && (!list.isEmpty())) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }                    
                    
                } catch (JSONException e1) {
                    // A page without entries or has_more leaves hasMore false, ending the loop
                    // with -1.
                    e1.printStackTrace();
                }
            }                         
        } while (hasMore);
        
        return -1;
    }
 
    @Override
    protected String doAsyncTaskInBackground(String filename, String... sUrl) {
        String url = "https://content.dropboxapi.com/2/files/download";
        Log.d(TAG, "URL=" + url);
        
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Authorization", "Bearer " + accessToken);
        
        JSONObject object = new JSONObject();
        try {
            // The download endpoint takes its arguments as JSON in the Dropbox-API-Arg header, not
            // in the body.
            object.put("path", sUrl[0]);
            httpPost.setHeader("Dropbox-API-Arg", object.toString());
            return postContentDownload(filename, httpPost);
        } catch (JSONException e) {
            // The exception text is returned as the result, which DownloadTask reports as
            // OnDownloadFail(-1).
            return e.toString();
        }
    }    


    /**
     * Streams the response body into filename and returns null on success or a text describing the
     * failure.
     */
    private String postContentDownload(String filename, HttpPost httpPost) {
        HttpClient httpClient = new DefaultHttpClient();
        InputStream input = null;
        OutputStream output = null;

        try {
            HttpResponse response = httpClient.execute(httpPost);
            // Any status other than 200 returns the status line before the local file is created.
            if (response.getStatusLine().getStatusCode() != 200) {
                return response.getStatusLine().toString();
            }

            HttpEntity entity = response.getEntity();
            input = entity.getContent();
            output = new FileOutputStream(filename);

            // A missing Content-Length header makes getFirstHeader return null; the resulting
            // exception is caught below and returned as failure text.
            int fileLength = Integer.valueOf(response.getFirstHeader("Content-Length").getValue());
            
            Log.d(TAG, "postContentDownload: fileLength = " + fileLength);

            
            byte data[] = new byte[4096];
            long total = 0;
            int count;

            while ((count = input.read(data)) != -1) {

                // stop when the download task was cancelled
                if (downloadTask.isCancelled()) {
                    input.close();
                    // This null is not reported as success, because AsyncTask skips onPostExecute
                    // for a cancelled task; stop() deletes the partial file.
                    return null;
                }
                // total is a long, so total * 100 does not overflow on large files; e.g. 2048 of
                // 8192 bytes gives 25.
                total += count;

                if (fileLength > 0)
                {
                    // only if total length is known
                    downloadTask.publishProgress((int) (total * 100 / fileLength));
                }

                output.write(data, 0, count);
            }
        } catch (Exception e) {
            Log.d(TAG, "Start download fail : Exception" + e.toString());
            return e.toString();
        } finally {
            try {
                // Both streams are closed and the client shut down on every path, including the
                // cancel and error returns.
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
            httpClient.getConnectionManager().shutdown();
        }
        Log.d(TAG, "Finish download");
        return null;
    }



    @Override
    protected void deleteFile(String fileId) {
        String url = "https://api.dropboxapi.com/2/files/delete";
        Log.d(TAG, "URL=" + url);
         
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Authorization", "Bearer " + accessToken);
        httpPost.setHeader("Content-Type", "application/json");

        
        try {
            JSONObject object = new JSONObject();
            object.put("path", fileId);
            
            httpPost.setEntity(new StringEntity(object.toString(), "UTF8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Making HTTP Request
        JSONObject jsonObject = postRequest(httpPost);   
        // The response is only logged; neither success nor failure reaches the listener.
        Log.d(TAG, "deleteFile ret jsonObject = " + jsonObject);
    }

}

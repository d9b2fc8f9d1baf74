/*
 * Shared base for cloud-drive backends. A factory picks a backend by name, and the base turns each
 * API call into a background thread or AsyncTask that runs an abstract backend hook and reports
 * the outcome to one OnJswDriveListener. The expected order is setListener, then initDrive to
 * obtain access, then getDriveFolder, then getDriveFiles with the folder the listener received,
 * then startDownloadFile with one of the listed files. Folder, file and delete calls do nothing
 * until the backend sets isAccessToken, and the thread and task fields let only one request of
 * each kind run; a repeat call meanwhile is silently dropped.
 */
package com.lorsatec.sdk.cloud.drive;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JswDriveManager implements JswBaseDriveApi {

    private static final String TAG = "JswDriveManager";
    /**
     * Downloads one file to the local path filename; the backend's doAsyncTaskInBackground does
     * the work, and its null result means success while any string means failure. Progress and the
     * final callback are delivered on the main thread, as AsyncTask does.
     */
    protected class DownloadTask extends AsyncTask<String, Integer, String> {

        private String filename;

        public DownloadTask(String filename) {
            this.filename = filename;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            return doAsyncTaskInBackground(filename, sUrl);
        }

        /**
         * Cancels with interruption and deletes the partly written file; once the task is
         * cancelled, a second call does nothing.
         */
        protected void stop() {
            if (!isCancelled()) {
                cancel(true);
                File file = new File(filename);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Wraps an int percentage for the varargs call so the backend's download loop can report
         * progress, e.g. 25 after a quarter of the bytes.
         */
        protected void publishProgress(int progress) {
            super.publishProgress(new Integer[] {
                    progress
            });
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            if (listener != null) {
                listener.OnDownloadProgress(progress[0]);
            }
        }

        /**
         * Any non-null result, whatever its text, becomes OnDownloadFail(-1); clearing
         * downloadTask afterwards is what lets startDownloadFile accept the next download.
         */
        @Override
        protected void onPostExecute(String result) {
            if(result != null) {
                if (listener != null) {
                    listener.OnDownloadFail(-1);
                }
            }else if (!isCancelled()) {
                if (listener != null) {
                    listener.OnDownloadFinish(filename);
                }
            }
            
            downloadTask = null;
        }
    }

    /**
     * Non-null while the matching request runs; each run() clears its own field at the end, so the
     * null check in the public method is the single-request guard.
     */
    private ThreadRefreshToken refreshTokenThread = null;
    private ThreadGetFolder getFolderThread = null;
    private ThreadGetFile getFileThread = null;
    
    protected DownloadTask downloadTask = null;
    /**
     * Set by the backend's refreshToken once a usable token is held; while it is false, folder,
     * file and delete requests are ignored.
     */
    protected boolean isAccessToken = false;
    
    /**
     * Token given to initDrive, read by the backend's refreshToken on the worker thread.
     */
    protected String  refreshToken = null;
    protected OnJswDriveListener listener = null;
    
    /**
     * Get the drive module for the given binding drive name
     * 
     * @param context
     * @param bindingDrive   "GoogleDrive" or "Dropbox"
     * @return JswDriveManager, or null for an unknown drive
     */
    public static JswDriveManager getInstatnce(Context context, String bindingDrive) {
        // Names match case-insensitively; any other name returns null, and a null name throws
        // NullPointerException.
        JswDriveManager driveManager = null;
        Log.v(TAG, "bindingDrive = " + bindingDrive);
        if(bindingDrive.equalsIgnoreCase("GoogleDrive")){
            driveManager = JswGoogleDriveModule.getInstatnce(context);
        } else if(bindingDrive.equalsIgnoreCase("Dropbox")) {
            driveManager = JswDropboxModule.getInstatnce(context);
        }
        return driveManager;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.lorsatec.sdk.cloud.drive.JswBaseDriveApi#initDrive(java.lang.String)
     */
    @Override
    public void initDrive(String initRefshToken) {
        // While a refresh runs, a repeated initDrive is ignored and its token is not stored.
        if (refreshTokenThread == null) {
            isAccessToken= false;
            refreshToken = initRefshToken;
            refreshTokenThread = new ThreadRefreshToken();
            refreshTokenThread.start();
        }
    }



    /*
     * (non-Javadoc)
     * 
     * @see com.lorsatec.sdk.cloud.drive.JswBaseDriveApi#unInitDrive()
     */
    @Override
    public void unInitDrive() {
        // Clears only the access flag; the stored token and any running thread or download are
        // left as they are.
        isAccessToken = false;
    }
    
    /**
     * Backend hook run on the worker thread; it returns a value >= 0 on success or a negative
     * code, which goes unchanged to OnInitFail.
     */
    abstract int refreshToken();
    
    class ThreadRefreshToken extends Thread {
        @Override
        public void run() {
            super.run();

            Log.d(TAG, "Enter refresh token thread");


            int ret = refreshToken();
            
            if (ret >= 0) {
                if (listener != null) {
                    listener.OnInitSuccess();
                }
            } else {
                if (listener != null) {
                    listener.OnInitFail(ret);
                }
            }
            
            refreshTokenThread = null;
            Log.d(TAG, "Leave  refresh token  thread");
        }
        
        /**
         * Blocks the caller until run() ends instead of interrupting it, so the work is never cut
         * short.
         */
        public void stopThread() {
            Log.d(TAG, "stoprefreshTokenThread Entry");
            try {
                if (this.isAlive()) {
                    try {   
                        this.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
            } catch (NullPointerException e) {
                
            }
            Log.d(TAG, "stopThread Exit");
        }
    }  
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorsatec.sdk.cloud.drive.JswBaseDriveApi#setListener(com.lorsatec.sdk.cloud
     * .drive.OnJswDriveListener)
     */
    @Override
    public void setListener(OnJswDriveListener listener) {
        this.listener = listener;
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorsatec.sdk.cloud.drive.JswBaseDriveApi#getDriveFolder(java.lang.String)
     */
    @Override
    public void getDriveFolder(String folderName) {
        if (getFolderThread == null) {
            if(isAccessToken == true) {
                getFolderThread = new ThreadGetFolder(folderName);
                getFolderThread.start();
            }
        }
    }
    
    /**
     * Backend hook: on success it stores the folder in driveFolderInfo[0], a one-element array
     * used as an out-parameter, and returns >= 0; a negative result goes to OnGetFolderFail.
     */
    abstract int getFolder(String folderName, JswDriveFolderInfo[] driveFolderInfo);
    
    class ThreadGetFolder extends Thread {
        String folderName = null;
        
        public ThreadGetFolder(String folderName) {
            this.folderName = folderName;
        }
        
        @Override
        public void run() {
            super.run();
            
            Log.d(TAG, "Enter getFolder thread");

            
            JswDriveFolderInfo[] driveFolderInfo = new JswDriveFolderInfo[1];
            int ret = getFolder(folderName, driveFolderInfo);
            if (ret >= 0) {
                if (listener != null) {
                    listener.OnGetFolderSuccess(driveFolderInfo[0]);
                }
            } else {
                if (listener != null) {
                    listener.OnGetFolderFail(ret);
                }
            }

            getFolderThread = null;
            Log.d(TAG, "Leave  getFolder  thread");
        }
        
        public void stopThread() {
            Log.d(TAG, "stop getFolder Entry");
            try {
                if (this.isAlive()) {
                    try {   
                        this.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
            } catch (NullPointerException e) {
                
            }
            Log.d(TAG, "stop getFolderExit");
        }       
    }    
    
    

    /*
     * (non-Javadoc)
     * @see
     * com.lorsatec.sdk.cloud.drive.JswBaseDriveApi#getDriveFiles(com.lorsatec.sdk.cloud
     * .drive.JswDriveFolderInfo, long, long)
     */
    @Override
    public void getDriveFiles(JswDriveFolderInfo folderInfo, long startTime, long endTime) {
        if (getFileThread == null) {
            if(isAccessToken == true) {
                getFileThread = new ThreadGetFile(folderInfo, startTime, endTime);
                getFileThread.start();
            }
        }
    }
    
    /**
     * Backend hook: it appends the matching files to files and returns >= 0 on success.
     */
    abstract int getFiles(JswDriveFolderInfo folderInfo, List<JswDriveFileInfo> files, long startTime, long endTime);
    
    class ThreadGetFile extends Thread {
        JswDriveFolderInfo folderInfo;
        long startTime = 0;
        long endTime = 0;
        ThreadGetFile(JswDriveFolderInfo folderInfo, long startTime, long endTime) {
            this.folderInfo = folderInfo;
            this.startTime = startTime;
            this.endTime = endTime;
        }
        
        @Override
        public void run() {
            super.run();
            
            Log.d(TAG, "Enter getFile thread");

            List<JswDriveFileInfo> list = new ArrayList<JswDriveFileInfo>();

            int ret = getFiles(folderInfo, list, startTime, endTime);

            // An empty list counts as failure even when ret is >= 0, so OnGetFileFail can receive
            // a non-negative code; with no listener, the list is neither sorted nor delivered.
            if ((ret >= 0) && (list != null) && (!list.isEmpty())) {
                if (listener != null) {
                    
                    // Sort the File collection  
                    Collections.sort(list, new Comparator<JswDriveFileInfo>() {  
                        // Both titles are parsed again on every comparison; equal times compare as
                        // 0 and keep their order, because Collections.sort is stable.
                        @Override
                        public int compare(JswDriveFileInfo file1, JswDriveFileInfo file2) {  
                            // Newest first, by the date encoded in the file name
                            return new Long(nameToDate(file2.getTitle()).getTime()).compareTo(nameToDate(file1.getTitle()).getTime());  
                        }  
                    });  
                    listener.OnGetFileSuccess(list);
                }
            } else {
                if (listener != null) {
                    listener.OnGetFileFail(ret);
                }
            }

            getFileThread = null;
            Log.d(TAG, "Leave  getFile  thread");
        }
        
        public void stopThread() {
            Log.d(TAG, "stop getFile Entry");
            try {
                if (this.isAlive()) {
                    try {   
                        this.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
            } catch (NullPointerException e) {
                
            }
            Log.d(TAG, "stop getFileExit");
        }       
    }        
    
    /**
     * Check whether the file is an image or video whose time lies in the range
     * 
     * @param info
     * @param startTime
     * @param endTime
     * @return true if the file is in range, otherwise false
     */
    protected boolean isInRange(JswDriveFileInfo info, long startTime, long endTime) {
        // Only VIDEO and IMAGE can pass, so UNKNOWN files are always out of range.
        if (info.getType() == JswDriveFileEnum.VIDEO || info.getType() == JswDriveFileEnum.IMAGE) {

            Date d = nameToDate(info.getTitle());
            // The Date setters read the fields as local time; subtracting getTimezoneOffset
            // (minutes, negative east of UTC) gives the millis those same fields would have in
            // UTC. In a UTC+8 zone the offset is -480, so 28,800,000 ms are added back, and
            // startTime and endTime must be on that scale.
            long time = d.getTime() - (d.getTimezoneOffset()*60000);
            Log.d(TAG, "Event Time is "+time);

            if (isInFilterTimeRange(time, startTime, endTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses a title of underscore-separated numbers: year, month counted from 1, day, hour,
     * minute, second, ignoring later tokens. Year has 1900 subtracted and month 1, e.g. month
     * token 12 becomes 11. A missing token throws NoSuchElementException and a non-numeric one
     * NumberFormatException.
     */
    private Date nameToDate(String name) {
        Date d = new Date(0, 0, 1);     // the 1st at 0:00:00.000, so that no setter rolls over
        StringTokenizer st = new StringTokenizer(name, "_");
        String yy = st.nextToken();
        d.setYear(Integer.parseInt(yy) - 1900);

        String mm = st.nextToken();
        d.setMonth(Integer.parseInt(mm) - 1);

        String dd = st.nextToken();
        d.setDate(Integer.parseInt(dd));

        String hh = st.nextToken();
        d.setHours(Integer.parseInt(hh));

        String min = st.nextToken();
        d.setMinutes(Integer.parseInt(min));

        String sec = st.nextToken();
        d.setSeconds(Integer.parseInt(sec));
        return d;
    }

    /**
     * Both bounds are inclusive; if startTime exceeds endTime, nothing matches.
     */
    private boolean isInFilterTimeRange(long time, long startTime, long endTime) {
        if (time >= startTime && time <= endTime) {
            return true;
        }
        return false;
    }    
    
    
    /*
     * (non-Javadoc)
     * @see
     * com.lorsatec.sdk.cloud.drive.JswBaseDriveApi#startDownloadFile(java.lang.String
     * , com.lorsatec.sdk.cloud.drive.JswDriveFileInfo)
     */
    @Override
    public void startDownloadFile(String filename, JswDriveFileInfo fileInfo) {
        // A call while a download runs is ignored; the pool executor runs the task alongside other
        // AsyncTasks instead of queuing it behind them.
        if (downloadTask == null) {
            downloadTask = new DownloadTask(filename);
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileInfo.getDownloadUrl());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorsatec.sdk.cloud.drive.JswBaseDriveApi#stopDownloadFile()
     */
    @Override
    public void stopDownloadFile() {
        // Clearing the field here lets a new download start at once, without waiting for the
        // cancelled task to end.
        if (downloadTask != null) {
            downloadTask.stop();
            downloadTask = null;
        }
        
    }
    /**
     * Backend hook run off the main thread; it writes the file at name from sUrl[0] and returns
     * null on success or an error text.
     */
    abstract String doAsyncTaskInBackground(String name, String... sUrl);
    
    
        
    /*
     * (non-Javadoc)
     * 
     * @see com.lorsatec.sdk.cloud.drive.JswBaseDriveApi#deleteDriveFile(java.lang.String)
     */
    @Override
    public void deleteDriveFile(String fileId) {
        // Without access the request is dropped silently, and the base reports no result for a
        // delete.
        if(isAccessToken == true) {
            deleteFile(fileId);
        }
    }
    
    abstract void deleteFile(String fileId);
    
 
    /**
     * This method is used to make a complete HTTP Post request to your servlet,
     * It will return the HTTP response
     * 
     * @param httpPost
     * @return JSONObject
     */
    protected JSONObject postRequest(HttpPost httpPost) {

        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();

        // Execute HTTP Post Request
        try {
            HttpResponse response = httpclient.execute(httpPost);

            HttpEntity entity = response.getEntity();
            // Falls back to UTF-8 when the response names no charset.
            String charset = EntityUtils.getContentCharSet(entity);
            if (charset == null) {
                charset = HTTP.UTF_8;
            }
            
            // Re-wraps the stream, gzip-decoded if needed, with length -1 meaning unknown, so
            // toString reads the decompressed body.
            InputStream is = AndroidHttpClient.getUngzippedContent(entity);
            entity   = new InputStreamEntity(is, -1);
            
            String rs = EntityUtils.toString(entity, charset);
            Log.d(TAG, "Response received");

            JSONObject jObject = null;    
 
            try {
                // A body that is not a JSON object yields null, just as a network failure does, so
                // callers cannot tell the two apart.
                jObject = new JSONObject(rs);
            } catch (JSONException e) {
                e.printStackTrace();
                jObject = null;
            }        

            return jObject;
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // A fresh client is built for each request and shut down here on every path, so no
            // connection is reused across calls.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }
    
    
    /**
     * This method is used to make a complete HTTP Get request to your servlet,
     * It will return the HTTP response
     * 
     * @param httpGet
     * @return JSONObject
     */    
    protected JSONObject getRequest(HttpGet httpGet) {
        
        // Create a new HttpClient and Get Header
        HttpClient httpclient = new DefaultHttpClient();

        // Execute HTTP Get Request
        try {
            HttpResponse response = httpclient.execute(httpGet);

            HttpEntity entity = response.getEntity();
            String charset = EntityUtils.getContentCharSet(entity);
            if (charset == null) {
                charset = HTTP.UTF_8;
            }
            
            InputStream is = AndroidHttpClient.getUngzippedContent(entity);
            entity   = new InputStreamEntity(is, -1);
            
            String rs = EntityUtils.toString(entity, charset);
            // Works like postRequest, except that it logs the whole response body.
            Log.d(TAG, "Responese=" + rs);

            JSONObject jObject = null;    
 
            try {
                jObject = new JSONObject(rs);
            } catch (JSONException e) {
                e.printStackTrace();
                jObject = null;
            }        

            return jObject;
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }     

}

package com.lorsatec.sdk.general;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Downloads the first URL argument to fileName. Returns the HTTP status when it is not 200.
 * Returns -1 when a known length was not fully received or the transfer failed, and the partial
 * file is deleted.
 * Otherwise returns 0.
 */
public class DownloadFileAsyncTask extends AsyncTask<String, Integer, Integer> {
	private String fileName;
	private boolean trustAllHosts = false;
	
	/**
	 * Delegates to the platform default verifier, so hostnames are still checked.
	 */
	final static HostnameVerifier DEFAULT_VERIFIER = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	public DownloadFileAsyncTask(Context context, String name)
	{
		fileName = name;
	}
	
	public void setTrustAllHosts(boolean trustAll)
	{
		trustAllHosts = trustAll;
	}
	
	@Override
	public Integer doInBackground(String... downUrl) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		// Starts at Integer.MAX_VALUE, and is set to it again on a failure, so that a failure before
		// or after the length is read still fails the size check below.
		int fileLength = Integer.MAX_VALUE;
		long total = -1;
		try {
            URL url = new URL(downUrl[0]);
            
            Log.d("hsc", "Start download "+url);
            if (url.getProtocol().toLowerCase().equals("https")) {
            	HttpsURLConnection httpsConn=null;
                if (trustAllHosts) {
                    installDefaultTrustManagers();
                    httpsConn=(HttpsURLConnection) url.openConnection();
                    httpsConn.setHostnameVerifier(DEFAULT_VERIFIER);
                }else
                	httpsConn=(HttpsURLConnection)url.openConnection();
                
                connection = httpsConn;
            } else {
            	connection = (HttpURLConnection) url.openConnection();
            }
            
            connection.setConnectTimeout(5000);
            connection.connect();
            Log.d("hsc","Start download 1");
            // expect HTTP 200 OK, so we don't mistakenly save error report 
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) 
            {
            	Log.d("hsc","Start download fail : connect"+connection.getResponseCode());
                // Nothing has been written yet, so no file is left to delete.
                return connection.getResponseCode();
            }
            Log.d("hsc","Start download 2");
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            fileLength = connection.getContentLength();
            String contentLengthStr = connection.getHeaderField("content-length");
            Log.d("hsc","Start download 2-1, contentLengthStr = "+contentLengthStr);
            
            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(fileName);

            Log.d("hsc", "Start download 3, fileLength = " + fileLength);
            byte data[] = new byte[4096];
            total = 0;
            int count;
            Log.d("hsc", "Start download 4");
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    input.close();
                    break;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
        	Log.d("hsc","Start download fail : Exception"+e.toString());
        	fileLength = Integer.MAX_VALUE;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        Log.d("hsc", "Start download 5, total = "+total);
        // With an unknown length (-1), any size received without an error is accepted.
        if ((fileLength > 0) && (total != fileLength)) {
			// remove the file
			File file = new File(fileName);
			if (file != null && file.exists()) {
				file.delete();
			}
			return -1;
		}

		return 0;
	}

	/**
	 * Installs the platform default trust managers as the process-wide default socket factory,
	 * which affects every later HttpsURLConnection. Errors are only printed.
	 */
	private static void installDefaultTrustManagers() {
		// Install the platform's default trust managers, which validate certificate chains

		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			TrustManager[] trustManagers = tmf.getTrustManagers();
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        Log.d("hsc", "DownloadFileAsyncTask onPostExecute");
    }
    
    public void stop() {
        // Cancels with interruption, then deletes whatever was written.
        if (!isCancelled())
            cancel(true);
        
        File file = new File(fileName);
        if (file != null && file.exists()) {
        	file.delete();
        }
    }
}

/*
 * Sends Wi-Fi station credentials to a device over HTTP and reports whether the device accepted
 * them. setWifi builds a plain-text body, posts it to the "/setsta" path and reads the reply,
 * which may be gzipped, as text. It returns true only when the reply contains "SUCCESS" or
 * "PASSWORD ERROR". Any exception, including a timeout, yields false, and the client is shut down
 * on every path.
 */
package com.lorsatec.sdk.p2p.device.ovseries;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpCommand {
	
	public static boolean setWifi(String ssid,String password){
		boolean ret = true;
		
		// The host comes from the system property "httpcommand.host" when it is set, otherwise
		// from the built-in default.
		String url="http://" + System.getProperty("httpcommand.host", "192.168.2.101") + "/setsta";
		
		// Connect and read timeouts are both 2000 ms, so an unreachable device fails within about
		// two seconds per phase and lands in the catch as false.
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 2000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 2000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
			
		

		// Each field is a name line, a blank line and then the value, all CRLF-separated; ssid and
		// password are inserted verbatim with no escaping.
		StringBuilder message=new StringBuilder();//构造消息内容
		message.append("name=\"ssid_name\"");
		message.append("\r\n");
		message.append("\r\n");
		message.append(ssid);
		message.append("\r\n");
		message.append(" name=\"password\"");
		message.append("\r\n");
		message.append("\r\n");
		message.append(password);
		message.append("\r\n");
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new StringEntity(message.toString()));//设置消息内容

			HttpResponse response=httpclient.execute(httpPost);
			
			// The charset comes from the response Content-Type and falls back to UTF-8 when none
			// is given.
			String charset = EntityUtils.getContentCharSet(response.getEntity());
			charset = charset == null ? "UTF-8" : charset; 

			
			// The stream is wrapped in a gzip decoder when Content-Encoding says gzip; length -1
			// marks the size as unknown.
			InputStream ungzippedContent = AndroidHttpClient.getUngzippedContent(response.getEntity());
			InputStreamEntity unZippedEntity = new InputStreamEntity(ungzippedContent, -1L); 
			
			String rs = EntityUtils.toString(unZippedEntity, charset);
			Log.d("JSW","Responese="+rs);
			if(rs.contains("SUCCESS") || rs.contains("PASSWORD ERROR"))
				ret = true;
			else
				ret = false;
			
		} catch (Exception e) {
			Log.d("JSW","SendHtt= "+e.toString());
			e.printStackTrace();
			ret = false;
		} finally {
			// A new client is built per call, so its connection manager is released here on
			// success and failure alike.
			httpclient.getConnectionManager().shutdown();
		}
		return ret;
	}	
}

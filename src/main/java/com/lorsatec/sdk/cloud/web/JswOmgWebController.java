/*
 * Wraps a web portal's HTTP API for an Android app: it logs in to get a one-time token, enrolls
 * and edits a device ID, checks which cloud drive a device is bound to, fetches that drive's
 * token, and builds portal page URLs. Login and enrollment run on their own threads and report
 * through the OnOmgWebListener; every other request blocks the calling thread. All requests go
 * through getRequest, which sends a GET and parses the XML reply, and findNodeString, which reads
 * one element's text. The account, token, device ID and their encrypted copies are kept in fields,
 * so login or fastLogin, then setDid, setPassword and setName, must run before the calls that send
 * those values.
 */
package com.lorsatec.sdk.cloud.web;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Process;
import android.util.Log;

import com.lorsatec.sdk.cloud.drive.DriveObject;
import com.lorsatec.sdk.general.MagicCrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class JswOmgWebController {
	private static final String TAG = "JswOmgWebController";
	private static final boolean REPLACE_LOGIN_WITH_REFRESH_TOKEN = true;
	/**
	 * The Portal addresses are only handed out by getters or used as the base of a built URL; the
	 * AppAPI addresses are the ones this class requests and parses itself.
	 */
	private static final String REGISTER_URL = "https://web.vendor.example/Portal/PortalRegister.aspx";
	private static final String DEVLIST_URL = "https://web.vendor.example/Portal/PortalUserDIDList.aspx";
	private static final String ENROLL_URL = "https://web.vendor.example/AppAPI/APImEnrollDID.ashx";
	private static final String FORGET_URL = "https://web.vendor.example/Portal/PortalForgotPwd.aspx";
	private static final String ACCOUNT_URL = "https://web.vendor.example/Portal/PortalUpdateMemberData.aspx";
	/**
	 * Only read back through getDevListFunction; no request here uses it.
	 */
	private static final String DEVLIST_FUNCTION = "OmguardUserDIDList";
	
	private static final String ADV_SETTING_LOGIN_URL = "https://web.vendor.example/Portal/PortalLogin.aspx";
	private static final String EDIT_DID_URL = "https://web.vendor.example/AppAPI/APImEditDID.ashx";
	private static final String GET_DID_LIST_URL = "https://web.vendor.example/AppAPI/APImGetDIDList.ashx";
	private static final String GET_DROPBOX_TOKEN_URL = "https://web.vendor.example/AppAPI/APImGetDropboxToken.ashx";
	private static final String GET_GOOGLEDRIVE_TOKEN_URL = "https://web.vendor.example/AppAPI/APImGetGoogleDriveToken.ashx";
	
	private static final String REFRESH_OTP_URL = "https://web.vendor.example/AppAPI/APImRefreshOtp.ashx";
	private static final String LOGIN_URL = "https://web.vendor.example/AppAPI/APImLogin.ashx";
	private static final String GET_DID_STATUS = "https://web.vendor.example/AppAPI/APImGetDIDStatus.ashx";
	private static final String CLOUD_SERVICE_LOGIN_URL = "https://web.vendor.example/portal/PortalLoginNew.aspx";
	
	private final Context context;
	private String name;
	private String did;
	private String securityCode;
	/**
	 * Holds the OTP from the last login (or the password after fastLogin); an empty string means
	 * not logged in, which is the whole test in isLogined.
	 */
	private String token = "";
	private String webAccount = "";
	private String webPassword = "";
	private String bindedDrive = "";
	/**
	 * Computed once when the account or password is set, so each request reuses it instead of
	 * encrypting again.
	 */
	private String encryptedWebAccount = "";	// for url encryption
	private String encryptedSecurityCode = "";	// for url encryption
	private OnOmgWebListener listener = null;
	/**
	 * Non-null while a login request is in flight; login() checks it so a second call during a
	 * login is ignored and gets no callback.
	 */
	private ThreadLoginWeb loginWebThread = null;
	/**
	 * Same guard for enrollment; cleared by the worker itself after the listener has been told.
	 */
	private ThreadEnroll enrollThread = null;
	
	public boolean isLogined() 
	{
		if(token.length()>0) {
			return true;
		} else {
			return false;
		}
	}//public boolean isLogined() 
	
	public void setListener(OnOmgWebListener listener) {
		this.listener = listener;
	}

	public JswOmgWebController(Context context) {
		this.context = context;
	}//public JswOmgWebController(Context context) { 

	public Context getContext() 
	{
		return context;
	}//public Context getContext() 

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getDid() 
	{
		return did;
	}

	public void setDid(String did) 
	{
		this.did = did;
	}

	public String getPassword() 
	{
		return securityCode;
	}

	public void setPassword(String password) 
	{
		this.securityCode = password;
		// Both the plain and the encrypted code are kept; enrollment, editing and the device-list
		// URL send only the encrypted one.
		this.encryptedSecurityCode = encryptUrl(password);
	}
	
	/****************************************************************************
	 *  fast login: uses the given password directly as token, without a request
	 * @param account: web account
	 * @param pwd: web password
	 ****************************************************************************/		
	public void fastLogin(String account, String pwd)
	{
		// All spaces are stripped, not just the ends, so "my name" becomes "myname" before it is
		// stored and encrypted.
		webAccount = account.replace(" ", "");
		webPassword = pwd;
		// No request is made, so isLogined turns true at once and later requests send this value
		// as their otp.
		token = pwd;
		encryptedWebAccount = encryptUrl(webAccount);
	}//public void fastLogin(String account, String pwd)

	/****************************************************************************
	 *  login, result is reported through the listener
	 * @param account: web account
	 * @param pwd: web password
	 ****************************************************************************/	
	public void login(String account, String pwd)
	{
		Log.d(TAG, "Web Account =  "+account);
		// token is cleared only when a new thread starts, so a late isLogined reads false until
		// the worker stores a fresh OTP.
		if(loginWebThread==null) {
			token = "";
			webAccount = account.replace(" ", "");
			webPassword = pwd;
			encryptedWebAccount = encryptUrl(webAccount);
			
			loginWebThread = new ThreadLoginWeb(webAccount, pwd);
			loginWebThread.start();
		}
	}//public void login(String account, String pwd)

	public void logout()
	{
		if(loginWebThread!=null) {
			// Interrupting makes the worker drop its result and skip storing the token; nulling
			// the field lets a new login start at once.
			loginWebThread.stopThread();
			loginWebThread = null;
		}
		this.webAccount = "";
		this.webPassword = "";
		this.token = "";
		this.encryptedWebAccount = "";
		// securityCode, did and name are left as they were, but their encrypted copy is wiped, so
		// setPassword must run again before enrolling or editing.
		this.encryptedSecurityCode = "";
	}
	
	// for url encryption
	private static String encryptUrl(String plainText) {
		// A new MagicCrypt is built on each call with fixed key and IV arguments, so the same text
		// always gives the same output, and the server can match an encrypted uid across requests.
		MagicCrypt mc = new MagicCrypt("YOUR_CRYPT_KEY",256,"YOUR_CRYPT_IV");
		 
		return mc.urlEncrypt(plainText);
	}
	
	public String getForgetUrl() 
	{
		return FORGET_URL;
	}
	
	public String getRegisterUrl() 
	{
		return REGISTER_URL;
	}

	public String getDevListUrl() 
	{
		String encoded_name = "";
		try {
			// Only name is URL-encoded here; token, did and the encrypted values are appended as
			// they are. A failed encode leaves name as "" in the URL.
			encoded_name = URLEncoder.encode(name, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//Encrypted Mode
		return DEVLIST_URL
				+"?uid="+encryptedWebAccount
				+"&otp="+token
				+"&did="+did
				+"&code="+encryptedSecurityCode
				+"&name="+encoded_name;
	}
	
	public String getDevManageUrl() {
		//Encrypted Mode
		return DEVLIST_URL
				+"?uid="+encryptedWebAccount
				+"&otp="+token;
	}
	
	public String getAccountUrl() 
	{
		//Encrypted Mode
		return ACCOUNT_URL
				+"?uid="+encryptedWebAccount
				+"&otp="+token;
	}
	
	public String getAdvSettingLoginUrl() {
		return ADV_SETTING_LOGIN_URL;
	  }
	
	/**
	 * Static, so it needs no login state; the security code is encrypted on every call, while did
	 * and name go into the query unencoded.
	 */
	public static String getCloudServiceLoginUrl(String did, String securityCode, String name) {
		return CLOUD_SERVICE_LOGIN_URL
				+ "?did=" + did
				+ "&code=" + encryptUrl(securityCode)
				+ "&name=" + name;
	}
	
	private String getEnrollUrl() 
	{
		return ENROLL_URL;
	}
	
	public String getWebAccount() {
		return webAccount;
	}

	public String getWebPassword() {
		return webPassword;
	}
	
	class ThreadLoginWeb extends Thread 
	{
		private final String account;
		private final String pwd;
		
		ThreadLoginWeb(String account, String pwd)
		{
			this.account = account;
			this.pwd = pwd;
		}
		
		@Override
		public void run()
		{
			// Process priority is raised to the display level so the login reply is not delayed
			// behind background work.
			super.run();
			Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
			Log.d(TAG, "Enter login thread");
			
			JswOmgWebFailEnum result = loginWeb(this.account, this.pwd);
			// After logout the field may already point to a newer login thread; returning here
			// keeps this old thread from nulling it and from firing a stale callback.
			if(this.isInterrupted()) {	// stopped by logout: its result is dropped
				return;
			}
			if(JswOmgWebFailEnum.SUCCESS==result) {
				if(listener!=null) {
					listener.onLoginSuccess();
				}
			} else {
				if (listener!=null) {
					listener.onLoginFail(result);
				}
			}

			// Cleared only after the listener returns, so a login() called from inside
			// onLoginSuccess or onLoginFail is still ignored.
			loginWebThread=null;			
			Log.d(TAG, "Leave login thread");
		}
		
		public void stopThread() 
		{
			Log.d(TAG, "stoploginWebThread Entry");
			this.interrupt();	// run() drops the result; a join would wait out the request, or hang when called from the listener
			Log.d(TAG, "stopThread Exit");						
		}

	}// class ThreadLoginWeb extends Thread

	/****************************************************************************
	 *  login by refreshing the OTP token
	 * 
	 * @param account
	 * @param pwd
	 * @return SUCCESS, else for fail
	 ****************************************************************************/
	private JswOmgWebFailEnum loginWeb(final String account, final String pwd)
	{
		URI uri = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url = REFRESH_OTP_URL;
		
		// Only the encrypted account is sent; the server answers with a CodeNo and, on success, an
		// OTP.
		params.add(new BasicNameValuePair("uid", encryptUrl(account)));		// Encrypted mode

		try {
			String par = URLEncodedUtils.format(params, "utf-8");
			// URLEncodedUtils.format writes a space as '+' and a literal plus as %2B, so this
			// drops only what were spaces; "a b" is sent as "ab".
			par = par.replace("+", "");
			uri = new URI(url+"?"+par);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		HttpGet httpGet = new HttpGet(uri);
		
		// Blocks up to the connect and read timeouts set in getRequest; a network, protocol or XML
		// failure comes back as null.
		Document dom = getRequest(httpGet);
		if(dom==null) {
			return JswOmgWebFailEnum.HTTP_FAIL;
		}
		
		Log.v(TAG, "URL = "+ url);
		
		Element root = dom.getDocumentElement();
		
		String codeNo = findNodeString(root, "CodeNo");
		// A reply without a CodeNo element is treated as a transport failure, not as a login
		// rejection.
		if(codeNo.length()<=0) {
			return JswOmgWebFailEnum.HTTP_FAIL;
		}
		Log.d(TAG, "CodeNo="+codeNo);

		// A CodeNo that is not a number makes parseInt throw NumberFormatException, which is not
		// caught in this method.
		switch (Integer.parseInt(codeNo)) {
		case 1: // success
			// After a logout the token field is left as logout set it, the empty string, so the
			// length check below yields HTTP_FAIL and run() discards it anyway.
			if(!Thread.currentThread().isInterrupted()) {	// not after a logout
				token = findNodeString(root, "OTP");
			}
			if(token.length()<=0) {
				return JswOmgWebFailEnum.HTTP_FAIL;
			}
			Log.d(TAG, "Token received");
			return JswOmgWebFailEnum.SUCCESS;
		// Codes -1, -2 and -4 all map to the same result, so the listener cannot tell them apart.
		case -1:
		case -4:
		case -2:
			return JswOmgWebFailEnum.WRONG_ID_OR_PASSWORD;
		case -3: // expired
			return JswOmgWebFailEnum.EXPIRED_ACCOUNT;
		// Any code not listed, such as 0 or 2, falls through to HTTP_FAIL.
		default:
			break;
		}// switch (Integer.parseInt(codeNo))		
		return JswOmgWebFailEnum.HTTP_FAIL;
	}// private JswOmgWebFailEnum loginWeb(final String account, final String pwd)

	/****************************************************************************
	 * 
	 * @param parent element to search under
	 * @param tagName tag name
	 * @return text of the first element with the tag name, or "" if none
	 ****************************************************************************/
	private String findNodeString(Element parent, String tagName) 
	{
		// getElementsByTagName searches all descendants, not only direct children, so the first
		// match in document order wins, however deep it is.
		NodeList elementsByTagName = parent.getElementsByTagName(tagName);
		if (elementsByTagName.getLength() <= 0) {
			return "";
		}
		Element element = (Element) elementsByTagName.item(0);
		return element.getTextContent();
	}

	/****************************************************************************
	 * 
	 * @param httpGet
	 * @return parsed XML response, or null on failure
	 ****************************************************************************/
	private Document getRequest(HttpGet httpGet) 
	{
		HttpClient httpclient = new DefaultHttpClient();
		
		HttpParams httpParameters = httpclient.getParams();
		// Both timeouts are 10000 ms: one to open the connection and one between reads, so a slow
		// reply can take longer than 10 s in total.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpResponse response;
		try {
			response = httpclient.execute(httpGet);
			String charset = EntityUtils.getContentCharSet(response.getEntity());
			// When the reply names no charset, the body is decoded as UTF-8.
			charset = charset==null?"UTF-8":charset;
			// Unwraps a gzip-encoded body when the server sends one; the -1 length marks the
			// stream's length as unknown to EntityUtils.
			InputStream ungzippedContent = AndroidHttpClient.getUngzippedContent(response.getEntity());
			InputStreamEntity unzEntity = new InputStreamEntity(ungzippedContent, -1);
			final String rs = EntityUtils.toString(unzEntity, charset);
			Log.d(TAG, "Response received");
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// reject DOCTYPE declarations to avoid external entity resolution
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			return db.parse(new InputSource(new StringReader(rs)));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			// Runs on both the return and the failure paths, so each call's fresh client is closed
			// and no connection is kept between requests.
			httpclient.getConnectionManager().shutdown();
		} // finally
		return null;
	}// private Document getRequest(HttpGet httpGet)

	/****************************************************************************
	 *  enroll the device, result is reported through the listener
	 ****************************************************************************/
	public void EnrollDevice()
	{
		// Only one enrollment runs at a time; a call while one is in flight is dropped without a
		// callback.
		if(enrollThread==null) {
			enrollThread = new ThreadEnroll();
			enrollThread.start();
		}
	}

	class ThreadEnroll extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			Log.d(TAG, "Enter enrollThread");
			// Uses the fields as they are when the thread runs, so setDid, setPassword, setName
			// and a login must come first.
			JswOmgWebFailEnum result = EnrollDid();
			if(JswOmgWebFailEnum.SUCCESS==result) {
				if(listener!=null) {
					listener.onEnrollSuccess();
				}
			} else {
				if (listener!=null) {
					listener.onEnrollFail(result);
				}
			}
			
			enrollThread=null;			
			Log.d(TAG, "Leave enrollThread");
		}
	}
	
	private JswOmgWebFailEnum EnrollDid()
	{
		URI uri = null;
		String url = getEnrollUrl();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", encryptedWebAccount));		//Encrypted mode
		params.add(new BasicNameValuePair("otp", token));
		params.add(new BasicNameValuePair("did", did));
		params.add(new BasicNameValuePair("pwd", encryptedSecurityCode));	//Encrypted mode
		params.add(new BasicNameValuePair("name", name));
		
		try {
			// Unlike loginWeb, the '+' signs from encoded spaces are kept here, so a name such as
			// "Front Door" reaches the server with its space.
			uri = new URI(url + "?"
					+ URLEncodedUtils.format(params, "utf-8"));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		Log.d(TAG, "URL="+url);
		HttpGet httpGet = new HttpGet(uri);
		Document dom = getRequest(httpGet);
		if(dom==null) {
			return JswOmgWebFailEnum.HTTP_FAIL;
		}
		
		Element root = dom.getDocumentElement();
		
		String codeNo = findNodeString(root, "CodeNo");
		if(codeNo.length()<=0) {
			return JswOmgWebFailEnum.HTTP_FAIL;
		}
		Log.d(TAG, "CodeNo="+codeNo);
		
		// CodeNo 1 and -1 give SUCCESS, -2 gives ENROLLER_BY_OTHERS, -3 gives ENROLL_FAIL, and 0
		// or any other number gives INVALID_DID.
		switch (Integer.parseInt(codeNo)) {
		case 1: // success
			return JswOmgWebFailEnum.SUCCESS;
		case -2:
			return JswOmgWebFailEnum.ENROLLER_BY_OTHERS;
		case -1:
			return JswOmgWebFailEnum.SUCCESS;				
		case -3:
			return JswOmgWebFailEnum.ENROLL_FAIL;
		case 0:
		default:
			return JswOmgWebFailEnum.INVALID_DID;
		}// switch (Integer.parseInt(codeNo))
	}//private JswOmgWebFailEnum EnrollDid()
	
	
	/**
	 * These codes are also stored as the DriveObject binding type by getDriveObject, so callers
	 * compare that type against them.
	 */
	public static final int DID_BIND = 0;  // DID binds to cloud account
	public static final int NO_NETWORK_CONNECTION = -1;
    public static final int DID_UNBIND = -2;  

    /**
     * Blocks the caller for one request; with no reply it returns NO_NETWORK_CONNECTION, not
     * DID_UNBIND.
     */
    public int checkDidBind() 
	{	
		Log.d(TAG, "CheckDIDBInd");
		String url = GET_DID_LIST_URL;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", encryptedWebAccount));		//Encrypted mode
		params.add(new BasicNameValuePair("otp", token));
		
		URI uri = null;
		try {
			uri = new URI(url + "?" + URLEncodedUtils.format(params, "utf-8"));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		Log.d(TAG, "URL=" + url);
		
		HttpGet httpGet = new HttpGet(uri);
		Document dom = getRequest(httpGet);
		if (dom == null) {
			return NO_NETWORK_CONNECTION;
		}
		
		Element root = dom.getDocumentElement();
		
		// Each DID element is expected to carry ID, IsGoogleAuthorized and IsDropboxAuthorized
		// children; a missing child reads as "" through findNodeString.
		NodeList elementsByTagName = root.getElementsByTagName("DID");
		for (int i = 0; i < elementsByTagName.getLength(); ++i) {
			Element didElement = (Element) elementsByTagName.item(i);
			String id = findNodeString(didElement, "ID");
			String isBindGoogle = findNodeString(didElement, "IsGoogleAuthorized");	    // Check if binding to google drive
			String isBindDropbox = findNodeString(didElement, "IsDropboxAuthorized");	// Check if binding to Dropbox
			
			if(id.length() <=0) {
				continue;
			}
			// The flags must be exactly "Yes"; "yes" or "true" count as not bound. A DID with no
			// bound drive is skipped, so a matching but unbound device ends in DID_UNBIND.
			if(!isBindGoogle.equals("Yes") && !isBindDropbox.equals("Yes")) {  // not bound to any drive
		    	continue;
		    }
			
			Log.d(TAG, "Find DID="+ id);
			
			if(id.equals(did)) {
				Log.d(TAG, "Find the same did");
				// get binding drive
				if(isBindGoogle.equals("Yes")) {
					bindedDrive = "GoogleDrive";
				} else if (isBindDropbox.equals("Yes")) {
					bindedDrive = "Dropbox";
				}
				
				return DID_BIND;
			}
		} //for (int i = 0; i < elementsByTagName.getLength(); ++i) 
		
		return DID_UNBIND;
	}
	
	
	public String getDevListFunction() {
		return DEVLIST_FUNCTION;
	}
	
	public DriveObject getDriveObject(String did, String securityCode) {
		DriveObject driveObject = new DriveObject();
		
		// Sets the fields first because checkDidBind and getDropboxToken read did from them, and
		// setPassword refreshes the encrypted code.
		setDid(did);
		setPassword(securityCode);
		
		// checkDidBind must run before getDriveToken, since it is what sets bindedDrive;
		// NO_NETWORK_CONNECTION is passed through to the DriveObject unchanged.
		int bindingType = checkDidBind();
		driveObject.setBindingType(bindingType);
		
		if (bindingType == DID_BIND) {
			String  driveToken = getDriveToken();
			
			// A bound device whose drive token comes back empty is reported as DID_UNBIND, so
			// callers get a token whenever the type is DID_BIND.
			if (driveToken.length() > 0) {
				driveObject.setDriveToken(driveToken);
				driveObject.setBindingDrive(bindedDrive);
			} else {
				driveObject.setBindingType(DID_UNBIND);
			}
		}// if (bindingType == DID_BIND) {
		
		return driveObject;
	} // public DriveObject getDriveObject(String did, String securityCode) {
	
	
	public String getDriveToken() {
		String driveToken = "";
	
		// The match ignores case, and any other value of bindedDrive, including "" before any bind
		// check, gives an empty token with no request.
		if (bindedDrive.equalsIgnoreCase("GoogleDrive")) {
			driveToken = getGoogleDriveToken();
		} else if (bindedDrive.equalsIgnoreCase("Dropbox")) {
			driveToken = getDropboxToken();
		}

		return driveToken;
	} //public String getDriveToken()
	
	
	 public String getGoogleDriveToken() {
		Log.d(TAG, "getGoogleDriveToken");
		
		String url = GET_GOOGLEDRIVE_TOKEN_URL;
		// Unlike the Dropbox request, no did is sent, so the server picks the Google Drive token
		// from the account alone.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", encryptedWebAccount));		//Encrypted mode
		params.add(new BasicNameValuePair("otp", token));
		
		URI uri = null;
		try {
			uri = new URI(url + "?" + URLEncodedUtils.format(params, "utf-8"));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		Log.d(TAG, "URL=" + url);
		
		HttpGet httpGet = new HttpGet(uri);
		Document dom = getRequest(httpGet);
		if (dom == null) {
			return "";
		}
		
		Element root = dom.getDocumentElement();
		
		// The reply's refresh token is returned as is; an empty string means no reply or no such
		// element.
		String refreshToken = findNodeString(root, "GoogleDriveRefresh");  // google refresh token
		if(refreshToken.length() > 0)
			return refreshToken;
		
		return "";
	} //public String getGoogleDriveToken()
	
	
	private String getDropboxToken() {
		Log.d(TAG, "getDropboxToken");
		
		String url = GET_DROPBOX_TOKEN_URL;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", encryptedWebAccount));		//Encrypted mode
		params.add(new BasicNameValuePair("otp", token));
		// The device ID is sent here, so the Dropbox token returned is the one for this device.
		params.add(new BasicNameValuePair("did", did));
		
		URI uri = null;
		try {
			uri = new URI(url + "?" + URLEncodedUtils.format(params, "utf-8"));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		Log.d(TAG, "URL=" + url);
		
		HttpGet httpGet = new HttpGet(uri);
		Document dom = getRequest(httpGet);
		if (dom == null) {
			return "";
		}
		
		Element root = dom.getDocumentElement();
		
		String accessToken = findNodeString(root, "DropboxToken");   //drop box access token
		if(accessToken.length() > 0)
			return accessToken;
		
		return "";
	} //private String getDropboxToken()

	
	/**
	 * Synchronous: the request runs on the calling thread, and afterEditDID runs there too, only
	 * on CodeNo 1 and before SUCCESS is returned.
	 */
	public JswOmgWebFailEnum EditDID(Runnable afterEditDID) 
	{
		Log.d(TAG, "EditDID");
		String url = EDIT_DID_URL;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Log.d(TAG, "webAccount = " + webAccount);
		params.add(new BasicNameValuePair("uid", encryptedWebAccount));		//Encrypted mode
		params.add(new BasicNameValuePair("otp", token));
		params.add(new BasicNameValuePair("did", did));
		
		params.add(new BasicNameValuePair("pwd", encryptedSecurityCode));	//Encrypted mode
		
		params.add(new BasicNameValuePair("name", name));
		
		URI uri = null;
		try {
			uri = new URI(url + "?" + URLEncodedUtils.format(params, "utf-8"));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		Log.d(TAG, "URL=" + url);
		
		HttpGet httpGet = new HttpGet(uri);
		Document dom = getRequest(httpGet);
		if (dom == null) {
			return JswOmgWebFailEnum.HTTP_FAIL;
		}
		
		Element root = dom.getDocumentElement();

		String codeNo = findNodeString(root, "CodeNo");
		if (codeNo.length() <= 0) {
			return JswOmgWebFailEnum.HTTP_FAIL;
		}
		Log.d(TAG, "CodeNo=" + codeNo);

		// Every CodeNo other than 1 becomes FAIL, so no server reason reaches the caller.
		switch (Integer.parseInt(codeNo)) {
		case 1: // success
			if(afterEditDID!=null) {
				afterEditDID.run();
			}
			return JswOmgWebFailEnum.SUCCESS;
		case -1:
		default:
			break;
		}	
		return JswOmgWebFailEnum.FAIL;
	} //public JswOmgWebFailEnum EditDID(Runnable afterEditDID)
	
	/**
	 * The did parameter hides the field, so this asks about the given device without changing the
	 * stored one.
	 */
	public int getDIDStatus(String did) {
		Log.d(TAG, "GetDIDStatus");
		String url = GET_DID_STATUS;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Log.d(TAG, "webAccount = " + webAccount);
		params.add(new BasicNameValuePair("uid", encryptedWebAccount));		//Encrypted mode
		params.add(new BasicNameValuePair("otp", token));
		params.add(new BasicNameValuePair("did", did));
		
		URI uri = null;
		try {
			uri = new URI(url + "?" + URLEncodedUtils.format(params, "utf-8"));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		Log.d(TAG, "URL=" + url);
		
		HttpGet httpGet = new HttpGet(uri);
		Document dom = getRequest(httpGet);
		if (dom == null) {
			// -5 stands for no reply, no CodeNo or no IsCloudAuthorized element.
			return -5;
		}
		
		Element root = dom.getDocumentElement();

		String codeNo = findNodeString(root, "CodeNo");
		if (codeNo.length() <= 0) {
			return -5;
		}
		Log.d(TAG, "CodeNo=" + codeNo);

		int codeNoValue = Integer.parseInt(codeNo);
		// Any server code other than 1 is returned unchanged, so callers see the server's own
		// negative codes next to the -5 from this method.
		if (codeNoValue != 1) 
			return codeNoValue;
			
		String isCloudAuthorized = findNodeString(root, "IsCloudAuthorized");
		if (isCloudAuthorized.length() <= 0) {
			return -5;
		}
		Log.d(TAG, "isCloudAuthorized = " + isCloudAuthorized);
		// The match is case sensitive: CodeNo 1 with "Dropbox" gives 2, "Google Drive" gives 1,
		// and any other text, such as "None", gives 0.
		switch (isCloudAuthorized) {
			case "Google Drive":
			return 1;
			case "Dropbox":
			return 2;
			default:
			return 0;
		}
	}
}//public class JswOmgWebController

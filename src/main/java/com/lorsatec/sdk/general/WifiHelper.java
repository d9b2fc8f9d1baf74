/*
 * Connects the device to a requested Wi-Fi network and reports the result to one Listener.
 * connect() reuses or creates a saved configuration and raises its priority above the others. It
 * then registers a broadcast receiver, asks WifiManager to switch to that network and arms a
 * main-looper timeout. On connectivity broadcasts the receiver reports success when the wanted
 * SSID is current; otherwise it re-enables the saved configuration up to DEFAULT_RETRY_CONUT times
 * and then reports failure. Whichever settles the attempt, receiver or timeout, unregisters the
 * receiver and clears connectedSsid and connectedNetId. isConnecting is set and cleared under a
 * lock shared by all instances, and a second connect() is ignored while it is true.
 */
package com.lorsatec.sdk.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class WifiHelper {	
	// 错误码： 没权限
	public static final int ERROR_STATUS_NO_PERMISSION = -1;				
	// 错误码： 连接失败
	public static final int ERROR_STATUS_CONNECT_FAIL = -2;					
	// 默认重连次数
	public static final int DEFAULT_RETRY_CONUT = 2;
	// An attempt that no broadcast settles fails after this many ms
	public static final int CONNECT_TIMEOUT_MS = 30000;
	
	// wifi连接监听
	public static interface Listener {
		public void onConnectedSuccess();
		/**
		 * errorCode is ERROR_STATUS_NO_PERMISSION when addNetwork returns -1, otherwise
		 * ERROR_STATUS_CONNECT_FAIL after retries run out or the timeout fires.
		 */
		public void onConnectedFail(int errorCode);	
	}
	
	// 上下文
	Context context;
	// 连接上的配置号
	int connectedNetId = -1;
	// 重连次数
	int retryCount = 0;	
	// 连接上的wifi名字
	String connectedSsid = null;
	// 连接状态锁
	private static Object lockObject = new Object();
	// 是否正在连接
	boolean isConnecting = false;
	Listener wifiHelperListener = null;
	WifiManager wifiManager;
	/**
	 * Bound to the main looper, so the timeout runnable always runs on the main thread.
	 */
	Handler timeoutHandler = new Handler(Looper.getMainLooper());
	
	public WifiHelper(Context context){
		this.context = context;		
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}
	
	// 注册广播
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered once per attempt that gets past configuration; the settling paths in the
		// receiver and in timeout unregister it.
		context.registerReceiver(receiver , filter);		
	}
	
	// 取消广播
	private void unregisterReceiver(){
		context.unregisterReceiver(receiver);
	}
	
	// 广播
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only connectivity broadcasts are acted on; the two Wi-Fi actions also in the filter
			// fall through without effect.
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
				
				ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
				if (manager != null){
					NetworkInfo[] infos = manager.getAllNetworkInfo();
					for(NetworkInfo info:infos)  
					{  
						// Acts only once some network entry is a connected, available Wi-Fi
						// network; any other broadcast leaves the attempt and its timeout running.
						if(info.getState() == NetworkInfo.State.CONNECTED && info.isAvailable() && info.getType() == (ConnectivityManager.TYPE_WIFI))  
						{	
							if(WifiInformation.isConnectedToSpecificSsid(context, connectedSsid)){
								Log.i("JSW","connected to "+connectedSsid);
								onConnectedSuccess();
							}else{
								// 还有重试次数时重连
								if(retryCount > 0){
									reconnect();
									retryCount--;
									return;
								}else{
									Log.i("JSW", "connected fail");
									onConnectedFail(ERROR_STATUS_CONNECT_FAIL);
								}
							}
							
							// Cancels the pending timeout before unregistering, so the attempt is
							// not failed a second time after it settles.
							timeoutHandler.removeCallbacks(timeout);
							unregisterReceiver();
							connectedNetId = -1;	
							connectedSsid = null;
							break;
						}	  
					}	
				}	
			}		
		}	
	};
	
	// Ends an attempt that no broadcast settled within CONNECT_TIMEOUT_MS
	private Runnable timeout = new Runnable(){
		@Override
		public void run() {
			// Unregisters first so no late broadcast can report a result after this failure.
			unregisterReceiver();
			connectedNetId = -1;
			connectedSsid = null;
			onConnectedFail(ERROR_STATUS_CONNECT_FAIL);
		}
	};
	
	// 设置监听
	public void setListener(Listener listener){
		this.wifiHelperListener = listener;
	}
	
	// 连接wifi
	public void connect(String ssid, String password){
		// When already on the requested SSID, success is reported at once, with no receiver,
		// configuration change or timeout.
		if(WifiInformation.isConnectedToSpecificSsid(context, ssid)){
			onConnectedSuccess();
			return;
		}
		synchronized (lockObject) {
			if(isConnecting == true)
				return;
			isConnecting = true;
		}
		
		retryCount = DEFAULT_RETRY_CONUT;
		WifiConfiguration config = null;
		
		// 添加配置信息
		int netId = -1;
		
		// 先查找已有的配置信息，如果已存在则不再添加
		config= this.getWifiConfiguration(ssid);
		if(config!=null){
			// 更新优先级
			int maxPriority = getMaxWifiPriority();				
			// A saved entry whose priority already equals the highest keeps it; otherwise it
			// becomes highest + 1, e.g. 3 with a highest of 5 becomes 6.
			if(config.priority != maxPriority){
				config.priority = maxPriority+1;
			}
			// updateNetwork returns -1 on failure, which falls through to building a fresh
			// configuration below.
			netId = wifiManager.updateNetwork(config);	
		}
		
		// 创建并添加配置信息
		if(netId == -1){
			config = createWifiConfiguration(ssid, password);
			netId = wifiManager.addNetwork(config);
			// 添加配置信息不成功（该应用无操作wifi权限）
			if(netId == -1){
				onConnectedFail(ERROR_STATUS_NO_PERMISSION);
				return;
			}
		}
			
		// 注册广播
		registerReceiver();
		
		// enableNetwork with true disables the other saved networks, and saveConfiguration
		// persists that; both are skipped if setWifiEnabled returns false.
		wifiManager.disconnect();
		if (wifiManager.setWifiEnabled(true)){
			wifiManager.enableNetwork(netId, true);
			wifiManager.saveConfiguration();
		}		
		// Set here so that the receiver compares incoming connections with this SSID and
		// reconnect() can find its configuration.
		connectedSsid = ssid;
		connectedNetId = netId;
		
		wifiManager.reconnect();		
		// Armed after reconnect(); if no broadcast settles the attempt within CONNECT_TIMEOUT_MS
		// the timeout runnable fails it.
		timeoutHandler.postDelayed(timeout, CONNECT_TIMEOUT_MS);
	}
	
	// 重连
	private void reconnect(){
		WifiConfiguration config = null;
		int netId = -1;
		config = this.getWifiConfiguration(connectedSsid);
		// If the saved entry is no longer found nothing is done, and the attempt waits for another
		// broadcast or the timeout.
		if(config != null){
			// 更新优先级
			int maxPriority = getMaxWifiPriority();
			if(config.priority != maxPriority){
				config.priority = maxPriority + 1;
			}
			netId = wifiManager.updateNetwork(config);
			
			wifiManager.disconnect();
			if(wifiManager.setWifiEnabled(true)){
				// Enables by the entry's own networkId, not by the value updateNetwork returned.
				wifiManager.enableNetwork(config.networkId, true);
				wifiManager.saveConfiguration();
			}
			wifiManager.reconnect();			
		}
	}
	
	// 连接成功回调
	private void onConnectedSuccess(){
		// The flag is cleared before the listener runs, so the listener may start a new connect()
		// from its callback.
		synchronized (lockObject) {
			isConnecting = false;
		}
		
		if(wifiHelperListener != null) wifiHelperListener.onConnectedSuccess();
	}
	
	// 连接失败回调
	private void onConnectedFail(int errorStatus){
		synchronized (lockObject) {
			isConnecting = false;
		}
		
		if(wifiHelperListener != null ) wifiHelperListener.onConnectedFail(errorStatus);
	}
	
	
	private WifiConfiguration getWifiConfiguration(String ssid){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
		if(configurationList!=null){
			for(int i=0 ; i<configurationList.size() ; i++ ){
				WifiConfiguration configuration = configurationList.get(i);
				// Saved SSIDs are stored in quotes, so every double quote is stripped before the
				// case-sensitive comparison with the bare ssid.
				String configurationSsid = configuration.SSID.replaceAll("\"", "");
				if(configurationSsid.equals(ssid)){
					return configuration;
				}
			}
		}
		return null;
	}
	
	/**
	 * 创建wifi配置信息
	 * @param ssid
	 * @param password
	 * @return
	 */
	private WifiConfiguration createWifiConfiguration(String ssid, String password) {   
		WifiConfiguration wifiConfiguration = new WifiConfiguration();
		
		// Both values are wrapped in double quotes, the form WifiConfiguration uses for plain-text
		// names and passphrases. An empty password makes an open network.
		wifiConfiguration.SSID = String.format("\"%s\"", ssid);
		if (TextUtils.isEmpty(password))
			wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		else
			wifiConfiguration.preSharedKey = String.format("\"%s\"", password);
		// Places the new entry above every saved one; with no saved entries it gets priority 1.
		wifiConfiguration.priority = getMaxWifiPriority()+1; 
		
		return wifiConfiguration;
	}
	
	private int getMaxWifiPriority(){
		// Starting at 0 means a null or empty list, or only negative priorities, yields 0.
		int maxPriority = 0; // 最大优先级
		List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
		if(configurationList!=null){
			for(int i=0 ; i<configurationList.size() ; i++ ){
				WifiConfiguration wifiConfiguration = configurationList.get(i);	
				if(maxPriority < wifiConfiguration.priority){
					maxPriority = wifiConfiguration.priority;
				}
			}
		}
		return maxPriority;
	}
}

/*
 * Finds devices on the local network by broadcasting one UDP request and collecting replies until
 * a read times out. startSearch runs at most one SearchLanThread at a time, guarded by isStart
 * under synchronizedLock. The thread runs searchLAN and, unless stopSearch cancelled it, passes
 * the list to the listener on that background thread and then clears isStart. stopSearch only sets
 * a cancel flag, so a running search still finishes its receive loop and its result is dropped.
 * searchLAN is static synchronized, so searches from all instances run one after another on the
 * shared port.
 */
package com.lorsatec.sdk.p2p.device;

import android.util.Log;

import com.lorsatec.sdk.p2p.device.extend.SearchLAN_Result;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.LinkedList;

/**
 * <p>
 * 捜索局域网内的设备管理类(使用 WIFI 连接下 )
 * 调用 startSearch 方法后，搜索结果会从后台线程发出：
 * <br> 
 * 
 */
public class LanSearchManager {
	private static final String TAG = LanSearchManager.class.getSimpleName();
	private SearchLanThread searchLanThread;
	private OnSearchListener searchListener;
	
	private static final String GROUP_IP = "255.255.255.255";
	private static final int UDP_SERVER_PORT = 7200;
	/**
	 * The read timeout in ms applies to each receive, so a search lasts until the first gap of
	 * this length between replies.
	 */
	private static final int DEFAULT_TIMEOUT = 850;
	private int soTimeout = DEFAULT_TIMEOUT;
	
	// 锁对象
	private Object synchronizedLock = new Object();
	
	// 是否开始捜索
	private boolean isStart = false;
	
	public interface OnSearchListener {
		/**
		 * 捜索局域网内的设备结束后会回调此方法， 注意：此方法是在后台线程被调用的
		 * 
		 * @param device_result 设备列表
		 */
		void onSearch(LinkedList<SearchLAN_Result> device_result);
	};
	
	public void setOnSearchListener(OnSearchListener listener) {
		this.searchListener = listener;
	}
	
	/**
	 * 开始捜索
	 */
	public void startSearch() {
		// 正在捜索的情况下，不能重复启动
		synchronized (synchronizedLock) {
			if(isStart == true)
				return ;
			isStart = true;
		}
		
		searchLanThread = new SearchLanThread();
		searchLanThread.start();
	}
	
	/**
	 * 开始捜索
	 */
	public void startSearch(int timeout) {
		soTimeout = timeout;
		
		startSearch();
	}
	
	/**
	 * stopSearch 取消捜索，注意不一定能停止后台线程，CPU 仍有可能会浪费在后台线程中
	 */
	public void stopSearch() {
		synchronized (synchronizedLock) {
			// 还没有在捜索的情况下，不需要执行取消捜索的操作
			if(isStart == false)
				return ;
			isStart = false;
		}
		
		// Only flags the thread; its blocking receive continues until its own timeout.
		searchLanThread.stopThread();
	}
	
	/**
	 * 在后台线程中运行的捜索线程
	 * 
	 * 	捜索局域网设备可能会有一定的耗时，该类继承自 Thread ，把捜索放到后台中执行
	 * 
	 * 注意：捜索设备时有可能会长时间无响应，例如把 WIFI 连接切换到热点连接（此时 WIFI 连接是保留的，
	 * 手机连接这个热点后会自动与此 WIFI 连接断开），在主线程中调用 SearchLAN 方法则会出现主线程长
	 * 时间无响应的情况（ANR），该类会把局域网的捜索放到后台中实现
	 */
	private class SearchLanThread extends Thread{
		volatile boolean isCancel = false;
		
		@Override
		public void run() {
			super.run();
			
			// 在后台线程中执行捜索操作
			LinkedList<SearchLAN_Result> device_result = searchLAN(soTimeout);
			
			// After stopSearch, isStart is already false, so a new search may start while this
			// thread still runs; the new thread's searchLAN then waits on the class lock until
			// this one returns.
			if(isCancel == false) {
				// callback in background
				searchListener.onSearch(device_result);
				
				// isStart is cleared only after onSearch returns, so calling startSearch from
				// inside onSearch starts nothing.
				synchronized (synchronizedLock) {
					isStart = false;
				}
			}
		}
		
		/**
		 * stopThread 取消捜索，注意不一定能停止后台线程，CPU 仍有可能会浪费在后台线程中
		 */
		public void stopThread() {
			isCancel = true;
		}
	};
	
	// 局域网内搜索，最大接收数据长： 124 字节
	private final static int MAX_RECEIVE_DATA_LENGTH = 124;
	
	/**
	 * <p>此方法会在 WIFI 与手机热点连接情况下，搜索局域网内的设备：
	 * <br>
	 * 
	 * @return LinkedList<SearchLAN_Result> 输出局域网搜索的设备 DID 和 IP 地址字符串
	 * 
	 */
	private synchronized static LinkedList<SearchLAN_Result> searchLAN(int timeoutInMilliseconds) {
		// 搜索本地设备指令
		byte[] searchDID_Command = new byte[] {
			'W',
			'A',
			'I',
			'0',
			0x00,
			' ',
			0x00, 0x00, 
			0x00, 0x00, 0x00, 0x00, 
			0x00, 0x00, 0x00, 0x00, 
			0x00, 0x00, 0x00, 0x00, 
			0x00, 0x00, 0x00, 0x00,
			(byte) 0xa8,
			(byte) 0x9e,
			(byte) 0xb6,
			(byte) 0xcf,
			// 填充余下字节
			0x00, 0x00, 0x00, 0x00
		};
		
		// 局域网内设备列表
		LinkedList<SearchLAN_Result> searchResultList = new LinkedList<SearchLAN_Result>();
		DatagramSocket ds = null;
		
		try {
			// Binds the same port it sends to; if binding fails, the outer catch logs it and an
			// empty list is returned.
			ds = new DatagramSocket(UDP_SERVER_PORT);
			ds.setSoTimeout(timeoutInMilliseconds);
			ds.setReuseAddress(true);
			
			try {
				// The destination comes from the lansearch.broadcast system property, falling back
				// to GROUP_IP.
				InetAddress Receiver = InetAddress.getByName(System.getProperty("lansearch.broadcast", GROUP_IP));
				DatagramPacket dp = new DatagramPacket(searchDID_Command, searchDID_Command.length, Receiver, UDP_SERVER_PORT);
				
				// Broadcast must be enabled before send for a broadcast destination to be
				// accepted.
				ds.setBroadcast(true);
				
				ds.send(dp);
				
				// 接收数据，直到超时
				try {
					while(true){
						System.out.println("Receiving message...");
						
						byte[] receiveData = new byte[MAX_RECEIVE_DATA_LENGTH];
						dp = new DatagramPacket(receiveData, receiveData.length);
						dp.setLength(receiveData.length);
						
						ds.receive(dp);
						
						String packetIpAddress = dp.getAddress().toString();
						// 去掉最前面的 '/' 符号
						packetIpAddress = packetIpAddress.substring(1, packetIpAddress.length());
						
						// Bytes 0 to 3 are the reply header and the 17 bytes at offset 16 (bytes
						// 16 to 32) are the device id, both decoded as UTF-8; only replies whose
						// header is "WAI1" are kept.
						String mHead = new String(dp.getData(), 0, 4, "UTF-8");
				    	String mDID = new String(dp.getData(), 16, 17, "UTF-8");
				    	Log.v("hsc", "receiveData = " + new String(dp.getData(), "UTF-8"));
				    	if(mHead.equals("WAI1")){
				    		boolean isExist = false;
				    		// Deduplicates by device id ignoring case, so a device that answers
				    		// twice keeps the address from its first reply.
				    		for(int i = 0; i < searchResultList.size(); i++){
				    			if(mDID.equalsIgnoreCase(searchResultList.get(i).getDevId())){
				    				isExist = true;
				    				break;
				    			}
				    		}
				    		if(!isExist)
				    			searchResultList.add(new SearchLAN_Result(mDID.getBytes(), packetIpAddress));
				    	}
					} // end of while(true)
					
				} catch (SocketTimeoutException e){
			    	// A read timeout is the normal way the loop ends; results collected so far are
			    	// kept.
			    	System.out.println("Timeout reached!!! "+ e);
			    } // end of receive datagram packet form IP cameras
				
			} catch (SocketException e) {
				// Send or receive errors end the search with whatever was gathered before them.
				Log.w(TAG, "SocketException: Broadcast fail! " + e.getMessage());
			} catch (IOException e){
				Log.w(TAG, "IOException: Receive packet fail! " + e.getMessage());
			}	
			
		} catch (SocketException e) {
			// 打开本地端口失败
			Log.w(TAG, "Open socket UDP "+ UDP_SERVER_PORT +" fail! " + e.getMessage());
		}
		
		// 关闭套接字
		if(ds != null) ds.close();
		
		// The socket has been closed on every caught path, and the list may be empty.
		return searchResultList;
	}
}

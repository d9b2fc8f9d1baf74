package com.lorsatec.sdk.p2p.device;

import com.syrevio.util.AESCodec;
import com.lorsatec.sdk.p2p.device.extend.AVStreamIOHead;
import com.lorsatec.sdk.p2p.device.extend.Ex_AuthHead;
import java.util.Arrays;

public class P2PDev
{
	protected volatile boolean enableAES=true;;   // 是否支持AES加密，或者根据dev需求而启用.
	
	protected volatile boolean m_bSessionKeyOk = false;    // 已获取AES加密Key
	protected volatile boolean m_bAuthRespFromDev = false; // 已收到鉴权响应, 此后才开始进行其他IO操作
	protected volatile boolean m_bRunning = false;
	protected int m_nConnInfo = 5000;

	protected int m_handleSession = -1;

	protected byte[] m_bytSessionKey = new byte[32];

	// 设备信息
	protected String dev_id1="";
	protected String view_pwd="";		// 设备密码
	protected String strModelOfDevInfo = ""; 
	
	protected ThreadDownload m_threadDownload = null;
	protected ThreadPlayAudio m_threadPlayAudio = null;
	protected ThreadPlayVideo m_threadPlayVideo = null;
	
	private ThreadRecvAVData m_threadRecvAVData = null;
	class ThreadRecvIOCtrl extends Thread {
		
		byte[] pIOData = new byte[5120];

		//正在收数据
		volatile boolean bRecvingIO = true;

		int[] nRecvSize = new int[1];
		int nCurStreamIOType = 0;
		int nRet = 0;

		// 4字节的AV包头，用来保存每次收到的前4个字节
		AVStreamIOHead pStreamIOHead = new AVStreamIOHead();
		
		/********************************************
		 * 收IOCTL线程主函数
		 * @see java.lang.Thread#run()
		 *********************************************/
		public void run() {
			
			super.run();
			do {

				//先收4字节的AV包头
				nRecvSize[0] = 4;
				nRet = readDataFromRemote(m_handleSession, (byte) 0, pIOData, nRecvSize,  500);
 
				// 不能恢复的错误，则通知连接失败并退出IOCtrl线程
				if (nRet == -13)
				{
					m_nConnInfo = 5006;
					updateAVListenerInfo(5006, nRet, 0);
					break;
				}
				else if (nRet == -12)
				{
					m_nConnInfo = 5006;
					updateAVListenerInfo(5006, nRet, 0);
					break;
				}
				else if (nRet == -14)
				{
					m_nConnInfo = 5006;
					updateAVListenerInfo(5006, nRet, 0);
					break;
				}
				else if (nRet == -11)
				{
					m_nConnInfo = 5006;
					updateAVListenerInfo(5006, nRet, 0);
					break;
				}
 
				if (nRecvSize[0] > 0) {
					//对包头进行处理
					pStreamIOHead.setData(pIOData);
					nCurStreamIOType = pStreamIOHead.getStreamIOType();
					nRecvSize[0] = pStreamIOHead.getDataSize();
					if (nRecvSize[0] > 5120) {
						//包大小错误
						m_nConnInfo = 5006;
						updateAVListenerInfo(5006, nRet, 0);
						break;
					}
					//再收数据包体
					nRet = readDataFromRemote(m_handleSession, (byte) 0, pIOData, nRecvSize,  500);

					if (nRet == -13)
					{
						m_nConnInfo = 5006;
						updateAVListenerInfo(5006, nRet, 0);
						break;
					}
					else if (nRet == -12)
					{
						m_nConnInfo = 5006;
						updateAVListenerInfo(5006, nRet, 0);
						break;
					}
					else if (nRet == -14)
					{
						m_nConnInfo = 5006;
						updateAVListenerInfo(5006, nRet, 0);
						break;
					}
					else if (nRet == -11)
					{
						m_nConnInfo = 5006;
						updateAVListenerInfo(5006, nRet, 0);
						break;
					}
					if (nRecvSize[0] > 0) {
						if (nRecvSize[0] > 5120) {
							m_nConnInfo = 5006;
							updateAVListenerInfo(5006, nRet, 0);
							break;
						}
						
						if (nCurStreamIOType == 1)//设备发来的鉴权码和随机数
						{
							myDoAuth(m_handleSession, pIOData);
							continue;
						}
						// 解密
						if (enableAES) {
							int n = DecryptPacket(nCurStreamIOType, pIOData, nRecvSize[0]);
							if (n < 0)
							{
								System.out.println("ThreadRecvIOCtrl, DecryptPacket n="+n);
								continue ; 
							} else {
							//收到IO_CTRL，进行处理
							myDoIOCtrl(m_handleSession, pIOData);
							}
						} else {
							//收到IO_CTRL，进行处理
							myDoIOCtrl(m_handleSession, pIOData);
						}
					}
				}
			} while (m_bRunning && bRecvingIO);
			
 
			try  {

				if (m_threadPlayAudio!= null ) {
					m_threadPlayAudio.bPlaying = false;
				}
				if (m_threadPlayVideo != null ) {
					m_threadPlayVideo.bPlaying = false;
				}
				if (m_threadRecvAVData != null) {
					m_threadRecvAVData.bRecving = false;
				}
				if (m_threadDownload!= null ) {
					m_threadDownload.bDownloading = false;
				}
			} catch (NullPointerException e) {
			}
		}

		public void stopThread() {
			bRecvingIO = false;
			try {
				if (this.isAlive() ) {
					try {
						this.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (NullPointerException e) {

			}
		}


		void myDoAuth(int handleSession, byte[] pIOData)
		{
			// 设备鉴权请求
			Ex_AuthHead  stAuthHead = new Ex_AuthHead();
			stAuthHead.setData(pIOData);
			System.out.println("myDoAuth, AuthType="+stAuthHead.getAuthType());

			switch (stAuthHead.getAuthType()) {
			case 1://0x01
			{
				byte[] bytEncryData = new byte[32];
				byte[] bytViewPwd = view_pwd.getBytes();

				byte[] bytData = new byte[20];
				Arrays.fill(bytEncryData, (byte)0);
				System.arraycopy(pIOData, 16, bytData, 0, 16);
				int nSize = AESCodec.AES_Encrypt(128, bytData, 16, bytViewPwd, bytViewPwd.length, bytEncryData);
				if (nSize > 0) {
					sendIOCtrl(m_handleSession, 2, bytEncryData, 16, 1);
				}
			}

			break;

			case 3://0x03
			{
				//得到SessionKey
				if (stAuthHead.getDataSize() >= 16) {
					int nSize = 0;
					int nEncryLen = 16;
					byte[] bytViewPwd = view_pwd.getBytes();
					byte[] bytData = new byte[20];
					System.arraycopy(pIOData, 16, bytData, 0, nEncryLen);
					nSize = AESCodec.AES_Decrypt(128, bytData, nEncryLen, bytViewPwd, bytViewPwd.length, m_bytSessionKey);
					if (nSize > 0) {
						m_bSessionKeyOk = true;
						m_nConnInfo = 5009;
						updateAVListenerInfo(5009, m_handleSession, 0);
					}
				}
				
				//标识收到设备回复的AuthResp, 可以Cmd发送其他命令了
				m_bAuthRespFromDev = true;
				
				int n = sendIOCtrl_on_off(true, (byte)0, (byte)0);
				System.out.println("  sendIOCtrl_on_off(get,.)="+n);
				
				
				if (dev_id1.startsWith("AS") ) {
					
					strModelOfDevInfo="DWS";
					
				} else {
					
					try {
						Thread.sleep(8);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					//获取DevInfo
					byte[] bytData4 = new byte[4];
					Arrays.fill(bytData4, (byte)0);
					sendIOCtrl(m_handleSession, 5, bytData4, bytData4.length, 4);
				}
			}
			break;

			case 4://0x04 设备登录管理(设备登录成功)
			{

				m_nConnInfo = 5004;
				updateAVListenerInfo(5004, m_handleSession, 0);
				
				m_bAuthRespFromDev = true;
			}
			break;

			default:
			{

			}
			break;
			}
		}
	}
 
}

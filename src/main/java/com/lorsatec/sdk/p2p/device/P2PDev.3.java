package com.lorsatec.sdk.p2p.device;

import com.syrevio.util.AESCodec;
import com.lorsatec.sdk.p2p.device.extend.AVFrameHead;
import com.lorsatec.sdk.p2p.device.extend.AVIOCtrlHead;
import com.lorsatec.sdk.p2p.device.extend.AVStreamIOHead;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLAVStream;
import com.lorsatec.sdk.p2p.device.model.ModelHelperSDK;
import com.p2p.pppp_api.PPPP_APIs;
import com.p2p.pppp_api.st_PPPP_Session;
import java.util.Arrays;

public class P2PDev {
	
	
	///////////////////  device info ///////////////////////////////
	protected String m_devID = "";
	/// 状态
	protected int m_nConnInfo = 5000;
	/// 连接的方式(模式)
	protected int m_nConnMode = -1;
	////////////////////////////////////////////////////////////////
	
	////////////////////////  timer /////////////////////////////////
	/**
	 * 重连前的等待时间，单位：毫秒(ms)
	 */
	protected int mWaitTime_ms = 0;
	////////////////////////////////////////////////////////////////
	
	//////////////////    Network environment  //////////////////////
	protected static boolean ms_bNetworkAvailable = false;
	////////////////////////////////////////////////////////////////
	
	/////////////////// session / stream state ////////////////////
	protected volatile boolean m_bAuthRespFromDev = false;
	protected volatile boolean m_bRunning = false;
	protected int m_nCurCamIndex = -1;
	protected int m_handleSession = -1;
	protected long m_playbackUTCTime = 0L;
	protected FIFO m_fifoAudio = new FIFO();
	protected FIFO m_fifoVideo = new FIFO();
	protected FIFO m_fifoFile = new FIFO();
	protected byte m_nAVDataChannel = 1;
	protected boolean m_bStartAV = false;
	protected ModelHelperSDK mParam = new ModelHelperSDK();
	protected ThreadDownload m_threadDownload = null;
	protected ThreadIntercom m_threadIntercom = null;
	protected ThreadPlayAudio m_threadPlayAudio = null;
	protected ThreadPlayVideo m_threadPlayVideo = null;
	////////////////////////////////////////////////////////////////
	
	/////////////////// IOCtrl xor key ////////////////////////////
	/// IO 数据的异或码
	private byte m_nextXorKeyForIO = 2;
	
	////////////////////////////////////////////////////////////////
	
	///// connect ///////////////////////////////////////////////////////
	private ThreadConnect m_threadConnect = null;
	class ThreadConnect extends Thread {
		private static final int TIMEOUT = 10;
		private boolean bRunningThread = true;
		public volatile boolean bManuReconnect = false; 

		@Override
		public void run() {
			super.run();

			int nCountConnect = 0; /// 连续连接的次数
			int ii = 0;
			int nTIME_COUNT = TIMEOUT;

			m_bRunning = true;
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			do {
				if (m_handleSession >= 0) { /// 已经连接上，等待会儿去查看通道状态
					for (ii = 0; ii < 200 && m_bRunning; ii++) { /// 等待5s 200*25ms = 5s
						try {
							Thread.sleep(25);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					if (!m_bRunning) {
						break;
					}

					/// 有收到过鉴权返回消息，但鉴权没成功，退出
					if (m_bAuthRespFromDev && (!isAuthorized())) {
						break;
					}
				} else { /// 连接断开后重新连接
					resetCameraParameters();
					resetAuthorizeStatus();
					m_nConnInfo = 5001;
					updateAVListenerInfo(m_nConnInfo, 0, 0);

					if (m_bRunning == false) {
						break;
					}
					
					/// 重连前先等待 mWaitTime_ms，手动重连时提前结束等待
					if (mWaitTime_ms > 0) {
						try {
							int subTime = 0;
							while (m_bRunning && (!bManuReconnect)) {
								int subTime_1 = mWaitTime_ms - subTime;
								if (subTime_1 > 25) {
									Thread.sleep(25);	/// 25 ms
								}
								else {
									if (subTime_1 > 0) {
										Thread.sleep(subTime_1);
									}
								}
								subTime += 25;
								if (subTime >= mWaitTime_ms) {
									break;
								}
							}
							
							if (bManuReconnect) {
								bManuReconnect = false;
								nCountConnect = 0;
								continue;
							}
							mWaitTime_ms = 0;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					if (m_bRunning == false) {
						break;
					}
					
					m_handleSession = PPPP_APIs.PPPP_Connect(m_devID, (byte)1, 0);

					if (m_bRunning == false) {
						break;
					}
					
					nCountConnect += 1;
					if (m_handleSession < 0) {
						boolean bBreak = false;
						
						if (m_handleSession == -4 || m_handleSession == -8) {
							m_nConnInfo = 5003;
							bBreak = true;
						}
						else { /// 连接错误
							m_nConnInfo = 5005;
						}

						updateAVListenerInfo(m_nConnInfo, m_handleSession, 0);
						if (m_bRunning == false) {
							break;
						}

						if (bBreak) {
							break;
						}

						/// 连续失败三次后加长等待时间
						if (nCountConnect >= 3) {
							nTIME_COUNT = 40;
							nCountConnect = 0;
						}
						else {
							nTIME_COUNT = TIMEOUT;
						}

						/// 连接异常情况下，进行等待，再重连
						for (ii = 0; ii < nTIME_COUNT * 10 && m_bRunning; ii++) {
							if (bManuReconnect) {
								bManuReconnect = false;
								nCountConnect = 0;
								break;
							}

							try {
								Thread.sleep(25);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if (m_bRunning == false) {
							break;
						}
					}
					else { /// 连接成功
						nCountConnect = 0;
						nTIME_COUNT = TIMEOUT;
						
						/// 获取设备的连接模式
						st_PPPP_Session SInfo = new st_PPPP_Session();
						int p2pCheck = PPPP_APIs.PPPP_Check(m_handleSession, SInfo);
						if (p2pCheck == 0) {
							m_nConnMode = SInfo.getMode();
						}
						
						if (m_bRunning == false) {
							break;
						}
						
						synchronized(this) {
							if (m_threadRecvIOCtrl == null) {
								m_threadRecvIOCtrl = new ThreadRecvIOCtrl();
								m_threadRecvIOCtrl.start();
							}
						}
					}
				}
			} while (bRunningThread);

			m_threadConnect = null;
		}

		public void stopThread() {
			bRunningThread = false;
		}
	}
	
	//////////////////////////////////////////////////////////////
	
	////////////////////////// start AV /////////////////////////////
	private ThreadStartAV m_threadStartAV = null;
    
    public void startAV(int avType, int camIndexFistStart, long playTimeUTC, boolean withAudio) {
		startAV(avType, 0, camIndexFistStart, playTimeUTC, 0, withAudio);
	}

	public void startAV(int avType, int resolution, int camIndexFistStart, long playTimeUTC,
			int RVDP_CancelOthersAudioNotication, boolean withAudio) {
		synchronized(this) {
			if (m_threadStartAV == null) {
				m_fifoVideo.removeAll();
				m_fifoAudio.removeAll();
				m_fifoFile.removeAll();
				
				if (avType == 1) { /// real stream
					if (m_bGetRealPic) {
						stopGetOnePicFromRealStream();

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
					
					m_nCurCamIndex = camIndexFistStart;
					m_nAVDataChannel = 1; /// 标识通道
					m_playbackUTCTime = 0;
				}
				else if (avType == 2) { /// start playing recording file
					m_nCurCamIndex = camIndexFistStart;
					m_nAVDataChannel = 3;
					m_playbackUTCTime = playTimeUTC;
				}
				else if (avType == 3) { /// downloading record file
					m_nCurCamIndex = camIndexFistStart;
					m_nAVDataChannel = 4;
					m_playbackUTCTime = playTimeUTC;
				}
				else {
					return;
				}

				m_threadStartAV = new ThreadStartAV(resolution, withAudio, RVDP_CancelOthersAudioNotication);
				m_threadStartAV.start();
			}
		}
	}
	
	////////////////////////////////////////////////////////////////
	private ThreadRecvAVData m_threadRecvAVData = null;
	
	private ThreadRecvIOCtrl m_threadRecvIOCtrl = null;
    
    
    //////////////////////////////////////////////////////////////////
	void EncryptPacket(byte[] pData, int nDataSize) {
		int nHeadLen = 20;
		if (nDataSize < nHeadLen) {
			return;
		}
		
		AVStreamIOHead stStreamIOHead = new AVStreamIOHead();
		stStreamIOHead.setData(pData);
		
		switch (stStreamIOHead.getStreamIOType()) {
		case 3: {
			AVFrameHead stFrameHead = new AVFrameHead();
			stFrameHead.setData(pData, 4);
			if (stFrameHead.getDataSize() > 0) {
				int ii = 0;
				pData[8] = 0;
				for (ii = nHeadLen; ii < stFrameHead.getDataSize() + nHeadLen; ii++) {
					pData[ii] = (byte)(pData[ii] ^ (pData[8] & 0x00ff));
				}
			}
			break;
		}
		case 4: {
			AVIOCtrlHead stAVIOCtrlHead = new AVIOCtrlHead();
			stAVIOCtrlHead.setData(pData, 4);
			if (stAVIOCtrlHead.getDataSize() > 0) {
				int ii = 0;
				pData[8] = m_nextXorKeyForIO;
				m_nextXorKeyForIO = (byte) (pData[ii] ^ (pData[8] & 0x00ff));
				for (ii = nHeadLen; ii < stAVIOCtrlHead.getDataSize() + nHeadLen; ii++) {
					pData[ii] = (byte)(pData[ii] ^ (pData[8] & 0x00ff));
				}
			}
			break;
		}
		case 5: {
			AVFrameHead stFileHead = new AVFrameHead();
			stFileHead.setData(pData, 4);
			if (stFileHead.getDataSize() > 0) {
				pData[8] = 0;
			}
			break;
		}
		default:
			break;
		}
		
		
		byte[] out_Encry = new byte[32];
		byte[] in_PlainText = new byte[16];
		Arrays.fill(out_Encry, (byte)0);
        System.arraycopy(pData, 4, in_PlainText, 0, 16);
        int nSize = AESCodec.AES_Encrypt(128, in_PlainText, 16, m_bytSessionKey, 16, out_Encry);
        if (nSize > 0) {
        	System.arraycopy(out_Encry, 0, pData, 4, 16);
        }
	}
	
	int DecryptPacket(int nStreamIOType, byte[] pData, int nDataSize) {
		switch (nStreamIOType) {
		case 2:
		case 3: {
			if (nDataSize < 16) {
				return -2;
			}
			
			byte[] in_EncryText = new byte[16];
			byte[] out_Plain = new byte[32];
			int nSize = 0;
			int ii = 0;
	        System.arraycopy(pData, 0, in_EncryText, 0, 16);
	        nSize = AESCodec.AES_Decrypt(128, in_EncryText, 16, m_bytSessionKey, 16, out_Plain);
	        if (nSize <= 0) {
	        	return -2;
	        }
	        System.arraycopy(out_Plain, 0, pData, 0, 16);
	        
	        AVFrameHead stFrameHead = new AVFrameHead();
	        stFrameHead.setData(out_Plain, 0);
            byte XorKey = stFrameHead.getXorKey();
	        if (stFrameHead.getDataSize() + 16 == nDataSize) {
                for (ii = 16; ii < nDataSize; ii++) {
                    pData[ii] ^= (XorKey & 0x00ff);
                }
	        }
	        else {
	        	return -2;
	        }
			break;
		}
		case 4: {
			if (nDataSize < 16) {
				return -2;
			}
			
			byte[] in_EncryText = new byte[16];
			byte[] out_Plain = new byte[32];
			int nSize = 0;
			int ii = 0;
	        System.arraycopy(pData, 0, in_EncryText, 0, 16);
	        nSize = AESCodec.AES_Decrypt(128, in_EncryText, 16, m_bytSessionKey, 16, out_Plain);
	        if (nSize <= 0) {
	        	return -2;
	        }
	        System.arraycopy(out_Plain, 0, pData, 0, 16);
	        
	        AVIOCtrlHead stIOCtrlHead = new AVIOCtrlHead();
	        stIOCtrlHead.setData(out_Plain, 0);
            byte XorKey = stIOCtrlHead.getXorKey();
            int nEnd = 16 + stIOCtrlHead.getDataSize();
	        if (nEnd == nDataSize) {
                for (ii = 16; ii < nDataSize; ii++) {
                    pData[ii] ^= XorKey;
                }
	        }
	        else {
	        	return -2;
	        }
			break;
		}
		default:
			return -1;
		}
		
		return 0;
	}
	
	protected volatile boolean m_bGetRealPic = false;
	protected volatile boolean m_bPlaybackPause = false;
	/**
	 * 开始从实时码流中获取一张图片<br>
	 * @return 是否可以启动<br>
	 * 		<ul>
	 * 		<li> 0：启动了捕获一张图片<br>
	 * 		<li> -1：不支持该设备型号或已经启动<br>
	 * 		<li> -2：还没有连接、没鉴权成功或发送命令失败<br>
	 * 		</ul>
	 */
	public int startGetOnePicFromRealStream() {
		if ((mParam.getModel() == 1) || (mParam.getModel() == 2) || (mParam.getModel() == 0)) {
			/// not support, device model wrong
			return -1;
		}
		if (m_bGetRealPic) {
			/// already started
			return -1;
		}
		
		if ((m_handleSession < 0) || (!isAuthorized())) {
			return -2;
		}
		
		Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(0, 2, 0);
		byte[] bytIOData = stIOCtrlAV.getBytes();
		int nRet = sendIOCtrl(m_handleSession, 1, bytIOData, bytIOData.length, 4);
		if (nRet < 0) {
			return -2;
		}

		m_nCurCamIndex = 0;
		m_nAVDataChannel = 1;  /// 标识通道
		m_playbackUTCTime = 0;
		m_bGetRealPic = true;

		synchronized(this) { /// 需要接收数据的线程
			if (m_threadRecvAVData == null) {
				m_threadRecvAVData = new ThreadRecvAVData();
				m_threadRecvAVData.start();
			}
			 
			if (m_threadPlayVideo == null) {
				m_threadPlayVideo = new ThreadPlayVideo();
				m_threadPlayVideo.start();
			}
		}
		
		System.out.println("  startGetOnePicFromRealStream, 2");
		
		return 0;
	}
	
	/**
	 * 停止从实时码流中获取一张图片
	 */
	public void stopGetOnePicFromRealStream() {
		if (m_bGetRealPic == false) {
			return ;
		}
		
		if ((m_handleSession < 0) || (!isAuthorized())) return;
		
		if (m_threadRecvAVData != null) /// 停止
			m_threadRecvAVData.bRecving = false;
		
		Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(0);
		byte[] bytIOData = stIOCtrlAV.getBytes();
		sendIOCtrl(m_handleSession, 2, bytIOData, bytIOData.length, 4);
		
		synchronized(this) {
			if (m_threadRecvAVData != null) { /// 退出
				m_threadRecvAVData.stopThread();
				m_threadRecvAVData = null;
			}
	
			if (m_threadPlayVideo != null) {
				m_threadPlayVideo.stopThread();
				m_threadPlayVideo = null;
			}
	
			m_fifoVideo.removeAll();
		}
		
		m_bGetRealPic = false;
	}
	//////////////////////////////////////////////////
	
	private st_PPPP_Session getPPPPSession() {
		st_PPPP_Session SInfo = new st_PPPP_Session();
		int p2pCheck = PPPP_APIs.PPPP_Check(m_handleSession, SInfo);
		if (p2pCheck == 0) {
			return SInfo;
		}
		return null;
	}
    
	/**
	 * 停止音视频、文件的接收线程
	 */
    public int stopAV() {
    	m_bPlaybackPause = false;
    	
    	if (m_handleSession < 0) return -5000;
    	
    	/**
    	 * 停止接收数据
    	 * 如果要停止音视频、录像播放、录像下载
    	 * 回放停止要发送停止命令
    	 * 下载停止不需要发送停止命令
    	 */
    	if (m_threadPlayAudio != null) m_threadPlayAudio.bPlaying = false;
    	if (m_threadRecvAVData != null) m_threadRecvAVData.bRecving = false;
    	if (m_threadDownload != null) m_threadDownload.bDownloading = false;
    	
    	int sts = -5000;
    	if (m_nAVDataChannel == 3) { /// 回放时发送录像停止命令
    		sts = sendIOCtrl_playback(3);
System.out.println("ThreadStartAV: playback stop, sendIOCtrl_playback(...)=" + sts);			
		}
  		Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
        byte[] bytIOData = stIOCtrlAV.getBytes();
        
        sts = sendIOCtrl(m_handleSession, 2, bytIOData, bytIOData.length, 4);
        try {
			Thread.sleep(4);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
  		
		sts = sendIOCtrl(m_handleSession, 4, bytIOData, bytIOData.length, 4);
        synchronized(this) {
        	if (m_threadStartAV != null) {
        		m_threadStartAV.stopThread();
        		m_threadStartAV = null;
        	}
        	
        	if (m_threadRecvAVData != null) {
        		m_threadRecvAVData.stopThread();
        		m_threadRecvAVData = null;
        	}
        	
        	if (m_threadDownload != null) {
        		m_threadDownload.stopThread();
        		m_threadDownload = null;
        	}
    		
    		if (m_threadPlayVideo != null) {
    			m_threadPlayVideo.stopThread();
    			m_threadPlayVideo = null;
    		}
    		
    		if (m_threadPlayAudio != null) {
        		m_threadPlayAudio.stopThread();
        		m_threadPlayAudio = null;
        	}

        	m_fifoVideo.removeAll();
        	m_fifoAudio.removeAll();
        	m_fifoFile.removeAll();
        	
        	m_bStartAV = false;
        }

    	return sts;
    }
    /**
     * 停止下载文件指令
     * @param manual_cancel 手动取消下载指令。true 发送下载停止指令
     */
    public void manuel_stopDownload(boolean manual_cancel) {
		if (manual_cancel) {
			sendIOCtrl_download(19);
		}
		if (m_threadRecvAVData != null) m_threadRecvAVData.bRecving = false;
    	if (m_threadDownload != null) m_threadDownload.bDownloading = false;
		synchronized(this) {
			if (m_threadStartAV != null) {
				m_threadStartAV.stopThread();
				m_threadStartAV = null;
			}
			if (m_threadRecvAVData != null) {
				m_threadRecvAVData.stopThread();
				m_threadRecvAVData = null;
			}
			if (m_threadDownload != null) {
				m_threadDownload.stopThread();
				m_threadDownload = null;
			}
			m_fifoFile.removeAll();
		}
    }
    public int audioStart() {
    	int nRet = -5000;
    	
    	if (m_handleSession < 0) return nRet;
    	if (!ms_bNetworkAvailable) { /// don't have a active network
    		return nRet;
    	}

    	synchronized(this) {
    		m_fifoAudio.removeAll();
        	if (m_threadPlayAudio == null) {
        		m_threadPlayAudio = new ThreadPlayAudio();
        		m_threadPlayAudio.start();
        	}
    	}
    	
    	Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
    	byte[] bytIOData = stIOCtrlAV.getBytes();
    	nRet = sendIOCtrl(m_handleSession, 3, bytIOData, bytIOData.length, 4);
    	
    	return nRet;
    }
    
    public int audioStop() {
    	int nRet = -5000;
    	
    	if (m_handleSession < 0) return nRet;
    	
    	Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
    	byte[] bytIOData = stIOCtrlAV.getBytes();
    	nRet = sendIOCtrl(m_handleSession, 4, bytIOData, bytIOData.length, 4);
    	
    	synchronized(this) {
    		if (m_threadPlayAudio != null) {
    			m_threadPlayAudio.stopThread();
    			m_threadPlayAudio = null;
    		}
    	}
    	
    	m_fifoAudio.removeAll();
    	return nRet;
    }
    
    public int videoStart() {
    	int nRet = -5000;
    	if (m_handleSession < 0) return nRet;
    	if (!ms_bNetworkAvailable) { /// don't have a active network
    		return nRet;
    	}

    	Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
    	byte[] bytIOData = stIOCtrlAV.getBytes();
    	nRet = sendIOCtrl(m_handleSession, 1, bytIOData, bytIOData.length, 4);
    	
    	return nRet;
    }
    
    public int videoStop() {
    	int nRet = -5000;
    	
    	if (m_handleSession < 0) return nRet;
    	
    	Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
    	byte[] bytIOData = stIOCtrlAV.getBytes();
    	nRet = sendIOCtrl(m_handleSession, 2, bytIOData, bytIOData.length, 4);
    	
    	m_fifoVideo.removeAll();
    	return nRet;
    }
    
    public synchronized int intercomStart() {
    	int nRet = -5000;
    	
    	if (m_handleSession < 0) return nRet;
    	if (!ms_bNetworkAvailable) { /// don't have a active network
    		return nRet;
    	}
   
		if (m_threadIntercom == null) {
			Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
	    	byte[] bytIOData = stIOCtrlAV.getBytes();
	    	nRet = sendIOCtrl(m_handleSession, 19, bytIOData, bytIOData.length, 4);
	    	
			if (nRet >= 0) {
				m_threadIntercom = new ThreadIntercom();
				m_threadIntercom.start();
			}
		}
    	
    	return nRet;
    }
    
    public synchronized int intercomStop() {
    	int nRet = -5000;
    	
    	if (m_handleSession < 0) return nRet;
    	
    	if (m_threadIntercom != null) {
    		m_threadIntercom.ending = true;
    		
        	Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
        	byte[] bytIOData = stIOCtrlAV.getBytes();
        	nRet = sendIOCtrl(m_handleSession, 20, bytIOData, bytIOData.length, 4);
    	}
    	
    	synchronized(this) {
    		if (m_threadIntercom != null) {
    			m_threadIntercom.stopThread();
    			m_threadIntercom = null;
    		}
    	}
    	
    	return nRet;
    }
    
    /**
     * send manual record command
     */
    public int manuRecStart() {
    	int nRet = -5000;
    	
    	if (m_handleSession < 0) return nRet;
    	if (!ms_bNetworkAvailable) { /// don't have a active network
    		return nRet;
    	}

    	Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
		if (isOvSerial()) {
			byte[] bytIOData = new byte[4];
			nRet = sendIOCtrl(m_handleSession, 180, bytIOData, 0, 4);
		}
		else {
	    	byte[] bytIOData = stIOCtrlAV.getBytes();
	    	nRet = sendIOCtrl(m_handleSession, 41, bytIOData, bytIOData.length, 4);
		}
    	
    	return nRet;
    }
    
    /**
     * send manual record command
     */
    public int manuRecStop() {
    	int nRet = -5000;
    	
    	if (m_handleSession < 0) return nRet;
    	if (!ms_bNetworkAvailable) { /// don't have a active network
    		return nRet;
    	}
    	
    	Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
    	byte[] bytIOData = stIOCtrlAV.getBytes();
    	nRet = sendIOCtrl(m_handleSession, 42, bytIOData, bytIOData.length, 4);
    	
    	return nRet;
    }
	
 ///////////////////// encrypt / decrypt ////////////////////////////////////
    protected byte[] m_bytSessionKey = new byte[32];
}

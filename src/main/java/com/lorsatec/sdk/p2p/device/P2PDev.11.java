package com.lorsatec.sdk.p2p.device;

import android.util.Log;
import com.lorsatec.sdk.general.Packet;
import com.lorsatec.sdk.p2p.device.extend.AVFrameHead;
import com.lorsatec.sdk.p2p.device.extend.AVStreamIOHead;
import com.p2p.pppp_api.PPPP_APIs;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class P2PDev {
	
	protected static boolean ms_bNetworkAvailable = false;
	
	protected volatile boolean m_finalVideoData = false;
	protected volatile boolean enableAES = true;
	protected volatile boolean m_bSessionKeyOk = false;
	protected volatile boolean m_bRunning = false;
	
	protected int m_nCurCamIndex = -1;
	protected int m_nConnInfo = 5000;
	protected int m_handleSession = -1;
	protected int photoNumber;
	protected int frameNumber = 0;
	
	protected long m_playbackUTCTime = 0L;
	
	protected String m_devID = "";
	protected FIFO m_fifoFile = new FIFO();
	
	protected ThreadIntercom m_threadIntercom = null;
	protected ThreadSensorCamDownload m_threadSensorCamDownload = null;
	
	protected byte m_nAVDataChannel = 1;
	
	public int sendFirmwareFile(int nIODataType, byte[] pIOData,
			int nIODataSize, int TimeOut_ms) {
		if (m_handleSession < 0 || m_bSessionKeyOk == false) {
			return -5000;
		}
		
		if(nIODataSize < 0 || nIODataType < 0) {
			return -5000;
		}
		
		if(m_bSessionKeyOk == false) {
			return -5001;
		}

		int [] sendSize = new int[1];
		int [] recvSize = new int[1];
		int tryCount = TimeOut_ms; 
		// wait until the send buffer has drained below 10 KB
		while(tryCount > 0 ){
			try {
				PPPP_APIs.PPPP_Check_Buffer(this.m_handleSession, (byte)1, sendSize, recvSize);
				Thread.sleep(30);
				if (sendSize[0] < 10 * 1024) break;
				Thread.sleep(70);
				 tryCount --;
			}
			 catch (InterruptedException e) {
				 e.printStackTrace();
			 }
		}
		if(tryCount <= 0){
			return -1;
		}
        
		int nSize =5* 4 + nIODataSize;
		byte[] pPacket = new byte[nSize];
		Arrays.fill(pPacket, (byte)0);
		
		byte [] byt = Packet.intToByteArray_Little(4 * 4 + nIODataSize);
		System.arraycopy(byt, 0, pPacket, 0, 4);
		pPacket[3] = 5;
		pPacket[12] = (byte)nIODataSize;
		pPacket[13] = (byte)(nIODataSize >>> 8);
		pPacket[14] = (byte)(nIODataSize >>> 16);
		pPacket[15] = (byte)(nIODataSize >>> 24);
		
		pPacket[16] = (byte)(nIODataType);
		pPacket[17] = (byte)(nIODataType >>> 8);
		pPacket[18] = (byte)(nIODataType >>> 16);
		pPacket[19] = (byte)(nIODataType >>> 24);

		if(pIOData != null) {
			System.arraycopy(pIOData,0, pPacket, 5 * 4, nIODataSize);
		}
		
		if(enableAES) {
			EncryptPacket(pPacket, nSize);
		}
		int nRet = PPPP_APIs.PPPP_Write(this.m_handleSession, (byte)1, pPacket, pPacket.length);
		
		try {
			Thread.sleep(80);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return nRet;
	}

	
    protected int intercomThreadStart(){
    	if(m_handleSession < 0 || !ms_bNetworkAvailable){
    		return -5000;
    	}
    	if(m_threadIntercom != null){
    		m_threadIntercom.start();
    	}
    	return 1;
    }
   
    protected int sendSensorCamDownloadIOCtrl(int handle,int nIOCtrlType,byte[] pIOData, int nIODataSize,int nStreamIOType, int eventType){
    	if( nIODataSize < 0 || nIOCtrlType < 0){
			return -5000;
		}else {
			if( nStreamIOType != 1 && nStreamIOType != 6 && m_bSessionKeyOk == false){
				return -5001;
			}
		}
		
		int nSize =5 * 4 + nIODataSize;
		byte[] pPacket = new byte[nSize];
		Arrays.fill(pPacket, (byte)0);
	 	
		byte [] byt = Packet.intToByteArray_Little(4 * 4 + nIODataSize);
		System.arraycopy(byt, 0, pPacket, 0, 4);
		pPacket[3] = (byte)nStreamIOType;
		pPacket[4] = (byte)nIOCtrlType;
		pPacket[5] = (byte)(nIOCtrlType >>> 8);
		
		if(pIOData != null) {		
			pPacket[6] =(byte)nIODataSize;	
			pPacket[7] = (byte)(nIODataSize >>> 8);
			System.arraycopy(pIOData,0, pPacket, 5 * 4, nIODataSize);
		}
		
		pPacket[9] = 0x01;
		pPacket[9+1] = (byte)(eventType);

		String sInfo="";
		for(int i=0; i<pPacket.length; i++){
			sInfo += pPacket[i] +" ";
		}

		if(enableAES && nStreamIOType != 1 &&  nStreamIOType != 6) {		
			EncryptPacket(pPacket, nSize);
		} 
		
		int nRet = PPPP_APIs.PPPP_Write(handle, (byte)0, pPacket, pPacket.length);

		try {
			Thread.sleep(30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return nRet;
    	
    }
    
    public int sendSensorCamDownloadIOCtrl_outer(int nIOCtrlType, byte[] ioData, int nIODataSize,int eventType){
        if (m_handleSession < 0 || m_bSessionKeyOk == false) {
            return -5000;
        }
       int nRet=sendSensorCamDownloadIOCtrl(m_handleSession, nIOCtrlType, ioData, nIODataSize, 4, eventType);      	
		return nRet;
    }
    
	class ThreadSensorCamDownload extends Thread{
		long nExitTick0 = System.currentTimeMillis();
		volatile boolean bDownloading = true;
		
		byte [] pAVData = new byte[256 * 1024 * 2];
		byte [] pAVDataTmp = new byte [256 * 1024 * 2];
		int [] arrReadTmp = new int[1];
		int [] nRecvSize = new int[1];
		int nCurStreamIOType = 0;
		int nRet = 0;
		
		AVStreamIOHead pStreamIOHead = new AVStreamIOHead();
		private FileOutputStream m_FileOutput;
		int count = 0;
		private int eventType;
		
		public ThreadSensorCamDownload(int eventType){
			this.eventType = eventType;
		}
		
		int readDataFromRemote(int SessionHandle, byte Channel, byte[] DataBuf, int[] DataSize, int TimeOut_ms){
			int nRet = -1;
			int nTotalRead = 0;
			int nExitLiveviewCount = 0;
			int nOfflinePicCount = 0;
			int nPlaybackEndCount = 0;
			
			while(nTotalRead < DataSize[0]) {
				arrReadTmp[0] = DataSize[0] - nTotalRead;
				nRet = PPPP_APIs.PPPP_Read(SessionHandle, Channel, pAVDataTmp, arrReadTmp, TimeOut_ms);
				try{
					System.arraycopy(pAVDataTmp, 0, DataBuf, nTotalRead, arrReadTmp[0]);
				}catch(Exception e){
					Log.e("read AV data","out of buffer size");
					break;
				} 
				nTotalRead += arrReadTmp[0];
				
				if (bDownloading) {
					if (nRet == -3) {
						if(m_nAVDataChannel == 1){
							if(nOfflinePicCount >= 10){
								nOfflinePicCount = 0;
							}
							nOfflinePicCount ++;
						}
						
					} else {
						nPlaybackEndCount = 0;
						nOfflinePicCount = 0;
						break;
					}
				} else {
					if(nRet == 0){
						nExitLiveviewCount = 0;
					} else {
						nExitLiveviewCount ++;
					}
					
					// give up after two failed reads once the download was stopped
					if(nExitLiveviewCount >= 2){
						nRet = -3;
						nRecvSize[0] = -2;
						break;
					}
				}
			}
			return nRet;
		}
		long audioDataCount =0;
        long lastAudioClock =0;
        long videoDataCount =0;
        long lastVideoClock =0;
		public void run(){
			super.run();
			m_finalVideoData = false;
			byte[] fileData = null;

			File dir = new File(getSdFolderPath());
			if(!dir.exists()) {
				try{
					dir.mkdirs();
				}catch(SecurityException se){
					return;
				}       
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(m_playbackUTCTime);
			SimpleDateFormat dateforamtdate = new SimpleDateFormat("yyyyMMddHHmmss");

			TimeZone mTimeZone = TimeZone.getDefault();       
			dateforamtdate.setTimeZone(mTimeZone);

			String strVideoPath = dir.getAbsoluteFile().toString()+ "/";
			String videoTemp = "video_" + dateforamtdate.format(calendar.getTime()) + ".tmp";
			String videoName = "video_" + dateforamtdate.format(calendar.getTime()) + ".mp4";
			if(eventType == 1){
				videoTemp = "photo_" + dateforamtdate.format(calendar.getTime()) + "-" + photoNumber+".tmp";
				videoName = "photo_" + dateforamtdate.format(calendar.getTime()) + "-" + photoNumber+".jpg";
			}

			try{
				m_FileOutput = new FileOutputStream(strVideoPath + videoTemp);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			count=0;
			new AVFrameHead();
			while(m_bRunning == true && bDownloading == true){	
				
				if(m_nAVDataChannel != 1){
					continue;
				}
				nRecvSize[0] = 4;
				nRet = readDataFromRemote(m_handleSession, m_nAVDataChannel, pAVData, nRecvSize, 500);

				if(nRecvSize[0] == -1) break;
                if(nRet == -13){
                	m_nConnInfo = 5006;
                	updateAVListenerInfo(5006, nRet, 0);
                    System.out.println("ThreadSensorCamDownload: Session TimeOUT! "+ nRet +","+m_devID);
					break;
                }else if(nRet == -12){
                	m_nConnInfo = 5006;
                	updateAVListenerInfo(5006, nRet, 0);

                	System.out.println("ThreadSensorCamDownload: Session Remote Close! "+ nRet +","+m_devID);
                	break;
                }else if(nRet == -14) {
                	m_nConnInfo = 5006;
                	updateAVListenerInfo(5006, nRet, 0);
                	System.out.println("ThreadSensorCamDownload: myself called PPPP_Close! "+ nRet);
					break;
                }else if(nRet == -11) {
                	m_nConnInfo = 5006;
                	updateAVListenerInfo(5006, nRet, 0);
                	System.out.println("ThreadSensorCamDownload: invalid_session! "+ nRet);
					break;
                }

				if(nRecvSize[0] > 0){			
					pStreamIOHead.setData(pAVData);
					nCurStreamIOType = pStreamIOHead.getStreamIOType();


					nRecvSize[0] = pStreamIOHead.getDataSize();
					if( nRecvSize[0] > pAVData.length ){
						m_nConnInfo = 5006;
						updateAVListenerInfo(5006, nRet, 0);
						System.out.println("====ThreadSensorCamDownload, nRecvSize>256*1024, nCurStreamIOType=" +nCurStreamIOType);
						break;
					}
					nRet = readDataFromRemote(m_handleSession, m_nAVDataChannel, pAVData, nRecvSize, 500);

					if(nRecvSize[0] == -1) break;
	                if(nRet == -13){
	                	m_nConnInfo = 5006;
	                	updateAVListenerInfo(5006, nRet, 0);

	                    System.out.println("ThreadSensorCamDownload: Session TimeOUT! "+m_devID);
						break;
	                }else if(nRet == -12){
	                	m_nConnInfo = 5006;
	                	updateAVListenerInfo(5006, nRet, 0);
	                	System.out.println("ThreadSensorCamDownload: Session Remote Close! "+m_devID);
	                	break;
	                }else if(nRet == -14) {
	                	m_nConnInfo = 5006;
	                	updateAVListenerInfo(5006, nRet, 0);
	                	System.out.println("ThreadSensorCamDownload: myself called PPPP_Close!");
	                	break;
	                }else if(nRet == -11) {
	                	m_nConnInfo = 5006;
	                	updateAVListenerInfo(5006, nRet, 0);
	                	System.out.println("ThreadSensorCamDownload: invalid_session! "+ nRet);
	                	break;
	                }
					if(nRecvSize[0] > 0  && m_bRunning == true && bDownloading == true) {
						if(enableAES) {
							DecryptPacket (nCurStreamIOType, pAVData, nRecvSize[0]);
						}
						
						if( nRecvSize[0] > (256 * 1024 * 2) ){
							m_nConnInfo = 5006;
							updateAVListenerInfo(5006, nRet, 0);
							System.out.println("====ThreadSensorCamDownload, nRecvSize>256*1024, nCurStreamIOType=" +nCurStreamIOType);
							break;
						}
						
						if(nCurStreamIOType == 2 || nCurStreamIOType == 5) {
							// drop the 16-byte frame header before storing the payload
							System.arraycopy(pAVData, 16, pAVData, 0, pAVData.length-16);
							m_fifoFile.addLast(nCurStreamIOType,pAVData, nRecvSize[0] - 16);
							count++;
							{
								byte[] nCurIOTypeInfo = new byte[12];
								Arrays.fill(nCurIOTypeInfo, (byte)0);
								nCurIOTypeInfo[0] = 15;
								nCurIOTypeInfo[2] = (byte)(100 * count / frameNumber);
								updateRecvIOCtrl(8, nCurIOTypeInfo);
							}

							fileData = m_fifoFile.removeHead();
							try {
								if(fileData !=null)
								m_FileOutput.write(fileData);
							} catch (IOException e) {
								System.out.println("ThreadSensorCamDownload  m_FileOutput.write fail");
								e.printStackTrace();
							}
							
							if(count == frameNumber){	
								m_finalVideoData = true;
	                            break;
							}
						}
					}
				}
				
				if(bDownloading == false && nRet < 0){
					int ret = -1;
					int [] WriteSize = new int[1];
					int [] ReadSize = new int[1];
					ret = PPPP_APIs.PPPP_Check_Buffer(m_handleSession, m_nAVDataChannel, WriteSize, ReadSize);
					System.out.println("   ThreadSensorCamDownload: PPPP_Check_Buffer] ReadSize[0]="+ReadSize[0] +", ret="+ ret);
					break;
				}
				
				if(bDownloading == false){
					long nExitTickSpan = System.currentTimeMillis() - nExitTick0;	
					System.out.println("....ThreadSensorCamDownload  nExitTickSpan=" +nExitTickSpan);
					
					if( nExitTickSpan >= 8000){
						switch(m_nAVDataChannel){
						case 1: System.out.println("....ThreadSensorCamDownload" + "  ForceClose. CHANNEL = Realtime AV");break;
						case 3: System.out.println("....ThreadSensorCamDownload" + "  ForceClose. CHANNEL = PLAYBACK");break;
						case 4: System.out.println("....ThreadSensorCamDownload" + "  ForceClose. CHANNEL = DOWNLOAD");break;
						}
					}	
				}	
			}
			try {
				m_FileOutput.close();
				System.out.println(videoTemp + " Close ThreadDownload,"+ " FILE_num=" + m_fifoFile.getNum());
			} catch (IOException e) {
				System.out.println(videoTemp + " Close ThreadDownload Fail:" + e.toString());
			}
			File downloadTemp = new File(dir, videoTemp);
			File sdVideoFile = new File(dir, videoName);
			if(m_finalVideoData && this.bDownloading == true){
				boolean bOK = downloadTemp.renameTo(sdVideoFile);
				System.out.println(videoTemp + " rename to " + videoName + " renameOK=" + bOK);
				byte nDownloadStatus=0;
                if(checkIntegrity(sdVideoFile)) {
                	nDownloadStatus=20;
                }
                else{
                	nDownloadStatus=22;
                	sdVideoFile.delete();
                }

                byte[] nCurIOTypeInfo = new byte[12];
				Arrays.fill(nCurIOTypeInfo, (byte)0);
				nCurIOTypeInfo[0] = nDownloadStatus;
				updateRecvIOCtrl(8, nCurIOTypeInfo);
				
			}else {
				boolean bOK = downloadTemp.delete();
				System.out.println(videoTemp + " Delete completed=" + bOK);
			}
			
			m_threadSensorCamDownload = null;
			System.out.println("===ThreadSensorCamDownload exit."+m_devID);
		}
		public void stopThread(){
			bDownloading = false;
			nExitTick0 = System.currentTimeMillis();
			try {
				if(this.isAlive() == true){                                   
					try {
						this.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				System.out.println(" ThreadSensorCamDownload, 2, stopThread()");       
			} catch (NullPointerException e) {
			}		
		}
		
		// checks the JPEG start marker or the MP4 "ftypisom" signature
		private boolean checkIntegrity(File filename) {
			boolean ret = false;	    	
			try {
				DataInputStream ins = new DataInputStream(new BufferedInputStream(new FileInputStream(filename)));
				String fileString = filename.getName().toLowerCase();
				if(fileString.endsWith(".jpg")){
					int header = (ins.readByte()) & 0x000000FF;
					if(header == 0xFF ){
						header = (ins.readByte()) & 0x000000FF;
						if(header == 0xD8 ){
							ret = true;
						}
					}
				}else if(fileString.endsWith(".mp4") && ins.readByte() == 0x00 && ins.readByte() == 0x00
						&& ins.readByte() == 0x00){
					byte[] mSignatureByte = new byte[8];
					ins.readByte();
					ins.read(mSignatureByte, 0, 8);
					String mSignatureString = new String(mSignatureByte);
					if(mSignatureString.equalsIgnoreCase("ftypisom")){
						ret = true;
					}
				}
				ins.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	public void startSensorCamDownload(int camIndexFistStart, long playTimeUTC, int eventType, int number,
			int photoNumber) {
		synchronized (this) {
			frameNumber = number;
			this.photoNumber = photoNumber;
			if(m_threadSensorCamDownload == null){
				m_nCurCamIndex = camIndexFistStart;
				m_nAVDataChannel = 1;
				m_playbackUTCTime = playTimeUTC;
				m_threadSensorCamDownload = new ThreadSensorCamDownload(eventType);
				m_threadSensorCamDownload.start();
			}
		}
	}

	private int readDataFromRemote(int SessionHandle, byte Channel, byte[] DataBuf, int[] DataSize, int TimeOut_ms){
		int nRet = -1;
		int nTotalRead = 0;
		int [] arrReadTmp = new int[1];
		byte [] pAVDataTmp = new byte[256 * 1024 * 2];
		
		while(nTotalRead < DataSize[0]) {
			arrReadTmp[0] = DataSize[0] - nTotalRead;
			nRet = PPPP_APIs.PPPP_Read(SessionHandle, Channel, pAVDataTmp, arrReadTmp, TimeOut_ms);
			try{
				System.arraycopy(pAVDataTmp, 0, DataBuf, nTotalRead, arrReadTmp[0]);
			}catch(Exception e){
				Log.e("read AV data","out of buffer size");
				return nRet;
			}
			nTotalRead += arrReadTmp[0];
			if(nRet < 0){
				break;
			}
		}
		return nRet;
	}

	// drains pending data from channel 1 until its read buffer is empty or the failure count exceeds timeout
	public void clearChannel(int timeout){
		int count = 0;
		int [] nRecvSize = new int[1];
		byte [] pAVData = new byte[256 * 1024 * 2];
		AVStreamIOHead pStreamIOHead = new AVStreamIOHead();
		int [] WriteSize = new int[1];
		int [] ReadSize = new int[1];
		int ret = PPPP_APIs.PPPP_Check_Buffer(m_handleSession, (byte)1, WriteSize, ReadSize);
		while(count <= timeout && ReadSize[0] != 0){
			nRecvSize[0] = 4;
			int nRet = readDataFromRemote(m_handleSession, (byte)1, pAVData, nRecvSize, 500);
			if(nRet < 0){
				count++;
			}else if(nRecvSize[0] > 0){
				pStreamIOHead.setData(pAVData);
				nRecvSize[0] = pStreamIOHead.getDataSize();
				nRet = readDataFromRemote(m_handleSession, (byte)1, pAVData, nRecvSize, 500);
				if(nRet < 0){
					count++;
				}
			}
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ret = PPPP_APIs.PPPP_Check_Buffer(m_handleSession, (byte)1, WriteSize, ReadSize);
		}
		ret = PPPP_APIs.PPPP_Check_Buffer(m_handleSession, (byte)1, WriteSize, ReadSize);
	}

	public void sendIOCtrl_PTAction(int PTCMD){
		byte [] bytData = new byte[8];
		Arrays.fill(bytData, (byte)0);
		bytData[0] = (byte)PTCMD;
		updateRecvIOCtrl(9, bytData);
		sendIOCtrl(m_handleSession, 9, bytData, bytData.length, 4);
	}
	
}

package com.lorsatec.sdk.p2p.device;

import android.os.SystemClock;
import android.util.Log;
import com.lorsatec.sdk.general.DebugLog;
import com.lorsatec.sdk.general.Packet;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLAVStream;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLArmSetting;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLDoorbellSpeakerVolume;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLExtensionDoorbellFunctions;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLMotionMask;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLPlayRecord;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLSensorSetup;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLTimestamp;
import com.p2p.pppp_api.PPPP_APIs;
import java.util.Arrays;

public class P2PDev
{
	/**
	 * The hash suffix tells log lines from several device instances apart.
	 */
	private final String TAG = P2PDev.class.getSimpleName()+"@"+Integer.toHexString(hashCode());
	protected static boolean ms_bNetworkAvailable = false;
	protected volatile boolean enableAES = true;
	protected volatile boolean m_bRunning = false;
	protected int m_nCurCamIndex = -1;//chanel id, 
	protected int mWaitTime_ms = 0;
	protected int m_handleSession = -1;
	protected long m_playbackUTCTime = 0;
	protected long lastSendIoTime = 0;
	protected byte m_nAVDataChannel = 1;
	protected String m_devID = "";
	protected boolean m_bStartAV = false;
	protected boolean m_bEmailAlert = false;	//Whether have the Email alert function, current device status
	protected boolean m_bEventNotify = false;		//Whether have the Device event notify, current device status
	protected boolean m_bManuRecStatus = false;	//Current video recording status of the device: motion record or manual record
	protected boolean m_bAutoDelRec = false;		//Auto Delete Old Video Files, current device status
	protected boolean m_bSoftAP = false;      //Current device status
	protected boolean m_bWifiCtrl = false;	//Current device status
	protected ThreadDownload m_threadDownload = null;
	protected ThreadPlayAudio m_threadPlayAudio = null;
	protected ThreadPlayVideo m_threadPlayVideo = null;
	private boolean m_bArmed = false;
	private ThreadConnect m_threadConnect = null;
	private ThreadStartAV m_threadStartAV = null;
	private ThreadRecvAVData m_threadRecvAVData = null;
	private ThreadRecvIOCtrl m_threadRecvIOCtrl = null;
	
	public int sendIOCtrl_fetchMotionMaskStatus() {
		// -5000 means not connected or not authorized. -5003 means the device lacks the feature.
		if (!isConnected() || !isAuthorized()) {
			return -5000;
		} else if (!isSupportMotionMask()) {
			return -5003;
		}

		byte[] bytData = Ex_IOCTRLMotionMask.getByteToQueryStatus();
		int ret = sendIOCtrl(m_handleSession, 162, bytData, bytData.length, 4);
		DebugLog.d(TAG, "sendIOCtrl_fetchMotionMaskStatus(): ret=" + ret);
		return ret;
	}

	public int sendIOCtrl_fetchTimeStampStatus() {
		if (!isConnected() || !isAuthorized()) {
			return -5000;
		} else if (!isSupportTimeStamp()) {
			return -5003;
		}

		byte[] bytData = Ex_IOCTRLTimestamp.getByteToQueryStatus();
		int ret = sendIOCtrl(m_handleSession, 114, bytData, bytData.length, 4);
		DebugLog.d(TAG, "sendIOCtrl_fetchTimeStampStatus(): ret=" + ret);
		return ret;
	}

	public int sendIOCtrl_fetchSensorList() {
		if (!isConnected() || !isAuthorized()) {
			return -5000;
		}

		byte[] bytData = Ex_IOCTRLSensorSetup.getBytsForSensorList();
		int ret = sendIOCtrl(m_handleSession, 180, bytData, bytData.length, 4);
		DebugLog.d(TAG, "sendIOCtrl_fetchSensorList(): ret=" + ret);
		return ret;
	}
	
	public int sendIOCtrl_fetchArmSetting() {
		if (!isConnected() || !isAuthorized()) {
			return -5000;
		}
		byte []bytData = new byte[8];
		int ret = sendIOCtrl(m_handleSession, 188, bytData, bytData.length , 4);
		DebugLog.d(TAG, "sendIOCtrl_fetchArmSetting(): ret=" + ret);
		return ret;
	}

	/**
	 * send the request Obtain Doorbell loudspeaker volume
	 */
	public int sendIOCtrl_fetchDoorbellSpeakerVolume(){
		byte []bytData = new byte[16];
		int ret = sendIOCtrl(m_handleSession, 200, bytData, bytData.length , 4);
		return ret;
	}

	/**
	 * send the request Obtain the extension doorbell functions
	 */
	public int sendIOCtrl_fetchExtensionDoorbellFunctions(){
		byte []bytData = new byte[8];
		int ret = sendIOCtrl(m_handleSession, 196, bytData, bytData.length , 4);
		return ret;
	}

	public int sendIOCtrl_setMotionMaskBits(int maskDay, int maskNight) {
		if (!isConnected() || !isAuthorized()) {
			return -5000;
		} else if (!isSupportMotionMask()) {
			return -5003;
		}
		Ex_IOCTRLMotionMask maskIOCTRL = new Ex_IOCTRLMotionMask();
		maskIOCTRL.setMask(maskDay, maskNight);

		byte[] bytData = maskIOCTRL.getByte();

		int ret = sendIOCtrl(m_handleSession, 160, bytData, bytData.length, 4);
		DebugLog.d(TAG, "sendIOCtrl_setMotionMaskBits(" + Integer.toBinaryString(maskDay) +
				", " + Integer.toBinaryString(maskNight) + "): ret=" + ret);
		return ret;
	}

	public int sendIOCtrl_setTimeStampFeatures(boolean enable, int position, int boardColor, int fontColor, int format) {
		if (!isConnected() || !isAuthorized()) {
			return -5000;
		} else if (!isSupportTimeStamp()) {
			return -5003;
		}

		Ex_IOCTRLTimestamp timeStampIOCTRL = new Ex_IOCTRLTimestamp(enable, position, boardColor, fontColor, format);
		byte[] bytData = timeStampIOCTRL.getBytes();

		int ret = sendIOCtrl(m_handleSession, 112, bytData, bytData.length, 4);
		DebugLog.d(TAG, "sendIOCtrl_setTimeStampFeatures(" + enable + ", "
				+ position + ", " + boardColor + ", "
				+ fontColor + ", " + format + "): ret=" + ret);
		return ret;
	}
	//bIncludeAudio = true also stops the audio stream
	public void sendIOCtrl_stopCurCam(boolean bIncludeAudio) {
		if(m_handleSession < 0 || !isAuthorized())	return;
		Ex_IOCTRLAVStream stIOCtrlAV = null;
		// m_nCurCamIndex is left unchanged. A later sendIOCtrl_chgCamIndex with the same index
		// returns without restarting the stream.
		if(m_nCurCamIndex >= 0){
			stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
			byte[] bytIOData = stIOCtrlAV.getBytes();
			sendIOCtrl(m_handleSession, 2, bytIOData, bytIOData.length , 4);
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(bIncludeAudio){
				sendIOCtrl(m_handleSession, 4, bytIOData, bytIOData.length , 4);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println(" sendIOCtrl_stopCurCam, m_nCurCamIndex="+m_nCurCamIndex);
	}
	
	public void sendIOCtrl_chgCamIndex(int camIndexNew, boolean bIncludeAudio) {
		if(m_handleSession < 0 || !isAuthorized())	return;
		// Asking for the current index does nothing. Otherwise the old stream's video (2) and
		// audio (4) are stopped before the new video (1) and audio (3) start, with 10 ms pauses
		// between the sends.
		if(m_nCurCamIndex == camIndexNew)	return;
		Ex_IOCTRLAVStream stIOCtrlAV = null;
		if(m_nCurCamIndex >= 0){
			stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
			byte[] bytIOData = stIOCtrlAV.getBytes();
			sendIOCtrl(m_handleSession, 2, bytIOData, bytIOData.length , 4);
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(bIncludeAudio){
				sendIOCtrl(m_handleSession, 4, bytIOData, bytIOData.length , 4);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// A negative new index only stops the current stream and keeps m_nCurCamIndex.
		if(camIndexNew >= 0){
			m_nCurCamIndex = camIndexNew;
			stIOCtrlAV = new Ex_IOCTRLAVStream(camIndexNew);
			byte[] bytIOData = stIOCtrlAV.getBytes();
			sendIOCtrl(m_handleSession, 1, bytIOData, bytIOData.length , 4);
			
			if(bIncludeAudio){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendIOCtrl(m_handleSession, 3, bytIOData, bytIOData.length , 4);
			}
		}
	}

	public int sendIOCtrl_on_off(boolean bGet, byte setEmailValue,byte setEventNotifyValue) {
		if(m_handleSession < 0 || !isAuthorized())	return -5000;
		// The cached status flags are cleared before the query, so they read false until the
		// device's reply sets them again.
		if(bGet){
			m_bEmailAlert = false;
			m_bEventNotify = false;
			m_bManuRecStatus = false;
			m_bAutoDelRec = false;
			m_bSoftAP = false;
			m_bWifiCtrl = false;
			return sendIOCtrl(m_handleSession, 17, null, 0 , 4);
		}else{
			int nRet1 = 0,nRet2 = 0;
            byte [] bytData= new byte[4];
			Arrays.fill(bytData, (byte) 0);
			bytData[0] = setEmailValue;
			nRet1 = sendIOCtrl(m_handleSession, 13, bytData, bytData.length, 4);
			try {
				Thread.sleep(4);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The 4-byte buffer is reused. It is cleared so only byte 0 carries the event notify
			// value.
			Arrays.fill(bytData, (byte) 0);
			bytData[0] = setEventNotifyValue;
			nRet2 = sendIOCtrl(m_handleSession, 15, bytData, bytData.length, 4);
			System.out.println(" sendIOCtrl_on_off(set, .) nRet1="+nRet1 + ", nRet2="+nRet2);
			return nRet1 & nRet2;//send to device by sequence, important for get ResponsePacket
		}
	}

	public int sendIOCtrl_playback(int nPlaybackCmd) {
		if(m_handleSession < 0 || !isAuthorized())	return -5000;
		// Playback is only accepted while the AV data channel is 3, and download only while it is
		// 4. Both send type 7 with the current channel given for both channel arguments.
		if(m_nAVDataChannel != 3)	return -5000;
		
		byte[] bytData = Ex_IOCTRLPlayRecord.parseConent(m_nCurCamIndex, m_nCurCamIndex, nPlaybackCmd, m_playbackUTCTime);
		return sendIOCtrl(m_handleSession, 7, bytData, bytData.length, 4);
	}

	public int sendIOCtrl_download(int nPlaybackCmd) {
		if(m_handleSession < 0 || !isAuthorized())	return -5000;
		if(m_nAVDataChannel != 4)	return -5000;
		
		byte[] bytData = Ex_IOCTRLPlayRecord.parseConent(m_nCurCamIndex, m_nCurCamIndex, nPlaybackCmd, m_playbackUTCTime);
		return sendIOCtrl(m_handleSession, 7, bytData, bytData.length, 4);
	}

	/**
	 * Only the session and authorization are checked. The caller owns the type and payload, which
	 * is sent as stream type 4.
	 */
	public int sendIOCtrl_outer(int nIOCtrlType, byte[] pIOData, int nIODataSize) {
		if(m_handleSession < 0 || !isAuthorized())	return -5000;
		
		int retCode = sendIOCtrl(m_handleSession, nIOCtrlType, pIOData, nIODataSize, 4);
		return retCode;
	}
	
	public int sendIOCtrl_PTAction(int PTCMD, int stepOrPosition) {
		byte[] bytData = new byte[8];
		Arrays.fill(bytData, (byte) 0);
		// Both values are truncated to one byte, so a stepOrPosition of 300 is sent as 44.
		// updateRecvIOCtrl sees the same bytes before they are sent.
		bytData[0] = (byte) PTCMD;
		bytData[1] = (byte) stepOrPosition;
		updateRecvIOCtrl(9, bytData);
		return sendIOCtrl(m_handleSession, 9, bytData, bytData.length, 4);
	}
	
	public void sendIOCtrl_PTAction_new(int PTCMD, int ptItem) {//ptItem outside 0..2 is sent as 0
		byte[] bytData = new byte[8];
		Arrays.fill(bytData, (byte) 0);
		bytData[0] = (byte) PTCMD;
		if(ptItem >= 0 && ptItem <= 2){
			bytData[1] = (byte) ptItem;
		}
		updateRecvIOCtrl(9, bytData);
		sendIOCtrl(m_handleSession, 9, bytData, bytData.length, 4);
	}
	/**
	 * Sets the status and value of the alarm siren
	 * @param volume  alarm volume 
	 * @param duration alarm duration
	 */
	public int sendIOCtrl_SirenSetting(int volume ,int duration){
		if (!this.isConnected() || !this.isAuthorized()) {
			return -5000;
		}
		// The armed state sent here is the cached m_bArmed, which changes only after a
		// sendIOCtrl_ArmSetting call returns a positive value.
		Ex_IOCTRLArmSetting mArmSetting = new Ex_IOCTRLArmSetting();
		byte []byt = mArmSetting.getBytes(m_bArmed, volume, duration);
		int ret = sendIOCtrl(m_handleSession, 186, byt, byt.length , 4);
		return ret;
	}
	/**
	 * set Doorbell loudspeaker volume
	 */
	public  int sendIOCtrl_DoorbellSpeakerVolume(int position){
		Ex_IOCTRLDoorbellSpeakerVolume mDoorbellSpeakerVolume =new Ex_IOCTRLDoorbellSpeakerVolume();
		byte []byt =mDoorbellSpeakerVolume.setOutVolume(position);
		int ret = sendIOCtrl(m_handleSession, 198, byt, byt.length , 4);
		return ret;
	}
	/**
	 * Set the extension doorbell functions
	 */
	public  int sendIOCtrl_ExtensionDoorbellfunctions(int mExtensionDoorbell,int mUnlockDuration_1,int mUnlockDuration_2){
		if (!this.isConnected() || !this.isAuthorized()) {
			return -5000;
		}
		Ex_IOCTRLExtensionDoorbellFunctions mEx_IOCTRLExtensionDoorbellFunctions =new Ex_IOCTRLExtensionDoorbellFunctions();
		byte []byt =mEx_IOCTRLExtensionDoorbellFunctions.setData(mExtensionDoorbell, mUnlockDuration_1, mUnlockDuration_2);
		int ret = sendIOCtrl(m_handleSession, 194, byt, byt.length , 4);
		return ret;
	}
	/**
	 * Set Alarm On/Off
	 */
	public int sendIOCtrl_ArmSetting(boolean enable, String password) {
		if (!this.isConnected() || !this.isAuthorized()) {
			return -5000;
		}
		Ex_IOCTRLArmSetting mArmSetting = new Ex_IOCTRLArmSetting();
		byte []byt = mArmSetting.getBytes(enable, password);
		int ret = sendIOCtrl(m_handleSession, 186, byt, byt.length , 4);
		// The cached state is updated only on a positive write result, so a failed send keeps the
		// previous value.
		if(ret > 0){
			m_bArmed = enable;
		}
		DebugLog.d(TAG, "sendIOCtrl_ArmSetting(): ret=" + ret);
		return ret;
	}
	
	public int  sendIOCtrl_PlayVideo(int index, int resolution, int callAnswer){
		Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(index,resolution,callAnswer);
		byte[] bytIOData = stIOCtrlAV.getBytes();
		return sendIOCtrl(m_handleSession, 1, bytIOData, bytIOData.length , 4);
	}

	protected int sendIOCtrl(int handleSession, int nIOCtrlType, byte[] pIOData
			, int nIODataSize, int nStreamIOType) {
		if(nIODataSize < 0 || nIOCtrlType < 0)	return -5000;
		// Stream types 1 and 6 pass without authorization and are never encrypted. Every other
		// type returns -5001 when unauthorized, and is encrypted while enableAES is set.
		if(nStreamIOType != 1
				&& nStreamIOType != 6
				&& !isAuthorized()){
			return -5001;
		}
		// With 30 ms between packets, a call made 12 ms after the last one sleeps 18 ms. The
		// timestamp is taken after the sleep, so the gap is measured from the actual send.
		if(isOvSerial()){
			// keep at least 30 ms between two I/O control packets
			long elapsedTime = Math.abs(SystemClock.uptimeMillis()-lastSendIoTime);
			if(elapsedTime < 30){
				try {
					Thread.sleep(30 - elapsedTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			lastSendIoTime = SystemClock.uptimeMillis();
		}
		// Every I/O control packet has a 20-byte header followed by the payload at offset 20. The
		// length written in the header excludes its own first 4 bytes.
		int nSize = 20 + nIODataSize;
		
		byte[] packet = new byte[nSize];
		Arrays.fill(packet, (byte)0);
		
		byte[] byt = Packet.intToByteArray_Little(nSize - 4);
		System.arraycopy(byt, 0, packet, 0, 4);
		
		// Byte 3 is overwritten with the stream type, so only the low three bytes of the length
		// field survive. With an 8-byte payload, nSize is 28, the length is 24, and the header
		// starts 18 00 00 04.
		packet[3] = (byte)nStreamIOType;
		
		packet[4] = (byte)nIOCtrlType;
		packet[5] = (byte)(nIOCtrlType >>> 8);
		
		// The payload size in bytes 6-7 is written only when pIOData is non-null. A null payload
		// leaves it 0.
		if(pIOData != null){
			packet[6] = (byte)nIODataSize;
			packet[7] = (byte)(nIODataSize >>> 8);
			
			System.arraycopy(pIOData, 0, packet, 20, nIODataSize);
		}
		
		if (enableAES
				&& nStreamIOType != 1
				&& nStreamIOType != 6
				) {
			EncryptPacket(packet, nSize);
		}
		
		// I/O control always goes out on channel 0. Audio uses channel 1 for coded data and
		// channel 2 for PCM.
		int nRet = PPPP_APIs.PPPP_Write(handleSession, (byte)0, packet, nSize);
		Log.d(TAG, "sendIOCtrl(): nRet=" + nRet + ", handleSession=" + handleSession
				+ ", nStreamIOType=" + nStreamIOType + ", nIOCtrlType=0x"
				+ Integer.toHexString(nIOCtrlType));
		return nRet;
	}
	
	private int sendAudioDataToDevice(int handleSession,byte[]pData, int nDataSize, int audioPara, byte flag){
		int nRet = -1;
		
		int nSize = 20 + nDataSize;
		
		byte[] packet = new byte[nSize];
		Arrays.fill(packet, (byte)0);
		
		byte[] byt = Packet.intToByteArray_Little(nSize - 4);
		System.arraycopy(byt, 0, packet, 0, 4);
		
		// The audio header uses stream type 3 and codec id 0x500 in bytes 4-5. It puts the flag in
		// byte 7, audioPara in bytes 9-11 and the little-endian payload size in bytes 12-15. A
		// null pData writes nothing and returns -1.
		packet[3] = 3;
		
		if(pData != null){
			int nCodecID = 0x500;
			packet[4] = (byte)(nCodecID & 0xFF);
			packet[5] = (byte)(nCodecID >>> 8);
			
			packet[7] = flag;
			
			packet[9] = (byte)(audioPara & 0xFF);
			packet[10] = (byte)(audioPara & 0xFF);
			packet[11] = (byte)((audioPara & 0xFF00) >>> 8);
			
			byt = Packet.intToByteArray_Little(nDataSize);
			System.arraycopy(byt, 0, packet, 12, 4);
			
			System.arraycopy(pData, 0, packet, 20, nDataSize);
			
			// This path encrypts without consulting enableAES.
			EncryptPacket(packet, nSize);
			nRet = PPPP_APIs.PPPP_Write(handleSession, (byte)1, packet, nSize);
		}
		
		System.out.println(" sendData(PPPP_Write) nRet="+nRet);
		return nRet;
	}
	
	private int sendPCMAudioDataToDevice(int handleSession,byte[]pData, int nDataSize, int audioPara, byte flag){
		int nRet = -1;
		
		int nSize = 20 + nDataSize;
		
		byte[] packet = new byte[nSize];
		Arrays.fill(packet, (byte)0);
		
		byte[] byt = Packet.intToByteArray_Little(nSize - 4);
		System.arraycopy(byt, 0, packet, 0, 4);
		
		packet[3] = 3;
		
		if(pData != null){
			// The layout is the same as the coded audio header, except codec id 0x4ff and channel
			// 2.
			int nCodecID = 0x4ff;
			packet[4] = (byte)(nCodecID & 0xFF);
			packet[5] = (byte)(nCodecID >>> 8);
			
			packet[7] = flag;
			
			packet[9] = (byte)(audioPara & 0xFF);
			packet[10] = (byte)(audioPara & 0xFF);
			packet[11] = (byte)((audioPara & 0xFF00) >>> 8);
			
			byt = Packet.intToByteArray_Little(nDataSize);
			System.arraycopy(byt, 0, packet, 12, 4);
			
			System.arraycopy(pData, 0, packet, 20, nDataSize);
			
			EncryptPacket(packet, nSize);
			nRet = PPPP_APIs.PPPP_Write(handleSession, (byte)2, packet, nSize);
		}
		
		System.out.println(" send Audio Data(PPPP_Write) nRet="+nRet);
		return nRet;
	}
	
	/**
	 * Playback, receive and download threads are stopped and released. The connect thread is not
	 * touched here and is handled by stopConn.
	 */
	protected synchronized void waitThreadStop() {
		if(m_threadStartAV != null){
			m_threadStartAV.stopThread();
			m_threadStartAV = null;
		}
		if(m_threadRecvIOCtrl != null){
			m_threadRecvIOCtrl.stopThread();
			m_threadRecvIOCtrl = null;
		}
		if(m_threadRecvAVData != null){
			m_threadRecvAVData.stopThread();
			m_threadRecvAVData = null;
		}
		if(m_threadPlayVideo != null){
			m_threadPlayVideo.stopThread();
			m_threadPlayVideo = null;
		}
		if(m_threadPlayAudio != null){
			m_threadPlayAudio.stopThread();
			m_threadPlayAudio = null;
		}
		if(m_threadDownload != null){
			m_threadDownload.stopThread();
			m_threadDownload = null;
		}
	}
	
	/**
	 * Does nothing without a session. The handle is dropped without calling PPPP_Close.
	 */
	public synchronized void abnormalDisconn(){
		if(m_handleSession < 0)	return;
		
		waitThreadStop();
		m_bStartAV = false;
		m_handleSession = -1;
	}
	
	public void startConn(int waitTime_ms){
		// Does nothing with no device id or while the network is marked unavailable. A second call
		// reuses the running connect thread and only flags a manual reconnect.
		if(isNullField(m_devID) || !ms_bNetworkAvailable)	return;
		mWaitTime_ms = waitTime_ms;
		if(m_threadConnect == null){
			m_threadConnect = new ThreadConnect();
			m_threadConnect.start();
		}else{
			m_threadConnect.bManuReconnect = true;
		}
	}
	
	public int stopConn(boolean bForceClose) {
		// Stays -5000 when there is no open session.
		int nRet = -5000;
		// Breaking a pending connect first keeps the connect thread from opening a new session
		// during shutdown.
		PPPP_APIs.PPPP_Connect_Break();
		m_bRunning = false;
		if(m_handleSession >= 0){
			Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
			byte[] bytIOData = stIOCtrlAV.getBytes();
			
			// Stop commands are sent only for streams whose play threads exist. The short sleep
			// gives them time to leave before the session closes.
			if(m_threadPlayAudio != null){
				sendIOCtrl(m_handleSession, 4, bytIOData, bytIOData.length , 4);
			}
			if(m_threadPlayVideo != null){
				sendIOCtrl(m_handleSession, 2, bytIOData, bytIOData.length , 4);
			}
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(bForceClose){
				nRet = PPPP_APIs.PPPP_ForceClose(m_handleSession);
			}else{
				nRet = PPPP_APIs.PPPP_Close(m_handleSession);
			}
			m_handleSession = -1;
		}
		try {	//if is connected, wait for close
			if(m_threadConnect != null
					&& m_threadConnect.isAlive()){
				try {
					m_threadConnect.stopThread();
					// The wait is bounded because the thread may be blocked in I/O. If the wait is
					// interrupted, m_threadConnect stays set.
					m_threadConnect.join(500);//in case of the thread is in I/O block state
					m_threadConnect = null;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		waitThreadStop();

		m_bStartAV = false;
		return nRet;
	}
	
	public void startAV(int avType, int camIndexFistStart
			, long playTimeUTC){
	}
}

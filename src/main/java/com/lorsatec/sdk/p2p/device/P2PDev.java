package com.lorsatec.sdk.p2p.device;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;
import android.view.Surface;

import com.syrevio.util.AESCodec;
import com.syrevio.util.H264Codec;
import com.lorsatec.sdk.decoder.HwH264Decoder;
import com.lorsatec.sdk.general.CountDownTimer;
import com.lorsatec.sdk.general.DebugLog;
import com.lorsatec.sdk.p2p.device.extend.CustomerNameEnum;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLDeviceInfoResp;
import com.lorsatec.sdk.p2p.device.model.ModelHelperSDK;
import com.p2p.pppp_api.PPPP_APIs;
import com.p2p.pppp_api.st_PPPP_Session;
import java.util.Arrays;
import java.util.LinkedList;

public class P2PDev {

    //-----------------------------------------------------------------------------------------------------------------
    //	Constants
    //-----------------------------------------------------------------------------------------------------------------
    //
    private static final int THREAD_JOIN_TIMEOUT = 500;
    private static final boolean DEBUG = false;
    static private final int SECURITY_CODE_MAX_LENGTH = 15;

    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    private static final String RECORD_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/record";

    private static final String SNAPSHOT_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/snapshot";

    private static final String FIRMWARE_DOWNLOAD_URL = "https://fw.firmware-host.example/download/";

    private static final String RULE_SECURITY_CODE = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Prefix of DWS device
     */
    protected static final String PREFIX_DWS_AS = "AS";

    static public final int CONN_MODE_UNKNWN = 0;

    static public final int ER_ANDROID_NULL = -5000;
    static public final int ER_ANDROID_WRONG_PWD = -5001;
    static public final int ER_ANDROID_CMD_INVALID = -5002;
    static public final int ER_ANDROID_CMD_NOTSUPPORT = -5003;
    static public final int ER_ANDROID_CMD_WAS_BUSY = -5004;

    public static final int AV_TYPE_REALAV = 1;
    public static final int AV_TYPE_PLAYBACK = 2;
    public static final int AV_TYPE_DOWNLOAD = 3;
    public static final int AV_TYPE_PLAYBACK_LOCAL = 4;

    static public final int CONN_INFO_UNKNOWN = 5000;
    static public final int CONN_INFO_CONNECTING = 5001;
    static public final int CONN_INFO_NO_NETWORK = 5002;
    static public final int CONN_INFO_CONNECT_WRONG_DID = 5003;
    static public final int CONN_INFO_CONNECT_WRONG_PWD = 5004;
    static public final int CONN_INFO_CONNECT_FAIL = 5005;
    static public final int CONN_INFO_SESSION_CLOSED = 5006;
    static public final int CONN_INFO_NOT_INITIALIZED = 5007;
    static public final int CONN_INFO_CONNECTE_COUNTDOWN = 5008;
    static public final int CONN_INFO_CONNECTED = 5009;

    static public final int STATUS_INFO_AV_ONLINENUM = 5111;
    static public final int STATUS_INFO_AV_RESOLUTION = 5112;
    static public final int STATUS_INFO_CAM_INDEX_FROM_DEV = 5113;
    static public final int STATUS_INFO_REMOTE_RECORDING = 5114;
    static public final int STATUS_INFO_GET_FRAME = 5115;
    static public final int STATUS_INFO_TRY_AGAIN_LATER = 5116;
    static public final int STATUS_INFO_LAST_I_FRAME = 5117;

    static public final int OM_GET_ONE_PIC_FROM_STREAM = 5210;
    static public final int OM_IOCTRL_RECORD_PLAY_END = 5211;
    static public final int OM_SHOW_DEVICE_VIDEO = 5212;
    static public final int OM_SHOW_OFFLINE_PIC = 5213;
    static public final int OM_GET_ONE_PIC_TIMEOUT = 5214;
    static public final int OM_RECV_DOWNLOAD_RESP_TIMEOUT = 5215;
    static public final int OM_SNAPSHOT_DECODE = 5216;
    static public final int OM_UPDATE_LAST_PIC_FROM_STREAM = 5217;

    public static final int CONN_MODE_UNKNOWN = -1;
    public static final int CONN_MODE_P2P = 0;
    public static final int CONN_MODE_RLY = 1;

    public static final int STATUS_UNKNOW = -1;
    public static final int STATUS_DISABLE = 0;
    /**
     * Evaluates to -1 + 2 = 1.
     */
    public static final int STATUS_ENABLE = STATUS_UNKNOW + 2;

    public static final int VIDEO_QUALITY_MODE_2 = 2;
    public static final int VIDEO_QUALITY_MODE_3 = 3;
    public static final int VIDEO_QUALITY_MODE_4 = 4;

    /**
     * Evaluates to -1 + 6 = 5. The next constant is 5 + 2 = 7.
     */
    public static final int VIDEO_BRIGHTNESS_MODE_5 = STATUS_UNKNOW + 6;
    public static final int VIDEO_BRIGHTNESS_MODE_7 = VIDEO_BRIGHTNESS_MODE_5 + 2;

    /**
     * Evaluates to -1 + 4 = 3.
     */
    public static final int ENVIRONMENT_MODE_3 = STATUS_UNKNOW + 4;

    /**
     * Evaluates to -1 + 5 = 4.
     */
    public static final int VIDEO_FLIP_MODE_4 = STATUS_UNKNOW + 5;

    //the max buffer size used in p2p
    protected static final int MAX_SIZE_BUF = 512 * 1024;
    /**
     * 5 * 1024 = 5120 bytes per IO control buffer, against 512 * 1024 = 524288 for media data.
     */
    protected static final int MAX_SIZE_IOCTRL_BUF = 5 * 1024;

    protected static final int COMMAND_TYPE_GM8126 = 0;
    protected static final int COMMAND_TYPE_OV788 = 1;

    protected static final byte CHANNEL_IOCTRL = 0;
    public static final byte CHANNEL_AVDATA_DtoC = 1;
    public static final byte CHANNEL_AVDATA_CtoD = 2;
    public static final byte CHANNEL_PLAYBACK_DtoC = 3;
    public static final byte CHANNEL_DOWNLOAD_DtoC = 4;

    /**
     * The identity hash in the tag tells log lines of several device instances apart.
     */
    private final String TAG = P2PDev.class.getSimpleName() + "@" + Integer.toHexString(hashCode());

    //-----------------------------------------------------------------------------------------------------------------
    //	State or flag of P2P device
    //-----------------------------------------------------------------------------------------------------------------
    //
    private static boolean ppppInitialized = false;

    //
    protected static Object m_syncObj = new Object();
    // network state
    protected static boolean ms_bNetworkAvailable = false;

    protected volatile boolean m_bGetRealPic = false;
    protected volatile boolean m_bEnterLiveView = false;
    protected volatile boolean m_bPlaybackPause = false;
    protected volatile boolean m_bPlaybackEnd = false;
    protected volatile boolean m_bDownloadEnd = false;
    protected volatile boolean m_SoundOn = true;        // default sound on
    protected volatile boolean m_bDownloadStart = false;
    protected volatile boolean m_finalVideoData = false;
    protected volatile boolean enablePTZ = false;
    protected volatile boolean enableIntercom = false;
    protected volatile boolean enableAES = true;
    protected volatile boolean m_bSessionKeyOk = false;
    protected volatile boolean m_bAuthRespFromDev = false;
    protected volatile boolean m_bRunning = false;
    protected volatile boolean videoStartResp = false;
    protected volatile boolean videoStopResp = false;
    protected volatile boolean audioStartResp = false;
    protected volatile boolean audioStopResp = false;

    protected int frameIndex = 0;

    protected int m_nCurCamIndex = -1;
    protected int m_nConnInfo = CONN_INFO_UNKNOWN;
    protected int m_nConnMode = CONN_MODE_UNKNOWN;
    protected int mWaitTime_ms = 0;
    protected int mEventReportedCount = 0;
    protected int m_handleSession = -1;
    protected int frameRate = 0;
    protected int fwVersionInt = 0;
    protected int frameWidth = 0;
    protected int frameHeight = 0;
    protected int batteryMode = -1;
    protected int photoNumber;
    protected int frameNumber = 0;
    protected int disconnectTimeInSec = 0;
    protected int backgroundCount = 0;

    protected long _id = 0;
    protected long m_playbackUTCTime = 0;
    protected long eventlistStartTime;
    protected long eventlistStopTime;
    protected long lastVideoStopTime = 0;
    protected long lastSendIoTime = 0;

    //
    protected FIFO m_fifoAudio = new FIFO();
    protected FIFO m_fifoVideo = new FIFO();
    protected FIFO m_fifoFile = new FIFO();
    //
    protected byte m_nAVDataChannel = CHANNEL_AVDATA_DtoC;
    //
    protected byte[] m_bytSessionKey = new byte[32];
    protected String cam_name = "";
    protected String dev_id1 = "";
    protected String view_pwd = "";
    protected String strModelOfDevInfo = "";
    protected String m_devID = "";
    protected String deviceType = null;
    protected String loginAdminPassword = null;

    protected Bitmap snapshot = null;

    protected boolean bNeedDropPFrame = false;
    protected boolean getIFrame = false;
    protected boolean m_bStartAV = false;
    protected boolean m_bEmailAlert = false;
    protected boolean m_bEventNotify = false;
    protected boolean m_bManuRecStatus = false;
    protected boolean m_bAutoDelRec = false;
    protected boolean m_bSoftAP = false;
    protected boolean m_bWifiCtrl = false;
    protected boolean m_bInitAudio = false;
    protected boolean b_new_firmware = false;
    protected boolean dropAudioData = false;
    protected boolean ms_bWaitApConnected = false;
    protected boolean aecEnabled = true;

    protected AudioTrack m_AudioTrack = null;
    protected ModelHelperSDK mParam = new ModelHelperSDK();

    protected HwH264Decoder m_decoder = null;

    protected CountDownTimer videoStartRetryTimer = null;
    protected CountDownTimer videoStopRetryTimer = null;
    protected CountDownTimer audioStartRetryTimer = null;
    protected CountDownTimer audioStopRetryTimer = null;

    protected ThreadDownload m_threadDownload = null;
    protected ThreadIntercom m_threadIntercom = null;

    protected ThreadPlayAudio m_threadPlayAudio = null;
    protected ThreadPlayVideo m_threadPlayVideo = null;

    protected CustomerNameEnum customerName = CustomerNameEnum.None;

    protected ThreadSensorCamDownload m_threadSensorCamDownload = null;
    //
    protected LinkedList<IAVListener> m_avListener = new LinkedList<IAVListener>();
    protected LinkedList<IRecvIOCtrlListener> m_recvIOCtrlListener = new LinkedList<IRecvIOCtrlListener>();

    private byte m_nextXorKeyForIO = 2;
    //
    private boolean bArmedReceived = false;
    private boolean m_bArmed = false;

    private String packageName = null;
    private Surface displaySurface = null;
    private ThreadConnect m_threadConnect = null;
    private ThreadStartAV m_threadStartAV = null;
    private ActivityManager activityManager = null;

    private ThreadRecvAVData m_threadRecvAVData = null;

    private ThreadRecvIOCtrl m_threadRecvIOCtrl = null;

    private Ex_IOCTRLDeviceInfoResp stDevInfo = null;

    private static final String HEXES = "0123456789ABCDEF";

    protected P2PDev() {
    }

    public static P2PDev getP2PDev(String did) {
        // DIDs that pass checkOvSerial get a P2PDevSDK. All others get the base class.
        if (checkOvSerial(did)) {
            return new P2PDevSDK();
        }
        return new P2PDev();
    }

    protected HwH264Decoder getDecoder() {
        if (m_decoder == null) {
            m_decoder = new HwH264Decoder();
        }
        return m_decoder;
    }

    public void setSurface(Surface displaySurface) {
        this.displaySurface = displaySurface;

        // Every surface change reinitializes the decoder against the new surface.
        initHwH264Decoder();
    }

    /**
     * Runs only when the hardware decoder is in use. Synchronized, so concurrent surface changes
     * cannot interleave two inits. getIFrame is cleared on every reinit.
     */
    protected synchronized void initHwH264Decoder() {
        if (HwH264Decoder.isUseHardwareDecoer()) {
            getIFrame = false;
            // A frame size of 0 means none is known yet, so 640x480 is used.
            int width = frameWidth == 0 ? 640 : frameWidth;
            int height = frameHeight == 0 ? 480 : frameHeight;
            // If the first init fails, one retry is made after 300 ms. The retry result is not
            // checked.
            if (!getDecoder().init(displaySurface, width, height)) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getDecoder().init(displaySurface, width, height);
            }
        }
    }

    @Deprecated
    public void assembleUID() {
        m_devID = dev_id1;
    }

    /**
     * Treats null and the empty string alike as a missing field.
     */
    protected boolean isNullField(String str) {

        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    private void resetCameraParameters() {
        m_bEmailAlert = false;
        m_bEventNotify = false;
        m_bManuRecStatus = false;
        m_bAutoDelRec = false;
        m_bSoftAP = false;
        m_bArmed = false;
        bArmedReceived = false;
        m_bWifiCtrl = false;
    }

    /**
     * Zero-fills the session key so no bytes from a previous session remain. It also clears both
     * authorization flags.
     */
    private void resetAuthorizeStatus() {
        m_bSessionKeyOk = false;
        m_bAuthRespFromDev = false;
        Arrays.fill(m_bytSessionKey, (byte) 0);
    }

    private boolean checkPPPPSessionInfo() {
        st_PPPP_Session SInfo = getPPPPSession();
        if (SInfo != null)
            return true;
        else
            return false;
    }

    //-----------------------------------------------------------------------------------------------------------------
    //	public Methods
    //-----------------------------------------------------------------------------------------------------------------
    //
    public void resetEventCount() {
        mEventReportedCount = 0;
    }

    public int getEventCount() {
        return mEventReportedCount;
    }

    public boolean openWifiController() {
        return m_bWifiCtrl;
    }

    public boolean isEmailAlert() {
        return m_bEmailAlert;
    }

    public boolean isEventNotify() {
        return m_bEventNotify;
    }

    public boolean isManuRecable() {
        return m_bManuRecStatus;
    }

    public boolean isAutoDelRec() {
        return m_bAutoDelRec;
    }

    public boolean isConnected() {
        return checkPPPPSessionInfo();
    }

    public boolean isAuthorized() {
        return m_bSessionKeyOk;
    }

    /**
     * m_bStartAV alone can outlive the session, so a live session is required as well.
     */
    public boolean isStartAV() {
        if (isConnected() && m_bStartAV)
            return true;
        else
            return false;
    }

    public boolean isDownload() {
        return m_threadDownload != null && m_threadDownload.bDownloading;
    }

    public boolean isRecvIOCtrlAlive() {
        DebugLog.d(TAG, "isRecvIOCtrlAlive, null?" + (m_threadRecvIOCtrl == null)
                + " Alive:" + (m_threadRecvIOCtrl != null && m_threadRecvIOCtrl.isAlive())
                + " bRecving:" + (m_threadRecvIOCtrl != null && m_threadRecvIOCtrl.bRecvingIO)
                + " m_bRunning:" + m_bRunning);
        // Counts as alive only when the thread exists, is running and reports bRecvingIO.
        if (m_threadRecvIOCtrl != null && m_threadRecvIOCtrl.isAlive() && m_threadRecvIOCtrl.bRecvingIO)
            return true;
        else
            return false;
    }

    public boolean isPTZ() {
        return enablePTZ;
    }

    public boolean isIntercom() {
        return enableIntercom;
    }

    public boolean isGetRealPic() {
        return m_bGetRealPic;
    }

    /**
     * <p>
     * ret value: 0 -- authorized; 1 -- not authorized;
     * -1 / -2 -- no auth response from device, with / without session key
     */
    public int isViewPwdOK() {
        int nOK = 0;

        // Authorization is judged only by the session key flag. Whether the device replied decides
        // between the 0/1 and -1/-2 pairs.
        if (m_bAuthRespFromDev)
            if (isAuthorized())
                nOK = 0;    // authorized
            else
                nOK = 1;    // not authorized
        else if (isAuthorized())
            nOK = -1;
        else
            nOK = -2;
        return nOK;
    }

    public void setPlaybackPause(boolean bPause) {
        m_bPlaybackPause = bPause;
    }

    public void setPlaybackEnd(boolean bEnd) {
        m_bPlaybackEnd = bEnd;
    }

    @Deprecated
    public void setSound(boolean bSoundOn) {
        m_SoundOn = bSoundOn;
    }

    public long getTotalReceiveAvData() {
        if (m_threadRecvAVData != null) {
            return m_threadRecvAVData.totalReceiveByte;
        }
        return 0;
    }

    public long getAvgReceiveAvDataBps() {
        long avg = 0;
        if (m_threadRecvAVData != null) {
            avg = m_threadRecvAVData.getAvgBps();
        }
        return avg;
    }

    public long getReceiveStartTime() {
        if (m_threadRecvAVData != null) {
            // Returns -1 when no receive thread exists. The byte total and average return 0 in
            // that case.
            return m_threadRecvAVData.nExitTick0;
        }
        return -1;
    }

    public int getFifoVideo() {
        return m_fifoVideo.getNum();
    }

    public int getFifoAudio() {
        return m_fifoAudio.getNum();
    }

    /**
     * Returns {write size, read size} for the AV data channel of the current session. The
     * one-element arrays are out-parameters filled by the native call.
     */
    public int[] getPpppBuffer() {
        int[] WriteSize = new int[1];
        int[] ReadSize = new int[1];
        int[] BuffersSize = new int[2];
        PPPP_APIs.PPPP_Check_Buffer(m_handleSession, m_nAVDataChannel, WriteSize, ReadSize);
        BuffersSize[0] = WriteSize[0];
        BuffersSize[1] = ReadSize[0];
        return BuffersSize;
    }

    /**
     * Am I armed?
     *
     * @return -1: no armed info received; 0: disarmed; 1: armed
     */
    public int getAmarmStatus() {
        // -1 until an armed report has arrived. Camera parameter reset returns it to -1.
        if (bArmedReceived) {
            return (m_bArmed ? 1 : 0);
        } else {
            return -1;
        }
    }

    /**
     * Returns false when audio is already initialized, not only on failure. channel 1 selects
     * stereo and any other value mono. dataBit 1 selects 16-bit PCM and any other value 8-bit.
     */
    public synchronized boolean initAudioDev(int sampleRateInHz, int channel, int dataBit) {
        if (m_bInitAudio)
            return false;

        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        if (channel == 1)
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        if (dataBit == 1)
            audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        else
            audioFormat = AudioFormat.ENCODING_PCM_8BIT;

        // The track buffer is the minimum size the platform reports for this format. Unsupported
        // combinations return false before any AudioTrack is created.
        int	mMinBufSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        if (mMinBufSize == AudioTrack.ERROR_BAD_VALUE || mMinBufSize == AudioTrack.ERROR)
            return false;

        try {

            int streamType=AudioManager.STREAM_MUSIC;
            if(isBiDirectionalIntercomSupported() && aecEnabled){
                streamType = AudioManager.STREAM_MUSIC;
            }
            m_AudioTrack = new AudioTrack(streamType, sampleRateInHz, channelConfig,audioFormat, mMinBufSize, AudioTrack.MODE_STREAM);

            System.out.println("Initial AudioTrack sampleRate:" + sampleRateInHz +
                    " channel:" + channelConfig +
                    " audioFomat:" + audioFormat +
                    " miniBufSize:" + mMinBufSize);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            return false;
        }

        // Set only after the track is built, so a failed init leaves the next call free to try
        // again.
        m_bInitAudio = true;
        return true;
    }

    public synchronized void deinitAudioDev() {
        if (!m_bInitAudio)
            return;

        if (m_AudioTrack != null) {
            // The track is stopped before flush because AudioTrack discards queued data on flush
            // only when stopped or paused. Release always comes last and the field is nulled so it
            // is not reused.
            if (m_AudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                try {
                    m_AudioTrack.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                }
                m_AudioTrack.flush();
            }
            m_AudioTrack.release();
            m_AudioTrack = null;
        }
        m_bInitAudio = false;
    }

    /**
     * @return 0 if success, else error code
     */
    public static int initAll() {

        String strPara = "ECGBFFBJKAIEGHJAEBHLFGEMHLNBHCNIGEFCBNCIBIJALMLFCFAPCHODHOLCJNKIBIMCLDCNOBMOAKDMJGNMIJBJML";
        // The parameter string goes to the native call as its bytes in the platform default
        // charset.
        int nRet = PPPP_APIs.PPPP_Initialize(strPara.getBytes());
        // ppppInitialized becomes true only for a return of 0. AES and H264 codec setup still run
        // when PPPP initialization fails, and the caller gets the PPPP code.
        ppppInitialized = (nRet == 0) ? true : false;
        AESCodec.AES_Init();
        H264Codec.InitCodec((byte) 1);
        return nRet;
    }

    /**
     * @return 0 if success, else error code
     */
    public static int deinitAll() {
        int nRet = PPPP_APIs.PPPP_DeInitialize();
        // The flag stays true only when PPPP_DeInitialize returns nonzero, so a failed teardown
        // still counts as initialized. AES and H264 teardown run whatever that result is.
        ppppInitialized = (nRet != 0) ? true : false;
        AESCodec.AES_Deinit();
        // Codec buffers are cleaned before the codec is uninitialized.
        H264Codec.H264CleanAllBuf();
        H264Codec.UninitCodec();
        return nRet;
    }

    public void regAVListener(IAVListener listener) {
        synchronized (m_avListener) {
            // Null and already-registered listeners are ignored, so a listener is notified at most
            // once per event.
            if (listener != null && !m_avListener.contains(listener))
                m_avListener.addLast(listener);
        }
    }

    public void unregAVListener(IAVListener listener) {
        synchronized (m_avListener) {
            if (listener != null && !m_avListener.isEmpty()) {
                for (int i = m_avListener.size() - 1; i >= 0; i--) {
                    // Matches by identity and removes at most one entry.
                    if (m_avListener.get(i) == listener) {
                        m_avListener.remove(i);
                        break;
                    }
                }
            }
        }
    }

    public void unregAllAVListener() {
        synchronized (m_avListener) {
            // Clearing an empty list is skipped.
            if (!m_avListener.isEmpty())
                m_avListener.clear();
        }
    }

    public void regRecvIOCtrlListener(IRecvIOCtrlListener listener) {
        synchronized (m_recvIOCtrlListener) {
            if (listener != null && !m_recvIOCtrlListener.contains(listener))
                m_recvIOCtrlListener.addLast(listener);
        }
    }

    public void unregRecvIOCtrlListener(IRecvIOCtrlListener listener) {
        synchronized (m_recvIOCtrlListener) {
            if (listener != null && !m_recvIOCtrlListener.isEmpty()) {
                for (int i = m_recvIOCtrlListener.size() - 1; i >= 0; i--) {
                    if (m_recvIOCtrlListener.get(i) == listener) {
                        m_recvIOCtrlListener.remove(i);
                        break;
                    }
                }
            }
        }
    }

    public void unregAllRecvIOCtrlListener() {
        synchronized (m_recvIOCtrlListener) {
            if (!m_recvIOCtrlListener.isEmpty())
                m_recvIOCtrlListener.clear();
        }
    }

    /**
     * Runs the close hook before notifying listeners. Callbacks run with the list lock held, so a
     * register or unregister call from another thread waits until every callback returns.
     */
    protected void updateAVListenerInfo(final int codeInfo, int param1, int param2) {
        doSomethingBeforeUpdateAVInfo(codeInfo);
        synchronized (m_avListener) {
            IAVListener curListener = null;
            // Iterates from the end, so the most recently registered listener is notified first.
            for (int i = m_avListener.size() - 1; i >= 0; i--) {
                curListener = m_avListener.get(i);
                curListener.updateAVInfo(codeInfo, this, param1, param2);
            }
        }
    }

    private void doSomethingBeforeUpdateAVInfo(int codeInfo) {
        // On session close, abnormalDisconn runs on a thread of its own. The listener loop in
        // updateAVListenerInfo does not wait for it, so listeners may hear of the close before,
        // during or after it runs.
        if (codeInfo == P2PDev.CONN_INFO_SESSION_CLOSED) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    abnormalDisconn();
                }
            }).start();
        }
    }

    protected void updateAVListenerInfo2(int codeInfo, int param1, int param2) {
        synchronized (m_avListener) {
            IAVListener curListener = null;
            for (int i = m_avListener.size() - 1; i >= 0; i--) {
                curListener = m_avListener.get(i);
                curListener.updateAVInfo2(codeInfo, this, param1, param2);
            }
        }
    }

    protected void updateAVListenerVFrame(Bitmap bmp) {
        if (!HwH264Decoder.isUseHardwareDecoer()) {
            // This applies only with software decoding, on wide-screen models that are not OV
            // serial, and only for frames exactly 640 wide. Such a frame is rescaled to 640 x
            // 640*9/16 = 360. A 640x480 frame becomes 640x360. Every other size passes through
            // unchanged.
            if (mParam.isSupportWideScreen() && !isOvSerial()) {
                if (bmp.getWidth() == 640) {// solution for wide angle
                    bmp = zoomImg(bmp, bmp.getWidth(), bmp.getWidth() * 9 / 16);
                }
            }
        }
        synchronized (m_avListener) {
            IAVListener curListener = null;
            for (int i = m_avListener.size() - 1; i >= 0; i--) {
                curListener = m_avListener.get(i);
                curListener.updateVFrame(bmp, this);
            }
        }
    }

    /**
     * 图片按比例大小
     *
     * @param bm
     * @param newWidth
     * @param newHeight
     */
    private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    protected void updateRecvIOCtrl(int codeInfo, byte[] data) {
        synchronized (m_recvIOCtrlListener) {
            IRecvIOCtrlListener curListener = null;
            for (int i = m_recvIOCtrlListener.size() - 1; i >= 0; i--) {
                curListener = m_recvIOCtrlListener.get(i);
                curListener.onRecvIOCtrlData(codeInfo, this, data);
            }
        }
    }
}

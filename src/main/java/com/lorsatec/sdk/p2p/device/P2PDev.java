package com.lorsatec.sdk.p2p.device;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Surface;

import com.lorsatec.sdk.decoder.HwH264Decoder;
import com.lorsatec.sdk.general.CountDownTimer;
import com.lorsatec.sdk.general.DebugLog;
import com.lorsatec.sdk.general.Packet;
import com.lorsatec.sdk.p2p.device.extend.AUTH_AV_IO_Proto;
import com.lorsatec.sdk.p2p.device.extend.AVFrameHead;
import com.lorsatec.sdk.p2p.device.extend.AVIOCtrlHead;
import com.lorsatec.sdk.p2p.device.extend.AVStreamIOHead;
import com.lorsatec.sdk.p2p.device.extend.CustomerNameEnum;
import com.lorsatec.sdk.p2p.device.extend.DebugName;
import com.lorsatec.sdk.p2p.device.extend.Ex_AuthHead;
import com.lorsatec.sdk.p2p.device.extend.Ex_DayTime_t;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLAVStream;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLArmSetting;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLDeviceInfoResp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLDoorbellSpeakerVolume;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLExtensionDoorbellFunctions;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLGetOnetDevInfoResp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLListEventReq;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLMotionMask;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLOvDoorBellSetting;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLOvRelayTrigger;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLPlayRecord;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLPlayRecordResp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLSensorSetup;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLTimestamp;
import com.lorsatec.sdk.p2p.device.extend.FWVersion;
import com.lorsatec.sdk.p2p.device.model.ModelHelperSDK;
import com.p2p.pppp_api.PPPP_APIs;
import com.p2p.pppp_api.st_PPPP_Session;
import com.syrevio.util.AESCodec;
import com.syrevio.util.AdpcmCodec;
import com.syrevio.util.H264Codec;
import com.syrevio.util.ImaAdpcmCodec;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Instances come from getP2PDev, which returns the P2PDevSDK subclass for IDs starting with CO or
 * DO; many members are protected so that subclass can reuse or override them. State shared between
 * callers and worker threads is held mostly in volatile fields, guarded further by synchronized
 * methods and blocks.
 */
public class P2PDev {

    //-----------------------------------------------------------------------------------------------------------------
    //	Constants
    //-----------------------------------------------------------------------------------------------------------------
    //
    private static final int THREAD_JOIN_TIMEOUT = 500;
    private static final boolean DEBUG = false;
    /**
     * Upper bound for a security code; getSecurityCodeInputFilter applies the same 15 as a
     * literal, so both places have to change together.
     */
    static private final int SECURITY_CODE_MAX_LENGTH = 15;

    /**
     * Resolved once when the class loads, from the external storage root, so it never follows a
     * later change of that root; the folder getters append the first 11 characters of the device
     * ID below it.
     */
    private static final String RECORD_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/record";

    private static final String SNAPSHOT_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/snapshot";

    private static final String FIRMWARE_DOWNLOAD_URL = "https://fw.firmware-host.example/download/";

    /**
     * Allowed security-code characters: digits and both letter cases. getSecurityCodeInputFilter
     * repeats the same string as a literal instead of reading this constant.
     */
    private static final String RULE_SECURITY_CODE = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Prefix of DWS device
     */
    protected static final String PREFIX_DWS_AS = "AS";

    /**
     * Its value 0 differs from CONN_MODE_UNKNOWN (-1), which is the value m_nConnMode starts with
     * and keeps until PPPP_Check reports a mode.
     */
    static public final int CONN_MODE_UNKNWN = 0;

    /**
     * Error results of the public request methods; the send methods mostly use the literals -5000
     * (no session, not authorized or bad argument), -5001 (sendIOCtrl while not authorized) and
     * -5003 (feature missing from the model) instead of these names.
     */
    static public final int ER_ANDROID_NULL = -5000;
    static public final int ER_ANDROID_WRONG_PWD = -5001;
    static public final int ER_ANDROID_CMD_INVALID = -5002;
    static public final int ER_ANDROID_CMD_NOTSUPPORT = -5003;
    static public final int ER_ANDROID_CMD_WAS_BUSY = -5004;

    /**
     * startAV maps each type to a data channel: 1 to channel 1 (live), 2 to channel 3 (playback),
     * 3 to channel 4 (download). Any other value, including 4, makes startAV return without
     * starting anything.
     */
    public static final int AV_TYPE_REALAV = 1;
    public static final int AV_TYPE_PLAYBACK = 2;
    public static final int AV_TYPE_DOWNLOAD = 3;
    public static final int AV_TYPE_PLAYBACK_LOCAL = 4;

    /**
     * Connection codes passed as codeInfo to IAVListener.updateAVInfo and kept in m_nConnInfo.
     * ThreadStartAV treats the range above CONNECTING up to CONNECT_FAIL, that is 5002 to 5005, as
     * a final failure while no session exists. Reporting SESSION_CLOSED also triggers
     * abnormalDisconn on a new thread.
     */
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

    /**
     * Status codes reported while frames arrive: ONLINENUM carries the frame head's online count
     * and the connection mode, RESOLUTION carries width and height, and REMOTE_RECORDING goes
     * through updateAVListenerInfo2 instead.
     */
    static public final int STATUS_INFO_AV_ONLINENUM = 5111;
    static public final int STATUS_INFO_AV_RESOLUTION = 5112;
    static public final int STATUS_INFO_CAM_INDEX_FROM_DEV = 5113;
    static public final int STATUS_INFO_REMOTE_RECORDING = 5114;
    static public final int STATUS_INFO_GET_FRAME = 5115;
    static public final int STATUS_INFO_TRY_AGAIN_LATER = 5116;
    static public final int STATUS_INFO_LAST_I_FRAME = 5117;

    /**
     * One-shot event codes: the single-picture grab result or timeout, playback end, and a
     * download response timeout that downloadTimeout sends through updateRecvIOCtrl rather than to
     * the AV listeners.
     */
    static public final int OM_GET_ONE_PIC_FROM_STREAM = 5210;
    static public final int OM_IOCTRL_RECORD_PLAY_END = 5211;
    static public final int OM_SHOW_DEVICE_VIDEO = 5212;
    static public final int OM_SHOW_OFFLINE_PIC = 5213;
    static public final int OM_GET_ONE_PIC_TIMEOUT = 5214;
    static public final int OM_RECV_DOWNLOAD_RESP_TIMEOUT = 5215;
    static public final int OM_SNAPSHOT_DECODE = 5216;
    static public final int OM_UPDATE_LAST_PIC_FROM_STREAM = 5217;

    /**
     * m_nConnMode is set from st_PPPP_Session.getMode() after a successful connect and passed to
     * listeners together with STATUS_INFO_AV_ONLINENUM.
     */
    public static final int CONN_MODE_UNKNOWN = -1;
    public static final int CONN_MODE_P2P = 0;
    public static final int CONN_MODE_RLY = 1;

    /**
     * The values below derive from STATUS_UNKNOW: STATUS_ENABLE is -1 + 2 = 1,
     * VIDEO_BRIGHTNESS_MODE_5 is -1 + 6 = 5, VIDEO_BRIGHTNESS_MODE_7 is 5 + 2 = 7,
     * ENVIRONMENT_MODE_3 is -1 + 4 = 3 and VIDEO_FLIP_MODE_4 is -1 + 5 = 4.
     */
    public static final int STATUS_UNKNOW = -1;
    public static final int STATUS_DISABLE = 0;
    public static final int STATUS_ENABLE = STATUS_UNKNOW + 2;

    public static final int VIDEO_QUALITY_MODE_2 = 2;
    public static final int VIDEO_QUALITY_MODE_3 = 3;
    public static final int VIDEO_QUALITY_MODE_4 = 4;

    public static final int VIDEO_BRIGHTNESS_MODE_5 = STATUS_UNKNOW + 6;
    public static final int VIDEO_BRIGHTNESS_MODE_7 = VIDEO_BRIGHTNESS_MODE_5 + 2;

    public static final int ENVIRONMENT_MODE_3 = STATUS_UNKNOW + 4;

    public static final int VIDEO_FLIP_MODE_4 = STATUS_UNKNOW + 5;

    //the max buffer size used in p2p
    protected static final int MAX_SIZE_BUF = 512 * 1024;
    /**
     * MAX_SIZE_BUF (512 KB) sizes the AV receive buffers and this 5 KB value the control buffers;
     * a stream head announcing a larger body makes the receive thread report
     * CONN_INFO_SESSION_CLOSED and exit instead of reading it.
     */
    protected static final int MAX_SIZE_IOCTRL_BUF = 5 * 1024;

    /**
     * getCommandType returns OV788 for device IDs starting with CO or DO and GM8126 otherwise;
     * changeDateTime, requestListEvent and requestDownloadEvent build different payloads for each.
     */
    protected static final int COMMAND_TYPE_GM8126 = 0;
    protected static final int COMMAND_TYPE_OV788 = 1;

    /**
     * PPPP channel numbers. Control packets go on 0; the AV receive thread reads 1, 3 or 4
     * according to m_nAVDataChannel; talk-back PCM is written on 2, while ADPCM talk-back and
     * firmware chunks are written on 1.
     */
    protected static final byte CHANNEL_IOCTRL = 0;
    public static final byte CHANNEL_AVDATA_DtoC = 1;
    public static final byte CHANNEL_AVDATA_CtoD = 2;
    public static final byte CHANNEL_PLAYBACK_DtoC = 3;
    public static final byte CHANNEL_DOWNLOAD_DtoC = 4;

    /**
     * The identity hash lets log lines of several device instances be told apart.
     */
    private final String TAG = P2PDev.class.getSimpleName() + "@" + Integer.toHexString(hashCode());

    //-----------------------------------------------------------------------------------------------------------------
    //	State or flag of P2P device
    //-----------------------------------------------------------------------------------------------------------------
    //
    private static boolean ppppInitialized = false;

    //
    protected static Object m_syncObj = new Object(); // 用于同步视频数据的解码
    // network state
    protected static boolean ms_bNetworkAvailable = false;

    /**
     * Written by caller threads and read by worker loops, hence volatile: a write is seen on the
     * loop's next pass without any lock.
     */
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
    /**
     * Also governs the receive side: ThreadRecvAVData, ThreadRecvIOCtrl and
     * ThreadSensorCamDownload call DecryptPacket only while it is set.
     */
    protected volatile boolean enableAES = true;   // 是否支持AES加密，或者根据dev需求而启用.
    /**
     * Both flags are cleared by resetAuthorizeStatus before every connect attempt; myDoAuth sets
     * the key flag before the response flag, and isViewPwdOK reads the pair.
     */
    protected volatile boolean m_bSessionKeyOk = false;    // 已获取AES加密Key
    protected volatile boolean m_bAuthRespFromDev = false; // 已收到鉴权响应, 此后才开始进行其他IO操作
    protected volatile boolean m_bRunning = false;
    /**
     * The Handler retry timers resend a start command while its response flag is false and the
     * opposite flag is true, so each send*Command method sets both flags before it posts the timer
     * message.
     */
    protected volatile boolean videoStartResp = false;  // 目前是否收到「啟動影像」命令的回應
    protected volatile boolean videoStopResp = false;  // 目前是否收到「停止影像」命令的回應
    protected volatile boolean audioStartResp = false;  // 目前是否收到「啟動說話」命令的回應
    protected volatile boolean audioStopResp = false;  // 目前是否收到「停止說話」命令的回應

    protected int frameIndex = 0;

    /**
     * -1 means no camera chosen yet; stopCurCam and chgCamIndex send no stop command while it is
     * negative, and an IOCTRL_TYPE_PUSH_CamIndex reply from the device overwrites it.
     */
    protected int m_nCurCamIndex = -1;//chanel id, 
    /// 状态
    protected int m_nConnInfo = CONN_INFO_UNKNOWN;
    /// 连接的方式(模式)
    protected int m_nConnMode = CONN_MODE_UNKNOWN;
    /**
     * 重连前的等待时间，单位：毫秒(ms)
     */
    protected int mWaitTime_ms = 0;
    /**
     * Counts IOCTRL_TYPE_EVENT_NOTIFY and admin-password replies since the last resetEventCount.
     */
    protected int mEventReportedCount = 0;
    /**
     * PPPP session handle, negative when there is no session. PPPP_Connect stores either a handle
     * or an error code here; stopConn and abnormalDisconn put back -1, and ThreadConnect
     * reconnects whenever it sees a negative value while m_bRunning holds.
     */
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
    /**
     * 0 for live view; startAV stores the requested UTC time for playback and download, it goes
     * into every playback-control body, and ThreadDownload writes chunks only while it is non-zero
     * and names its file from it.
     */
    protected long m_playbackUTCTime = 0;
    // 事件列表請求的時間區間
    protected long eventlistStartTime;
    /**
     * Kept by requestListEvent for COMMAND_TYPE_OV788 devices, whose request itself carries only
     * the stop time.
     */
    protected long eventlistStopTime;
    protected long lastVideoStopTime = 0;
    /**
     * Uptime of the last control send; sendIOCtrl uses it to keep at least 30 ms between sends to
     * OV-series devices.
     */
    protected long lastSendIoTime = 0;

    //
    protected FIFO m_fifoAudio = new FIFO();
    /**
     * The FIFOs are filled by ThreadRecvAVData and drained by ThreadPlayVideo, ThreadPlayAudio and
     * ThreadDownload (m_fifoFile); ThreadSensorCamDownload also passes its chunks through
     * m_fifoFile.
     */
    protected FIFO m_fifoVideo = new FIFO();
    protected FIFO m_fifoFile = new FIFO();
    //
    protected byte m_nAVDataChannel = CHANNEL_AVDATA_DtoC;
    //
    protected byte[] m_bytSessionKey = new byte[32];
    protected String cam_name = "";
    // 设备信息
    protected String dev_id1 = "";
    /**
     * Used as the AES key in myDoAuth, both to answer the device's challenge and to decrypt the
     * session key the device sends back.
     */
    protected String view_pwd = "";		// 设备密码
    protected String strModelOfDevInfo = "";
    /**
     * The ID given to PPPP_Connect; startConn does nothing while it is empty. Prefix checks and
     * file paths read dev_id1 instead, and assembleUID copies dev_id1 into this field.
     */
    protected String m_devID = "";
    /**
     * Set only by setModelOfDevInfo for OV-series IDs; the feature checks compare it
     * case-insensitively against fixed type strings and treat null as no match.
     */
    protected String deviceType = null;
    protected String loginAdminPassword = null;

    protected Bitmap snapshot = null;

    /**
     * Set through setNeedDropPFrame; while true, myDoVideoData discards queued frames once the
     * backlog reaches 4 (HD) or 10 (SD).
     */
    protected boolean bNeedDropPFrame = false;
    protected boolean getIFrame = false;
    /**
     * ThreadStartAV sets it both at its start and at its end, even when starting failed; stopAV,
     * stopConn and abnormalDisconn clear it, and isStartAV also requires a live session.
     */
    protected boolean m_bStartAV = false;
    protected boolean m_bEmailAlert = false;	//Whether have the Email alert function, current device status
    protected boolean m_bEventNotify = false;		//Whether have the Device event notify, current device status
    protected boolean m_bManuRecStatus = false;	//Current video recording status of the device: motion record or manual record
    protected boolean m_bAutoDelRec = false;		//Auto Delete Old Video Files, current device status
    protected boolean m_bSoftAP = false;      //Current device status
    protected boolean m_bWifiCtrl = false;	//Current device status
    protected boolean m_bInitAudio = false;
    protected boolean b_new_firmware = false;
    /**
     * Set by ThreadIntercom when the device is not bidirectional, so ThreadPlayAudio discards
     * incoming audio while the user talks; ThreadIntercom.stopThread clears it again.
     */
    protected boolean dropAudioData = false;
    protected boolean ms_bWaitApConnected = false;
    /**
     * Echo cancellation choice from setAec; it selects the recording source, whether the hardware
     * effects are on, and the gain factors applied in both directions.
     */
    protected boolean aecEnabled = true;

    /**
     * Created by initAudioDev and released by deinitAudioDev; ThreadPlayAudio writes decoded PCM
     * into it.
     */
    protected AudioTrack m_AudioTrack = null;
    /**
     * Parsed from the device-info model string, or from one fixed name for OV-series IDs; most
     * is*Supported checks and the audio buffer sizes read its model number.
     */
    protected ModelHelperSDK mParam = new ModelHelperSDK();

    /**
     * Created lazily by getDecoder and dropped when decodeVideo exits in hardware mode, so each
     * play session gets a new decoder.
     */
    protected HwH264Decoder m_decoder = null;

    /**
     * Created by handler when a start or stop command is posted with retry; each timer nulls its
     * field when it finishes or is cancelled, and cancelAllRetryTimer stops all four.
     */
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
    /**
     * Each list is guarded by its own monitor; updates iterate from last to first, so the most
     * recently registered listener hears first.
     */
    protected LinkedList<IRecvIOCtrlListener> m_recvIOCtrlListener = new LinkedList<IRecvIOCtrlListener>();

    /// IO 数据的异或码
    private byte m_nextXorKeyForIO = 2;
    //
    private boolean bArmedReceived = false;
    /**
     * bArmedReceived tells getAmarmStatus whether m_bArmed came from the device;
     * resetCameraParameters clears both, and sendIOCtrl_ArmSetting sets m_bArmed on a positive
     * send result before the device confirms.
     */
    private boolean m_bArmed = false;

    /**
     * Both are set by enableDisconnectInBackground; isAppOnForeground reports true while either is
     * null.
     */
    private String packageName = null;
    private Surface displaySurface = null;
    private ThreadConnect m_threadConnect = null;
    private ThreadStartAV m_threadStartAV = null;
    private ActivityManager activityManager = null;

    private ThreadRecvAVData m_threadRecvAVData = null;

    private ThreadRecvIOCtrl m_threadRecvIOCtrl = null;

    /**
     * Latest parsed IOCTRL_TYPE_DEVINFO_RESP; the firmware-upgrade checks return false while it is
     * null.
     */
    private Ex_IOCTRLDeviceInfoResp stDevInfo = null;

    private static final String HEXES = "0123456789ABCDEF";

    /**
     * Protected so callers go through getP2PDev, which picks the subclass from the device ID.
     */
    protected P2PDev() {
    }

    /**
     * A null or other ID gives a plain P2PDev. The instance comes back unconnected; m_devID has to
     * be non-empty before startConn and the view password set before authentication runs.
     */
    public static P2PDev getP2PDev(String did) {
        if (checkOvSerial(did)) {
            return new P2PDevSDK();
        }
        return new P2PDev();
    }

    /**
     * decodeVideo sets m_decoder to null after uninit, so the next call here builds a fresh
     * decoder.
     */
    protected HwH264Decoder getDecoder() {
        if (m_decoder == null) {
            m_decoder = new HwH264Decoder();
        }
        return m_decoder;
    }

    public void setSurface(Surface displaySurface) {
        this.displaySurface = displaySurface;

        initHwH264Decoder();
    }

    /**
     * Runs only when HwH264Decoder uses hardware decoding. Without a known frame size it starts at
     * 640 x 480; if init fails it retries once after 300 ms and ignores the second result.
     * Synchronized so setSurface and the video thread cannot initialize at the same time.
     */
    protected synchronized void initHwH264Decoder() {
        if (HwH264Decoder.isUseHardwareDecoer()) {
            getIFrame = false;
            int width = frameWidth == 0 ? 640 : frameWidth;
            int height = frameHeight == 0 ? 480 : frameHeight;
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
        // Copies dev_id1 into the connect ID.
        m_devID = dev_id1;
    }

    protected boolean isNullField(String str) {

        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Clears cached device switches so values from a previous session are not reported after a
     * reconnect; ThreadConnect calls it before each attempt.
     */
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
     * Zeroes the session key so a key from an earlier session is not reused, and clears both
     * authorization flags.
     */
    private void resetAuthorizeStatus() {
        m_bSessionKeyOk = false;
        m_bAuthRespFromDev = false;
        Arrays.fill(m_bytSessionKey, (byte) 0);
    }

    /**
     * PPPP_Check returning 0 is the only test of a live session; any other code, for example after
     * the remote side closed, counts as disconnected.
     */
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
        // The counter grows on event notifications and on admin-password replies.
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
        // Queries the library on every call instead of caching, so it reflects a session closed
        // from the other side.
        return checkPPPPSessionInfo();
    }

    public boolean isAuthorized() {
        return m_bSessionKeyOk;
    }

    public boolean isStartAV() {
        // m_bStartAV alone is not enough, because ThreadStartAV sets it even when starting failed.
        if (isConnected() && m_bStartAV)
            return true;
        else
            return false;
    }

    public boolean isDownload() {
        // True only while a download thread exists and its write loop runs.
        return m_threadDownload != null && m_threadDownload.bDownloading;
    }

    public boolean isRecvIOCtrlAlive() {
        DebugLog.d(TAG, "isRecvIOCtrlAlive, null?" + (m_threadRecvIOCtrl == null)
                + " Alive:" + (m_threadRecvIOCtrl != null && m_threadRecvIOCtrl.isAlive())
                + " bRecving:" + (m_threadRecvIOCtrl != null && m_threadRecvIOCtrl.bRecvingIO)
                + " m_bRunning:" + m_bRunning);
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
        // Example: after an auth reply of type 4 the response flag is true and no key is set, so
        // the result is 1; in the short gap inside myDoAuth between storing the key and setting
        // the response flag, the result is -1.
        int nOK = 0;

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
        // Read by ThreadPlayVideo and ThreadPlayAudio only on channel 3; stopAV clears it.
        m_bPlaybackPause = bPause;
    }

    public void setPlaybackEnd(boolean bEnd) {
        // While it is true, readDataFromRemote ends the AV receive thread after four consecutive
        // timeouts, and an empty video FIFO on channel 3 reports OM_IOCTRL_RECORD_PLAY_END.
        m_bPlaybackEnd = bEnd;
    }

    @Deprecated
    public void setSound(boolean bSoundOn) {
        // Only models 4 and 10 consult it: for them ThreadRecvAVData queues audio only while it is
        // true.
        m_SoundOn = bSoundOn;
    }

    public long getTotalReceiveAvData() {
        if (m_threadRecvAVData != null) {
            // Bytes counted by the current receive thread; 0 without one, so the count restarts
            // with every new thread.
            return m_threadRecvAVData.totalReceiveByte;
        }
        return 0;
    }

    public long getAvgReceiveAvDataBps() {
        long avg = 0;
        // Running average kept per packet by ThreadRecvAVData; 0 without a thread.
        if (m_threadRecvAVData != null) {
            avg = m_threadRecvAVData.getAvgBps();
        }
        return avg;
    }

    public long getReceiveStartTime() {
        if (m_threadRecvAVData != null) {
            // nExitTick0 is set when the thread object is built and again by stopThread, so after
            // a stop this returns the stop time; -1 without a thread.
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

    public int[] getPpppBuffer() {
        // Result [0] is the write size and [1] the read size the library reports for the current
        // AV channel; the status code of PPPP_Check_Buffer is dropped.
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
        if (bArmedReceived) {
            return (m_bArmed ? 1 : 0);
        } else {
            return -1;
        }
    }

    /**
     * Returns false if already initialized or if the platform rejects the format. channel 1
     * selects stereo and any other value mono; dataBit 1 selects 16-bit PCM and any other value
     * 8-bit. Example: initAudioDev(16000, 0, 1) builds a mono 16-bit track at 16 kHz with the
     * platform's minimum buffer. Synchronized with deinitAudioDev.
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

        // Error codes from getMinBufferSize end the call before a track is built; the minimum
        // itself becomes the track's buffer size.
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

        // Marked initialized only after the track was built, so a failed call can be retried.
        m_bInitAudio = true;
        return true;
    }

    /**
     * No-op unless initialized. A playing track is stopped and flushed before release; if stop
     * throws, the method returns at once and the track stays in place.
     */
    public synchronized void deinitAudioDev() {
        if (!m_bInitAudio)
            return;

        if (m_AudioTrack != null) {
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
        // Has to run once per process before any connect; the parameter string goes to
        // PPPP_Initialize unchanged, and the AES and software H.264 codecs are set up alongside.
        // Returns 0 on success or the library's error code, and ppppInitialized records the
        // outcome for all instances.
        int nRet = PPPP_APIs.PPPP_Initialize(strPara.getBytes());
        ppppInitialized = (nRet == 0) ? true : false;
        AESCodec.AES_Init();
        H264Codec.InitCodec((byte) 1);
        return nRet;
    }

    /**
     * @return 0 if success, else error code
     */
    public static int deinitAll() {
        // Releases the library and both codecs for every instance at once; ppppInitialized stays
        // true only if the deinit call failed.
        int nRet = PPPP_APIs.PPPP_DeInitialize();
        ppppInitialized = (nRet != 0) ? true : false;
        AESCodec.AES_Deinit();
        H264Codec.H264CleanAllBuf();
        H264Codec.UninitCodec();
        return nRet;
    }

    /**
     * Null and already registered listeners are ignored, so a listener is called once per update.
     */
    public void regAVListener(IAVListener listener) {
        synchronized (m_avListener) {
            if (listener != null && !m_avListener.contains(listener))
                m_avListener.addLast(listener);
        }
    }

    /**
     * Matches by identity, searching from the end, and removes a single entry.
     */
    public void unregAVListener(IAVListener listener) {
        synchronized (m_avListener) {
            if (listener != null && !m_avListener.isEmpty()) {
                for (int i = m_avListener.size() - 1; i >= 0; i--) {
                    if (m_avListener.get(i) == listener) {
                        m_avListener.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears the list under its own lock.
     */
    public void unregAllAVListener() {
        synchronized (m_avListener) {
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
     * Listeners run on the calling thread, usually a worker thread, so UI work has to be handed to
     * the main thread by the listener itself. The pre-hook runs first, outside the list lock.
     */
    protected void updateAVListenerInfo(final int codeInfo, int param1, int param2) {
        doSomethingBeforeUpdateAVInfo(codeInfo);
        synchronized (m_avListener) {
            IAVListener curListener = null;
            for (int i = m_avListener.size() - 1; i >= 0; i--) {
                curListener = m_avListener.get(i);
                curListener.updateAVInfo(codeInfo, this, param1, param2);
            }
        }
    }

    /**
     * A CONN_INFO_SESSION_CLOSED report starts abnormalDisconn on a new thread, because
     * abnormalDisconn joins the worker threads and the reporting thread is usually one of them; a
     * thread joining itself would never return.
     */
    private void doSomethingBeforeUpdateAVInfo(int codeInfo) {
        if (codeInfo == P2PDev.CONN_INFO_SESSION_CLOSED) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    abnormalDisconn();
                }
            }).start();
        }
    }

    /**
     * Same fan-out as updateAVListenerInfo but calls updateAVInfo2 and skips the session-closed
     * hook.
     */
    protected void updateAVListenerInfo2(int codeInfo, int param1, int param2) {
        synchronized (m_avListener) {
            IAVListener curListener = null;
            for (int i = m_avListener.size() - 1; i >= 0; i--) {
                curListener = m_avListener.get(i);
                curListener.updateAVInfo2(codeInfo, this, param1, param2);
            }
        }
    }

    /**
     * Only the software path passes a real bitmap; the hardware path passes null. For wide-screen
     * non-OV models a 640-pixel-wide frame is rescaled to 640 x 360 (640 * 9 / 16) before the
     * listeners get it.
     */
    protected void updateAVListenerVFrame(Bitmap bmp) {
        if (!HwH264Decoder.isUseHardwareDecoer()) {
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
        // Example: 640 x 480 to 640 x 360 gives scale factors 1.0 and 0.75; createBitmap with
        // filtering returns a new bitmap and leaves the source as it was.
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

    /**
     * Fan-out of device control data; one array is shared by all listeners, so a listener that
     * changes it affects those after it.
     */
    protected void updateRecvIOCtrl(int codeInfo, byte[] data) {
        synchronized (m_recvIOCtrlListener) {
            IRecvIOCtrlListener curListener = null;
            for (int i = m_recvIOCtrlListener.size() - 1; i >= 0; i--) {
                curListener = m_recvIOCtrlListener.get(i);
                curListener.onRecvIOCtrlData(codeInfo, this, data);
            }
        }
    }

	/**
	 * -5000 covers both a missing session and missing authorization; -5003 means the model lacks
	 * motion-mask support.
	 */
	public int sendIOCtrl_fetchMotionMaskStatus() {
		if (!isConnected() || !isAuthorized()) {
			return -5000;
		} else if (!isSupportMotionMask()) {
			return -5003;
		}

		byte[] bytData = Ex_IOCTRLMotionMask.getByteToQueryStatus();
		int ret = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_MOTION_MASK_REQ, bytData, bytData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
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
		int ret = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_TIMESTAMP_SWITCH_REQ, bytData, bytData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
		DebugLog.d(TAG, "sendIOCtrl_fetchTimeStampStatus(): ret=" + ret);
		return ret;
	}

	/**
	 * Unlike its neighbours this skips the model check and passes the control type and stream type
	 * as literals.
	 */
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
		// The request body is 8 zero bytes.
		byte []bytData = new byte[8];
		int ret = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_ARM_REQ, bytData, bytData.length , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
		DebugLog.d(TAG, "sendIOCtrl_fetchArmSetting(): ret=" + ret);
		return ret;
	}

	/**
	 * send the request Obtain Doorbell loudspeaker volume
	 */
	public int sendIOCtrl_fetchDoorbellSpeakerVolume(){
		// No session or authorization check here; sendIOCtrl still returns -5001 while
		// unauthorized, since stream type 4 is not exempt.
		byte []bytData = new byte[16];
		int ret = sendIOCtrl(m_handleSession, 200, bytData, bytData.length , 4);
		return ret;
	}

	/**
	 * send the request Obtain the extension doorbell functions
	 */
	public int sendIOCtrl_fetchExtensionDoorbellFunctions(){
		// Same pattern as the volume query: fixed zero body, literal type, no state check.
		byte []bytData = new byte[8];
		int ret = sendIOCtrl(m_handleSession, 196, bytData, bytData.length , 4);
		return ret;
	}

	/**
	 * The log shows both masks in binary so single grid cells can be read off.
	 */
	public int sendIOCtrl_setMotionMaskBits(int maskDay, int maskNight) {
		if (!isConnected() || !isAuthorized()) {
			return -5000;
		} else if (!isSupportMotionMask()) {
			return -5003;
		}
		Ex_IOCTRLMotionMask maskIOCTRL = new Ex_IOCTRLMotionMask();
		maskIOCTRL.setMask(maskDay, maskNight);

		byte[] bytData = maskIOCTRL.getByte();

		int ret = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_MOTION_MASK_REQ, bytData, bytData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
		DebugLog.d(TAG, "sendIOCtrl_setMotionMaskBits(" + Integer.toBinaryString(maskDay) +
				", " + Integer.toBinaryString(maskNight) + "): ret=" + ret);
		return ret;
	}

	/**
	 * All five settings go into one body built by Ex_IOCTRLTimestamp.
	 */
	public int sendIOCtrl_setTimeStampFeatures(boolean enable, int position, int boardColor, int fontColor, int format) {
		if (!isConnected() || !isAuthorized()) {
			return -5000;
		} else if (!isSupportTimeStamp()) {
			return -5003;
		}

		Ex_IOCTRLTimestamp timeStampIOCTRL = new Ex_IOCTRLTimestamp(enable, position, boardColor, fontColor, format);
		byte[] bytData = timeStampIOCTRL.getBytes();

		int ret = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_TIMESTAMP_SWITCH_REQ, bytData, bytData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
		DebugLog.d(TAG, "sendIOCtrl_setTimeStampFeatures(" + enable + ", "
				+ position + ", " + boardColor + ", "
				+ fontColor + ", " + format + "): ret=" + ret);
		return ret;
	}
	//bIncludeAudio = true also stops the audio stream
	public void sendIOCtrl_stopCurCam(boolean bIncludeAudio) {
		// Stops only the current camera and keeps m_nCurCamIndex, so a later start resumes the
		// same index; the 10 ms pauses space the commands on the control channel.
		if(m_handleSession < 0 || !isAuthorized())	return;
		Ex_IOCTRLAVStream stIOCtrlAV = null;
		if(m_nCurCamIndex >= 0){
			stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
			byte[] bytIOData = stIOCtrlAV.getBytes();
			sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_STOP, bytIOData, bytIOData.length , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(bIncludeAudio){
				sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_STOP, bytIOData, bytIOData.length , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println(" sendIOCtrl_stopCurCam, m_nCurCamIndex="+m_nCurCamIndex);
	}
	
	/**
	 * Example from camera 0 to 1 with audio: VIDEO_STOP and AUDIO_STOP for 0, then VIDEO_START and
	 * AUDIO_START for 1, each about 10 ms apart. A negative new index only stops the old camera
	 * and leaves m_nCurCamIndex at the old value; the same index returns at once.
	 */
	public void sendIOCtrl_chgCamIndex(int camIndexNew, boolean bIncludeAudio) {
		if(m_handleSession < 0 || !isAuthorized())	return;
		if(m_nCurCamIndex == camIndexNew)	return;
		Ex_IOCTRLAVStream stIOCtrlAV = null;
		if(m_nCurCamIndex >= 0){
			stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
			byte[] bytIOData = stIOCtrlAV.getBytes();
			sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_STOP, bytIOData, bytIOData.length , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(bIncludeAudio){
				sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_STOP, bytIOData, bytIOData.length , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if(camIndexNew >= 0){
			m_nCurCamIndex = camIndexNew;
			stIOCtrlAV = new Ex_IOCTRLAVStream(camIndexNew);
			byte[] bytIOData = stIOCtrlAV.getBytes();
			sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_START, bytIOData, bytIOData.length , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
			
			if(bIncludeAudio){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_START, bytIOData, bytIOData.length , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
			}
		}
	}

	/**
	 * With bGet the cached switches are cleared first, so the getters report false until the
	 * IOCTRL_TYPE_GET_ON_OFF_VALUE_RESP case in myDoIOCtrl fills them; that request has no body.
	 * Setting sends two 4-byte bodies whose first byte is the value, email first, 4 ms apart.
	 */
	public int sendIOCtrl_on_off(boolean bGet, byte setEmailValue,byte setEventNotifyValue) {
		if(m_handleSession < 0 || !isAuthorized())	return -5000;
		if(bGet){
			m_bEmailAlert = false;
			m_bEventNotify = false;
			m_bManuRecStatus = false;
			m_bAutoDelRec = false;
			m_bSoftAP = false;
			m_bWifiCtrl = false;
			return sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_ON_OFF_VALUE_REQ, null, 0 , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
		}else{
			int nRet1 = 0,nRet2 = 0;
            byte [] bytData= new byte[4];
			Arrays.fill(bytData, (byte) 0);
			bytData[0] = setEmailValue;
			nRet1 = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_EMAIL_ON_OFF_REQ, bytData, bytData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
			try {
				Thread.sleep(4);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Arrays.fill(bytData, (byte) 0);
			bytData[0] = setEventNotifyValue;
			nRet2 = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_EVENT_NOTIFY_ON_OFF_REQ, bytData, bytData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
			System.out.println(" sendIOCtrl_on_off(set, .) nRet1="+nRet1 + ", nRet2="+nRet2);
			return nRet1 & nRet2;//send to device by sequence, important for get ResponsePacket
		}
	}

	/**
	 * Valid only while startAV has set channel 3; the body combines the current camera index
	 * (twice), the command and m_playbackUTCTime.
	 */
	public int sendIOCtrl_playback(int nPlaybackCmd) {
		if(m_handleSession < 0 || !isAuthorized())	return -5000;
		if(m_nAVDataChannel != 3)	return -5000;
		
		byte[] bytData = Ex_IOCTRLPlayRecord.parseConent(m_nCurCamIndex, m_nCurCamIndex, nPlaybackCmd, m_playbackUTCTime);
		return sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_PLAYCONTROL_REQ, bytData, bytData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
	}

	/**
	 * Same as sendIOCtrl_playback but bound to download channel 4.
	 */
	public int sendIOCtrl_download(int nPlaybackCmd) {
		if(m_handleSession < 0 || !isAuthorized())	return -5000;
		if(m_nAVDataChannel != 4)	return -5000;
		
		byte[] bytData = Ex_IOCTRLPlayRecord.parseConent(m_nCurCamIndex, m_nCurCamIndex, nPlaybackCmd, m_playbackUTCTime);
		return sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_PLAYCONTROL_REQ, bytData, bytData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
	}

	/**
	 * Generic entry for callers: checks session and authorization and fixes the stream type at 4.
	 */
	public int sendIOCtrl_outer(int nIOCtrlType, byte[] pIOData, int nIODataSize) {
		if(m_handleSession < 0 || !isAuthorized())	return -5000;
		
		int retCode = sendIOCtrl(m_handleSession, nIOCtrlType, pIOData, nIODataSize, 4);
		return retCode;
	}
	
	/**
	 * The command is echoed to the local control listeners before it is sent, so UI code sees it
	 * even if the send fails; PTCMD and the step are cut to their low byte. No session or
	 * authorization check here.
	 */
	public int sendIOCtrl_PTAction(int PTCMD, int stepOrPosition) {
		byte[] bytData = new byte[8];
		Arrays.fill(bytData, (byte) 0);
		bytData[0] = (byte) PTCMD;
		bytData[1] = (byte) stepOrPosition;
		updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_PTZ_COMMAND, bytData);
		return sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_PTZ_COMMAND, bytData, bytData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
	}
	
	/**
	 * Also echoes the command locally first; the send result is dropped.
	 */
	public void sendIOCtrl_PTAction_new(int PTCMD, int ptItem) {//ptItem outside 0..2 is sent as 0
		byte[] bytData = new byte[8];
		Arrays.fill(bytData, (byte) 0);
		bytData[0] = (byte) PTCMD;
		if(ptItem >= 0 && ptItem <= 2){
			bytData[1] = (byte) ptItem;
		}
		updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_PTZ_COMMAND, bytData);
		sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_PTZ_COMMAND, bytData, bytData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
	}
	/**
	 * Sets the status and value of the alarm siren
	 * @param volume  alarm volume 
	 * @param duration alarm duration
	 */
	public int sendIOCtrl_SirenSetting(int volume ,int duration){
		// Keeps the current cached armed state and changes only volume and duration.
		if (!this.isConnected() || !this.isAuthorized()) {
			return -5000;
		}
		Ex_IOCTRLArmSetting mArmSetting = new Ex_IOCTRLArmSetting();
		byte []byt = mArmSetting.getBytes(m_bArmed, volume, duration);
		return sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_ARM_REQ, byt, byt.length , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
	}
	/**
	 * set Doorbell loudspeaker volume
	 */
	public  int sendIOCtrl_DoorbellSpeakerVolume(int position){
		// Uses literal control type 198 and stream type 4 without a session check.
		Ex_IOCTRLDoorbellSpeakerVolume mDoorbellSpeakerVolume =new Ex_IOCTRLDoorbellSpeakerVolume();
		byte []byt =mDoorbellSpeakerVolume.setOutVolume(position);
		int ret = sendIOCtrl(m_handleSession, 198, byt, byt.length , 4);
		return ret;
	}
	/**
	 * Set the extension doorbell functions
	 */
	public  int sendIOCtrl_ExtensionDoorbellfunctions(int mExtensionDoorbell,int mUnlockDuration_1,int mUnlockDuration_2){
		// The three values go into one body built by Ex_IOCTRLExtensionDoorbellFunctions and sent
		// as literal type 194.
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
		int ret = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_ARM_REQ, byt, byt.length , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
		// The device confirms through IOCTRL_TYPE_SET_ARM_RESP, whose handler in myDoIOCtrl
		// overwrites m_bArmed again.
		if(ret > 0){
			m_bArmed = enable;
		}
		DebugLog.d(TAG, "sendIOCtrl_ArmSetting(): ret=" + ret);
		return ret;
	}
	
	/**
	 * No checks here; ThreadStartAV calls it after authorization with the resolution and
	 * notification value given to startAV.
	 */
	public int  sendIOCtrl_PlayVideo(int index, int resolution, int callAnswer){
		Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(index,resolution,callAnswer);
		byte[] bytIOData = stIOCtrlAV.getBytes();
		return sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_START, bytIOData, bytIOData.length , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
	}

	/**
	 * Central sender for control packets on channel 0. Layout: bytes 0-2 hold the little-endian
	 * length minus the 4-byte stream head, byte 3 the stream type, bytes 4-5 the control type,
	 * bytes 6-7 the body size, bytes 20 onward the body. Example: an 8-byte body gives a 28-byte
	 * packet with 24 in byte 0. Returns -5000 for a negative size or type, -5001 when unauthorized
	 * unless the stream type is 1 or 6, otherwise the PPPP_Write result.
	 */
	protected int sendIOCtrl(int handleSession, int nIOCtrlType, byte[] pIOData
			, int nIODataSize, int nStreamIOType) {
		if(nIODataSize < 0 || nIOCtrlType < 0)	return -5000;
		if(nStreamIOType != 1
				&& nStreamIOType != 6
				&& !isAuthorized()){
			return -5001;
		}
		if(isOvSerial()){
			// keep at least 30 ms between two I/O control packets
			long elapsedTime = Math.abs(SystemClock.uptimeMillis()-lastSendIoTime);
			// Example: a send 12 ms after the previous one sleeps 18 ms to keep the 30 ms gap.
			if(elapsedTime < 30){
				try {
					Thread.sleep(30 - elapsedTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			lastSendIoTime = SystemClock.uptimeMillis();
		}
		// A 20-byte head precedes the body.
		int nSize = 20 + nIODataSize;
		
		byte[] packet = new byte[nSize];
		Arrays.fill(packet, (byte)0);
		
		// Only 3 of the 4 length bytes survive because byte 3 is overwritten next, so the length
		// has to stay below 16 MB.
		byte[] byt = Packet.intToByteArray_Little(nSize - 4);
		System.arraycopy(byt, 0, packet, 0, 4);
		
		packet[3] = (byte)nStreamIOType;
		
		// Only the low 16 bits of the type, and below of the size, reach the packet.
		packet[4] = (byte)nIOCtrlType;
		packet[5] = (byte)(nIOCtrlType >>> 8);
		
		// With a null body the size bytes stay 0 while the packet still has nIODataSize zero bytes
		// after the head.
		if(pIOData != null){
			packet[6] = (byte)nIODataSize;
			packet[7] = (byte)(nIODataSize >>> 8);
			
			System.arraycopy(pIOData, 0, packet, 20, nIODataSize);
		}
		
		// Stream types 1 and 6 go out unencrypted; type 1 carries the authentication exchange,
		// which runs before a session key exists.
		if (enableAES
				&& nStreamIOType != 1
				&& nStreamIOType != 6
				) {
			EncryptPacket(packet, nSize);
		}
		
		// Always channel 0; the return value is the library's write result.
		int nRet = PPPP_APIs.PPPP_Write(handleSession, (byte)0, packet, nSize);
		Log.d(TAG, "sendIOCtrl(): nRet=" + nRet + ", handleSession=" + handleSession
				+ ", nStreamIOType=" + nStreamIOType + ", nIOCtrlType=0x"
				+ Integer.toHexString(nIOCtrlType));
		return nRet;
	}
	
	/**
	 * Builds one talk-back audio frame: stream type 3, codec 0x500 in bytes 4-5, flag in byte 7,
	 * audioPara spread over bytes 9-11 (low byte written twice), body size in bytes 12-15 and the
	 * body from byte 20. It is encrypted whatever enableAES says and written on channel 1; a null
	 * body returns -1 without writing.
	 */
	private int sendAudioDataToDevice(int handleSession,byte[]pData, int nDataSize, int audioPara, byte flag){
		int nRet = -1;
		
		int nSize = 20 + nDataSize;
		
		byte[] packet = new byte[nSize];
		Arrays.fill(packet, (byte)0);
		
		byte[] byt = Packet.intToByteArray_Little(nSize - 4);
		System.arraycopy(byt, 0, packet, 0, 4);
		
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
			
			EncryptPacket(packet, nSize);
			nRet = PPPP_APIs.PPPP_Write(handleSession, (byte)1, packet, nSize);
		}
		
		System.out.println(" sendData(PPPP_Write) nRet="+nRet);
		return nRet;
	}
	
	/**
	 * Same frame layout as sendAudioDataToDevice with codec 0x4ff for raw PCM, written on channel
	 * 2.
	 */
	private int sendPCMAudioDataToDevice(int handleSession,byte[]pData, int nDataSize, int audioPara, byte flag){
		int nRet = -1;
		
		int nSize = 20 + nDataSize;
		
		byte[] packet = new byte[nSize];
		Arrays.fill(packet, (byte)0);
		
		byte[] byt = Packet.intToByteArray_Little(nSize - 4);
		System.arraycopy(byt, 0, packet, 0, 4);
		
		packet[3] = 3;
		
		if(pData != null){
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
	 * Stops the start, control receive, AV receive, video, audio and download threads in that
	 * order; each stopThread joins, so this returns only after all have exited. The connect and
	 * talk-back threads keep running. Synchronized on the device.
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
	 * Does nothing without a session. The session is force-closed before its handle is dropped.
	 */
	public synchronized void abnormalDisconn(){
		// m_bRunning stays set, so ThreadConnect sees the handle at -1 after this returns and
		// opens a new connection.
		if(m_handleSession < 0)	return;
		
		waitThreadStop();
		m_bStartAV = false;
		PPPP_APIs.PPPP_ForceClose(m_handleSession);
		m_handleSession = -1;
	}
	
	/**
	 * The first call creates ThreadConnect; later calls only set bManuReconnect, which cuts the
	 * current wait short so the next attempt uses the new wait time. Nothing happens without a
	 * connect ID or a network.
	 */
	public void startConn(int waitTime_ms){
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
		int nRet = -5000;
		// Breaks a connect call that is still pending; clearing m_bRunning then makes every worker
		// loop end.
		PPPP_APIs.PPPP_Connect_Break();
		m_bRunning = false;
		if(m_handleSession >= 0){
			Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
			byte[] bytIOData = stIOCtrlAV.getBytes();
			
			if(m_threadPlayAudio != null){
				sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_STOP, bytIOData, bytIOData.length , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
			}
			if(m_threadPlayVideo != null){
				sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_STOP, bytIOData, bytIOData.length , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
			}
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// Stop commands for running audio and video go out first, with a 10 ms gap, so the
			// device can stop streaming before the session closes.
			if(bForceClose){
				nRet = PPPP_APIs.PPPP_ForceClose(m_handleSession);
			}else{
				nRet = PPPP_APIs.PPPP_Close(m_handleSession);
			}
			m_handleSession = -1;
		}
		try {	//if is connected, wait for close
			// join(500) bounds the wait, because the connect thread may be blocked inside a
			// library call.
			if(m_threadConnect != null
					&& m_threadConnect.isAlive()){
				try {
					m_threadConnect.stopThread();
					m_threadConnect.join(500);//in case of the thread is in I/O block state
					m_threadConnect = null;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Worker threads are joined only after the session was closed, so their pending reads
		// return quickly.
		waitThreadStop();

		m_bStartAV = false;
		return nRet;
	}
	
	public void startAV(int avType, int camIndexFistStart
			, long playTimeUTC){
	}

	///////////////////  device info ///////////////////////////////
	////////////////////////////////////////////////////////////////
	
	////////////////////////  timer /////////////////////////////////
	////////////////////////////////////////////////////////////////
	
	/////////////////// IOCtrl xor key ////////////////////////////
	
	////////////////////////////////////////////////////////////////
	
	///// connect ///////////////////////////////////////////////////////
	class ThreadConnect extends Thread {
		/**
		 * Wait unit after a failed attempt: TIMEOUT * 10 loops of 25 ms give 2.5 s, and the value
		 * 40 used after three failures gives 10 s.
		 */
		private static final int TIMEOUT = 10;
		private boolean bRunningThread = true;
		/**
		 * Set by startConn while this thread exists, to skip the rest of a wait and restart with
		 * the failure count at 0.
		 */
		public volatile boolean bManuReconnect = false; 

		@Override
		public void run() {
			super.run();

			int nCountConnect = 0; /// 连续连接的次数
			int ii = 0;
			int nTIME_COUNT = TIMEOUT;

			// Set here so all loops run; stopConn clears it.
			m_bRunning = true;
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			do {
				// While a session exists the thread only polls every 5 s and leaves when stopped
				// or when the device answered authentication without a key.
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
					// Each attempt starts from a clean state: cached switches and the session key
					// are cleared and listeners hear CONNECTING.
					resetCameraParameters();
					resetAuthorizeStatus();
					m_nConnInfo = CONN_INFO_CONNECTING;
					updateAVListenerInfo(m_nConnInfo, 0, 0);

					if (m_bRunning == false) {
						break;
					}
					
					/// 重连前先等待 mWaitTime_ms，手动重连时提前结束等待
					if (mWaitTime_ms > 0) {
						try {
							int subTime = 0;
							// Waits in 25 ms slices so a stop or manual reconnect is noticed
							// quickly. Example with mWaitTime_ms at 60: sleeps of 25, 25 and 10
							// ms, then subTime reaches 75 and ends the loop.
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
							
							// A manual reconnect restarts the outer loop, which waits again with
							// the value startConn has just stored.
							if (bManuReconnect) {
								bManuReconnect = false;
								nCountConnect = 0;
								continue;
							}
							// The wait applies to a single attempt; later attempts use the failure
							// delays below instead.
							mWaitTime_ms = 0;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					if (m_bRunning == false) {
						break;
					}
					
					// Blocks until connected or failed; stopConn can break it through
					// PPPP_Connect_Break.
					m_handleSession = PPPP_APIs.PPPP_Connect(m_devID, (byte)1, 0);

					if (m_bRunning == false) {
						break;
					}
					
					nCountConnect += 1;
					if (m_handleSession < 0) {
						boolean bBreak = false;
						
						// -4 and -8 are treated as a wrong device ID, which ends the thread since
						// retrying cannot help; any other negative code is retried.
						if (m_handleSession == -4 || m_handleSession == -8) {
							m_nConnInfo = CONN_INFO_CONNECT_WRONG_DID;
							bBreak = true;
						}
						else { /// 连接错误
							m_nConnInfo = CONN_INFO_CONNECT_FAIL;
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
							// Example: failures one and two each wait 2.5 s, the third waits 10 s
							// and resets the count, so the pattern repeats.
							nTIME_COUNT = 40;
							nCountConnect = 0;
						}
						else {
							nTIME_COUNT = TIMEOUT;
						}

						/// 连接异常情况下，进行等待，再重连
						for (ii = 0; ii < nTIME_COUNT * 10 && m_bRunning; ii++) {
							// A manual reconnect skips the remaining delay and resets the failure
							// count.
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
						// The mode comes from PPPP_Check; on a nonzero check the previous mode is
						// kept.
						int p2pCheck = PPPP_APIs.PPPP_Check(m_handleSession, SInfo);
						if (p2pCheck == 0) {
							m_nConnMode = SInfo.getMode();
						}
						
						if (m_bRunning == false) {
							break;
						}
						
						synchronized(this) {
							// The control receive thread starts once per session; it runs the
							// authentication that ThreadStartAV waits for.
							if (m_threadRecvIOCtrl == null) {
								m_threadRecvIOCtrl = new ThreadRecvIOCtrl();
								m_threadRecvIOCtrl.start();
							}
						}
					}
				}
			} while (bRunningThread);

			// Clears the reference so a later startConn creates a new thread.
			m_threadConnect = null;
		}

		/**
		 * Only ends the outer loop; stopConn also clears m_bRunning so the inner waits break.
		 */
		public void stopThread() {
			bRunningThread = false;
		}
	}
	
	//////////////////////////////////////////////////////////////
	
	////////////////////////// start AV /////////////////////////////
    
    public void startAV(int avType, int camIndexFistStart, long playTimeUTC, boolean withAudio) {
		// Resolution and notification value default to 0.
		startAV(avType, 0, camIndexFistStart, playTimeUTC, 0, withAudio);
	}

	public void startAV(int avType, int resolution, int camIndexFistStart, long playTimeUTC,
			int RVDP_CancelOthersAudioNotication, boolean withAudio) {
		synchronized(this) {
			// While a start thread exists, further calls are ignored, so a second startAV before
			// the first finished does nothing.
			if (m_threadStartAV == null) {
				m_fifoVideo.removeAll();
				m_fifoAudio.removeAll();
				m_fifoFile.removeAll();
				
				if (avType == AV_TYPE_REALAV) { /// real stream
					// A running single-picture grab uses channel 1 and the video FIFO too, so it
					// is stopped and given 1 s before live view starts.
					if (m_bGetRealPic) {
						stopGetOnePicFromRealStream();

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
					
					m_nCurCamIndex = camIndexFistStart;
					// The channel also acts as the mode flag read by all worker threads.
					m_nAVDataChannel = 1; /// 标识通道
					m_playbackUTCTime = 0;
				}
				else if (avType == AV_TYPE_PLAYBACK) { /// start playing recording file
					m_nCurCamIndex = camIndexFistStart;
					m_nAVDataChannel = 3;
					m_playbackUTCTime = playTimeUTC;
				}
				else if (avType == AV_TYPE_DOWNLOAD) { /// downloading record file
					m_nCurCamIndex = camIndexFistStart;
					m_nAVDataChannel = 4;
					m_playbackUTCTime = playTimeUTC;
				}
				else {
					// Unknown types return here before any thread is created.
					return;
				}

				m_threadStartAV = new ThreadStartAV(resolution, withAudio, RVDP_CancelOthersAudioNotication);
				m_threadStartAV.start();
			}
		}
	}
	
	////////////////////////////////////////////////////////////////
    
    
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
				// x ^ 0 = x, so audio bodies come out of this loop unchanged.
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
				// The next key is the packet's first byte XOR this key. Example: an 8-byte body
				// makes byte 0 equal 24 (0x18); with key 2 the next key is 0x18 ^ 0x02 = 26.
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
        // Only the first 16 output bytes are copied back; a non-positive result leaves the head
        // unencrypted.
        int nSize = AESCodec.AES_Encrypt(128, in_PlainText, 16, m_bytSessionKey, 16, out_Encry);
        if (nSize > 0) {
        	System.arraycopy(out_Encry, 0, pData, 4, 16);
        }
	}
	
	/**
	 * Decrypts a packet whose 4-byte stream head was already consumed, so pData starts at the
	 * 16-byte inner head. Returns 0 on success, -1 for a stream type it does not handle (type 5
	 * included), and -2 when the data is shorter than 16 bytes, AES fails or the head's size does
	 * not match.
	 */
	int DecryptPacket(int nStreamIOType, byte[] pData, int nDataSize) {
		switch (nStreamIOType) {
		case 2:
		case 3: {
			// Types 2 and 3 are video and audio frames sharing the AVFrameHead layout.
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
	        // The head is written back decrypted before the size check, so a -2 from that check
	        // still leaves the head changed.
	        System.arraycopy(out_Plain, 0, pData, 0, 16);
	        
	        AVFrameHead stFrameHead = new AVFrameHead();
	        stFrameHead.setData(out_Plain, 0);
            byte XorKey = stFrameHead.getXorKey();
	        // Example: a head announcing 1024 body bytes needs nDataSize 1040; any other total
	        // returns -2 and leaves the body as received.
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
            // Same check for control packets, whose head carries its own size and XOR key.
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
		
		// Camera 0 with resolution 2 and callAnswer 0, the same three-argument form
		// sendIOCtrl_PlayVideo uses.
		Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(0, 2, 0);
		byte[] bytIOData = stIOCtrlAV.getBytes();
		int nRet = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_START, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
		if (nRet < 0) {
			return -2;
		}

		// Channel and index are set only after the start command went out.
		m_nCurCamIndex = 0;
		m_nAVDataChannel = 1;  /// 标识通道
		m_playbackUTCTime = 0;
		m_bGetRealPic = true;

		// Threads are created under the device lock so stopAV and stopGetOnePicFromRealStream
		// cannot interleave with their creation.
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
		// ThreadPlayVideo calls this from a new thread, because this method joins the video
		// thread.
		if (m_bGetRealPic == false) {
			return ;
		}
		
		// Clearing bRecving first lets the read loop start counting exit reads while the stop
		// command goes out.
		if (m_threadRecvAVData != null) /// 停止
			m_threadRecvAVData.bRecving = false;
		
		Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(0);
		byte[] bytIOData = stIOCtrlAV.getBytes();
		if ((m_handleSession >= 0) && isAuthorized()) sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_STOP, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
		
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
		
		// Cleared last, so a concurrent startAV still sees the grab as active until its threads
		// are gone.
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
    	// Cleared even without a session, so a paused playback never stays paused into the next
    	// start.
    	m_bPlaybackPause = false;
    	
    	if (m_handleSession < 0) return -5000;
    	
    	/**
    	 * 停止接收数据
    	 * 如果要停止音视频、录像播放、录像下载
    	 * 回放停止要发送停止命令
    	 * 下载停止不需要发送停止命令
    	 */
    	if (m_threadPlayAudio != null) m_threadPlayAudio.bPlaying = false;
    	// The flags drop before the commands go out, so the threads wind down while the device is
    	// told to stop.
    	if (m_threadRecvAVData != null) m_threadRecvAVData.bRecving = false;
    	if (m_threadDownload != null) m_threadDownload.bDownloading = false;
    	
    	int sts = -5000;
    	// Playback needs an explicit stop command; download does not.
    	if (m_nAVDataChannel == 3) { /// 回放时发送录像停止命令
    		sts = sendIOCtrl_playback(AUTH_AV_IO_Proto.IOCTRL_RECORD_PLAY_STOP);
System.out.println("ThreadStartAV: playback stop, sendIOCtrl_playback(...)=" + sts);			
		}
  		Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
        byte[] bytIOData = stIOCtrlAV.getBytes();
        
        sts = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_STOP, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
        try {
			Thread.sleep(4);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
  		
		// The method returns this last send result.
		sts = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_STOP, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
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
        	
        	// Cleared even if no thread ran, so isStartAV turns false.
        	m_bStartAV = false;
        }

    	return sts;
    }
    /**
     * 停止下载文件指令
     * @param manual_cancel 手动取消下载指令。true 发送下载停止指令
     */
    public void manuel_stopDownload(boolean manual_cancel) {
		// With manual_cancel false, as myDoIOCtrl calls it on download end or cancel, no command
		// is sent. The receive and download threads are joined and the file FIFO is emptied,
		// dropping chunks the writer has not stored yet.
		if (manual_cancel) {
			sendIOCtrl_download(AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_CANCEL);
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
    /**
     * Needs a session and network here; authorization is left to sendIOCtrl.
     */
    public int audioStart() {
    	int nRet = -5000;
    	
    	if (m_handleSession < 0) return nRet;
    	if (!ms_bNetworkAvailable) { /// don't have a active network
    		return nRet;
    	}

    	synchronized(this) {
    		// The player thread exists before the start command goes out, so the first packets
    		// find a consumer.
    		m_fifoAudio.removeAll();
        	if (m_threadPlayAudio == null) {
        		m_threadPlayAudio = new ThreadPlayAudio();
        		m_threadPlayAudio.start();
        	}
    	}
    	
    	Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
    	byte[] bytIOData = stIOCtrlAV.getBytes();
    	nRet = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_START, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
    	
    	return nRet;
    }
    
    public int audioStop() {
    	int nRet = -5000;
    	
    	if (m_handleSession < 0) return nRet;
    	
    	Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
    	byte[] bytIOData = stIOCtrlAV.getBytes();
    	nRet = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_STOP, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
    	
    	synchronized(this) {
    		if (m_threadPlayAudio != null) {
    			m_threadPlayAudio.stopThread();
    			m_threadPlayAudio = null;
    		}
    	}
    	
    	m_fifoAudio.removeAll();
    	return nRet;
    }
    
    /**
     * Only sends the command; the receive and video threads have to be running already from
     * startAV.
     */
    public int videoStart() {
    	int nRet = -5000;
    	if (m_handleSession < 0) return nRet;
    	if (!ms_bNetworkAvailable) { /// don't have a active network
    		return nRet;
    	}

    	Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
    	byte[] bytIOData = stIOCtrlAV.getBytes();
    	nRet = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_START, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
    	
    	return nRet;
    }
    
    /**
     * Clears queued frames so playback does not resume with stale ones.
     */
    public int videoStop() {
    	int nRet = -5000;
    	
    	if (m_handleSession < 0) return nRet;
    	
    	Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
    	byte[] bytIOData = stIOCtrlAV.getBytes();
    	nRet = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_STOP, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
    	
    	m_fifoVideo.removeAll();
    	return nRet;
    }
    
    /**
     * The talk-back thread is created only when the SPEAKER_START write returned a non-negative
     * result; while one already exists the call returns -5000 without sending.
     */
    public synchronized int intercomStart() {
    	int nRet = -5000;
    	
    	if (m_handleSession < 0) return nRet;
    	if (!ms_bNetworkAvailable) { /// don't have a active network
    		return nRet;
    	}
   
		if (m_threadIntercom == null) {
			Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
	    	byte[] bytIOData = stIOCtrlAV.getBytes();
	    	nRet = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_SPEAKER_START, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
	    	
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
    		// ending is set before SPEAKER_STOP is sent; stopThread then waits 800 ms before it
    		// ends the capture loop.
    		m_threadIntercom.ending = true;
    		
        	Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex);
        	byte[] bytIOData = stIOCtrlAV.getBytes();
        	nRet = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_SPEAKER_STOP, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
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
		// OV-series devices get RECORD_START with an empty body (length 0), others MANU_REC_START
		// with the camera index.
		if (isOvSerial()) {
			byte[] bytIOData = new byte[4];
			nRet = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_START, bytIOData, 0, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
		}
		else {
	    	byte[] bytIOData = stIOCtrlAV.getBytes();
	    	nRet = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_MANU_REC_START, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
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
    	nRet = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_MANU_REC_STOP, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
    	
    	return nRet;
    }
	
 ///////////////////// encrypt / decrypt ////////////////////////////////////

    class ThreadRecvAVData extends Thread {
        /**
         * ThreadRecvAVData reads framed packets from the current AV channel, a 4-byte stream head
         * and then the body it announces, and routes them to the audio, video or file FIFO. This
         * total counts only reads that returned while receiving.
         */
        protected long totalReceiveByte = 0;
        /**
         * Set at construction and reset by stopThread; run uses the elapsed time to force-close a
         * session whose stop takes too long.
         */
        long nExitTick0 = System.currentTimeMillis();
        /**
         * Bytes per second, averaged over successive packets.
         */
        protected long avgBps = 0;
        /**
         * Set true at the start of run; stopThread and other callers clear it to end the loop.
         */
        volatile boolean bRecving = false;
        /**
         * pAVData holds one packet; pAVDataTmp receives each library read before it is appended.
         */
        byte[] pAVData = new byte[MAX_SIZE_BUF];
        byte[] pAVDataTmp = new byte[MAX_SIZE_BUF];
        int[] arrReadTmp = new int[1];
        int[] nRecvSize = new int[1];
        int nCurStreamIOType = 0;
        int nRet = 0;
        AVStreamIOHead pStreamIOHead = new AVStreamIOHead();

        // Reads up to DataSize[0] bytes; on a timeout while receiving it retries,
        // otherwise it returns after one read. After stopThread() it gives up after two failed reads.
        int readDataFromRemote(int SessionHandle, byte Channel, byte[] DataBuf, int[] DataSize, int TimeOut_ms) {
            // Counters restart on each call, so the limits below count consecutive results within
            // one read.
            int nRet = -1;
            int nTotalRead = 0;
            int nExitLiveviewCount = 0;
            int nOfflinePicCount = 0;
            int nPlaybackEndCount = 0;
            while (nTotalRead < DataSize[0]) {
                this.arrReadTmp[0] = DataSize[0] - nTotalRead;
                nRet = PPPP_APIs.PPPP_Read(SessionHandle, Channel, this.pAVDataTmp, this.arrReadTmp, TimeOut_ms);
                try {
                    // A read longer than the room left in DataBuf throws here, and the call
                    // returns the library result as is.
                    System.arraycopy(this.pAVDataTmp, 0, DataBuf, nTotalRead, this.arrReadTmp[0]);
                } catch (Exception e) {
                    Log.e(TAG, "readDataFromRemote(): out of buffer size!");
                    return nRet;
                }
                nTotalRead += this.arrReadTmp[0];
                if (this.bRecving) {
                    if (nRet == -3) {
                        // Example: with playback ended, the fourth consecutive timeout sets
                        // nRecvSize[0] to -1, about 2 s at 500 ms per read, which makes run exit.
                        if (m_bPlaybackEnd) {
                            if (nPlaybackEndCount >= 3) {
                                Log.i(TAG, "readDataFromRemote(): timeout");
                                nPlaybackEndCount = 0;
                                this.nRecvSize[0] = -1;
                                return nRet;
                            }
                            nPlaybackEndCount++;
                        }
                        // On live view the eleventh consecutive timeout reports
                        // OM_SHOW_OFFLINE_PIC, then every tenth timeout after that.
                        if (m_nAVDataChannel == (byte) 1) {
                            if (nOfflinePicCount >= 10) {
                                nOfflinePicCount = 0;
                                updateAVListenerInfo(OM_SHOW_OFFLINE_PIC, 0, 0);
                            }
                            nOfflinePicCount++;
                        }
                    } else {
                        // Any other result ends the read after one call, so a short read returns
                        // with fewer bytes than asked.
                        if (nRet < 0) {
                            Log.w(TAG, new StringBuilder("ThreadRecvAVData, readDataFromRemote nRet=").append(nRet).toString());
                        }
                        this.totalReceiveByte += (long) this.arrReadTmp[0];
                        nPlaybackEndCount = 0;
                        nOfflinePicCount = 0;
                        break;
                    }
                } else if (nRet == 0) {
                    // After a stop, a clean read resets the failure count; two failed reads turn
                    // the result into -3 with nRecvSize[0] at -2.
                    nExitLiveviewCount = 0;
                } else {
                    nExitLiveviewCount++;
                    if (nExitLiveviewCount >= 2) {
                        nRet = -3;
                        this.nRecvSize[0] = -2;
                        break;
                    }
                }
            }
            return nRet;
        }

        private long getAvgBps() {
            return this.avgBps;
        }

        /**
         * Each pass reads a 4-byte stream head, then the body it announces, decrypts the body and
         * routes it by stream type.
         */
        public void run() {
            super.run();
            Log.d(TAG, new StringBuilder(String.valueOf(this)).append(" start.").toString());
            AVFrameHead stFrameHead = new AVFrameHead();
            // -8 is the platform's urgent-display priority, above normal threads, to keep reads
            // flowing.
            android.os.Process.setThreadPriority(-8);
            this.bRecving = true;
            while (m_bRunning) {
                // On playback channel 3, reading pauses while 50 or more frames wait, so the
                // player can catch up.
                if (m_nAVDataChannel != (byte) 3 || m_fifoVideo.getNum() < 50) {
                    this.nRecvSize[0] = 4;
                    this.nRet = readDataFromRemote(m_handleSession, m_nAVDataChannel, this.pAVData, this.nRecvSize, 500);
                    // -1 is the playback-end timeout limit from readDataFromRemote.
                    if (this.nRecvSize[0] == -1) {
                        break;
                    } else if (this.nRet == -13) {
                        // Codes -13, -12, -14 and -11 are the session-closed cases named in the
                        // logs (timeout, remote close, local close, invalid handle); each reports
                        // CONN_INFO_SESSION_CLOSED, which also starts abnormalDisconn, and ends
                        // the loop.
                        m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                        updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, this.nRet, 0);
                        Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_SESSION_CLOSED_TIMEOUT! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                        break;
                    } else if (this.nRet == -12) {
                        m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                        updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, this.nRet, 0);
                        Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_SESSION_CLOSED_REMOTE! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                        break;
                    } else if (this.nRet == -14) {
                        m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                        updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, this.nRet, 0);
                        Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_SESSION_CLOSED_CALLED! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                        break;
                    } else if (this.nRet == -11) {
                        m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                        updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, this.nRet, 0);
                        Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_INVALID_SESSION_HANDLE! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                        break;
                    } else {
                        // Other negative codes are only logged and the loop goes on.
                        if (this.nRet < 0) {
                            Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" Un-handle! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                        }
                        // Still 4 after a successful head read; -2 after a stop skips the body.
                        if (this.nRecvSize[0] > 0) {
                            this.pStreamIOHead.setData(this.pAVData);
                            this.nCurStreamIOType = this.pStreamIOHead.getStreamIOType();
                            // The head's size replaces 4 as the body length.
                            this.nRecvSize[0] = this.pStreamIOHead.getDataSize();
                            if (this.nRecvSize[0] > MAX_SIZE_BUF) {
                                m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                                updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, this.nRet, 0);
                                Log.e(TAG, new StringBuilder().append(this).append(" out of buffer! nRecvSize=").append(this.nRecvSize[0]).append("(>").append(MAX_SIZE_BUF).append("), nCurStreamIOType=").append(this.nCurStreamIOType).toString());
                                break;
                            }
                            // The body read is timed to feed the throughput average.
                            long nRecStartTime = System.currentTimeMillis();
                            this.nRet = readDataFromRemote(m_handleSession, m_nAVDataChannel, this.pAVData, this.nRecvSize, 500);
                            long nRecStopTime = System.currentTimeMillis();
                            if (this.nRecvSize[0] == -1) {
                                break;
                            } else if (this.nRet == -13) {
                                m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                                updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, this.nRet, 0);
                                Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_SESSION_CLOSED_TIMEOUT! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                                break;
                            } else if (this.nRet == -12) {
                                m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                                updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, this.nRet, 0);
                                Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_SESSION_CLOSED_REMOTE! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                                break;
                            } else if (this.nRet == -14) {
                                m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                                updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, this.nRet, 0);
                                Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_SESSION_CLOSED_CALLED! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                                break;
                            } else if (this.nRet == -11) {
                                m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                                updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, this.nRet, 0);
                                Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_INVALID_SESSION_HANDLE! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                                break;
                            } else {
                                if (this.nRet < 0) {
                                    Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" Un-handle! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                                }
                                // A body is dropped when it is empty or a stop is in progress.
                                if (this.nRecvSize[0] <= 0 || !m_bRunning || !this.bRecving) {
                                    Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" nRecvSize=").append(this.nRecvSize[0]).append(", m_bRunning=").append(m_bRunning).append(", bRecving=").append(this.bRecving).toString());
                                } else {
                                    if (this.nRecvSize[0] > 0 && nRecStopTime - nRecStartTime > 0) {
                                        // Example: 20,000 bytes in 40 ms give 1000 * 20,000 / 40 =
                                        // 500,000 bytes per second.
                                        int bps = (int) ((1000 * ((long) this.nRecvSize[0])) / (nRecStopTime - nRecStartTime));
                                        // The first positive sample becomes the average; later
                                        // ones are averaged with it, so the newest sample always
                                        // weighs one half.
                                        this.avgBps = (this.avgBps <= 0 || bps <= 0) ? bps > 0 ? (long) bps : this.avgBps : (this.avgBps + ((long) bps)) / 2;
                                    }
                                    // The decrypt result is ignored, so a packet that failed to
                                    // decrypt is still queued.
                                    if (enableAES) {
                                        DecryptPacket(this.nCurStreamIOType, this.pAVData, this.nRecvSize[0]);
                                    }
                                    if (this.nCurStreamIOType == 3) {
                                        // Models 4 and 10 honour the mute flag here; other models
                                        // always queue.
                                        if ((mParam.getModel() != 4 && mParam.getModel() != 10) || m_SoundOn) {
                                            m_fifoAudio.addLast(this.nCurStreamIOType, this.pAVData, this.nRecvSize[0]);
                                        }
                                    } else if (this.nCurStreamIOType == 2) {
                                        stFrameHead.setData(this.pAVData, 0);
                                        if (m_nAVDataChannel == (byte) 1) {
                                            m_fifoVideo.addLast(this.nCurStreamIOType, this.pAVData, this.nRecvSize[0]);
                                            if (isGetRealPic() && stFrameHead.getFlag() == (byte) 0) {
                                                break;
                                            }
                                        } else if (m_nAVDataChannel == (byte) 3) {
                                            // Playback of mp4 models goes straight to the file
                                            // FIFO; other playback is decoded for display.
                                            if (getVideoSubName().equals(".mp4")) {
                                                unpackVideoPackageAndNotify(stFrameHead);
                                            } else {
                                                m_fifoVideo.addLast(this.nCurStreamIOType, this.pAVData, this.nRecvSize[0]);
                                            }
                                        }
                                    } else if (this.nCurStreamIOType == 5) {
                                        // Stream type 5 is file data and always goes to the file
                                        // FIFO.
                                        stFrameHead.setData(this.pAVData, 0);
                                        unpackVideoPackageAndNotify(stFrameHead);
                                    } else {
                                        Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" receive unknow stream I/O type => ").append(this.nCurStreamIOType).toString());
                                    }
                                }
                            }
                        } else {
                            Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" nRecvSize=").append(this.nRecvSize[0]).toString());
                        }
                    }
                } else {
                    // Playback buffer is full; give the player time to drain it.
                    try {
                        Thread.sleep(45);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // After a stop (bRecving false) each further successful pass checks how long the
                // stop has lasted; past 8 s on live or download, or 3.5 s on playback, the session
                // is force-closed so the reads end. A failed read after a stop ends the loop at
                // once.
                if (this.bRecving || this.nRet >= 0) {
                    if (!this.bRecving) {
                        long nExitTickSpan = System.currentTimeMillis() - this.nExitTick0;
                        Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" m_nAVDataChannel=").append(m_nAVDataChannel).append(", nExitTickSpan=").append(nExitTickSpan).toString());
                        switch (m_nAVDataChannel) {
                            case (byte) 1:
                                if (nExitTickSpan < 8000) {
                                    break;
                                }
                                PPPP_APIs.PPPP_ForceClose(m_handleSession);
                                break;
                            case (byte) 3:
                                if (nExitTickSpan < 3500) {
                                    break;
                                }
                                PPPP_APIs.PPPP_ForceClose(m_handleSession);
                                break;
                            case (byte) 4:
                                if (nExitTickSpan < 8000) {
                                    break;
                                }
                                PPPP_APIs.PPPP_ForceClose(m_handleSession);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    int ret = -1;
                    int[] WriteSize = new int[1];
                    int[] ReadSize = new int[1];
                    ret = PPPP_APIs.PPPP_Check_Buffer(m_handleSession, m_nAVDataChannel, WriteSize, ReadSize);
                    Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" PPPP_Check_Buffer ReadSize=").append(ReadSize[0]).append(", ret=").append(ret).toString());
                    break;
                }
            }
            // Clears its own reference and then tells the consumers to stop: only the download
            // writer in grab or download mode, otherwise the players and, for mp4, the writer.
            m_threadRecvAVData = null;
            if (m_bGetRealPic || m_nAVDataChannel == (byte) 4) {
                try {
                    if (m_threadDownload != null) {
                        m_threadDownload.bDownloading = false;
                    }
                } catch (NullPointerException e) {
                }
            } else {
                try {
                    if (m_threadPlayAudio != null) {
                        m_threadPlayAudio.bPlaying = false;
                    }
                    if (m_threadPlayVideo != null) {
                        m_threadPlayVideo.bPlaying = false;
                    }
                    if (m_threadDownload != null && getVideoSubName().equals(".mp4")) {
                        m_threadDownload.bDownloading = false;
                    }
                } catch (NullPointerException e2) {
                }
            }
            Log.d(TAG, new StringBuilder(String.valueOf(this)).append(" exit.").toString());
        }

        // Drops the 16-byte frame head, queues the payload for the file and reports progress.
        private void unpackVideoPackageAndNotify(AVFrameHead stFrameHead) {
            // pAVData is shifted in place, so its tail keeps stale bytes; only nRecvSize[0] - 16
            // of them are queued.
            System.arraycopy(this.pAVData, 16, this.pAVData, 0, this.pAVData.length - 16);
            m_fifoFile.addLast(this.nCurStreamIOType, this.pAVData, this.nRecvSize[0] - 16);
            // Progress carries the frame head's percentage and the total bytes queued so far.
            Ex_IOCTRLPlayRecordResp stIOCtrlPlayRecord = new Ex_IOCTRLPlayRecordResp(stFrameHead.getPercentage(), m_fifoFile.getTotalReceiveByte());
            updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP, stIOCtrlPlayRecord.getByte());
        }

        public void stopThread() {
            this.bRecving = false;
            // Starts the force-close clock used in run.
            this.nExitTick0 = System.currentTimeMillis();
            try {
                if (isAlive()) {
                    try {
                        // Unbounded join; the force-close in run limits how long a still-streaming
                        // loop keeps it waiting.
                        join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NullPointerException e2) {
            }
        }

        public String toString() {
            return new StringBuilder(String.valueOf(getClass().getSimpleName())).append("@").append(Integer.toHexString(hashCode())).toString();
        }
    }

    /**
     * Waits up to about 10 s for the authentication answer, then, if authorized, starts the
     * threads the channel needs and sends the start commands; otherwise it reports CONNECTING or
     * CONNECT_FAIL.
     */
    class ThreadStartAV extends Thread {
        /**
         * Cleared by stopThread to cut the wait for authorization short.
         */
        volatile boolean bStarting = true;
        int resolution = 0;
        boolean bAudio = false;
        /**
         * Passed to the device in the audio and video start requests.
         */
        int mConsumedRVDPAudioNotification = 0;

        public ThreadStartAV(int resolution, boolean bAudio, int mConsumedRVDPAudioNotification) {
            this.resolution = resolution;
            this.bAudio = bAudio;
            this.mConsumedRVDPAudioNotification = mConsumedRVDPAudioNotification;
        }

        public void run() {
            super.run();
            m_bStartAV = true;
            // Counts 10 ms steps; 1000 steps bound the wait for authentication to about 10 s.
            int nCount_10ms = 0;
            while (this.bStarting) {
                // Without a network it reports CONN_INFO_NO_NETWORK and skips straight to the
                // authorization check.
                if (!ms_bNetworkAvailable) {
                    updateAVListenerInfo(CONN_INFO_NO_NETWORK, 0, 0);
                    break;
                } else if (m_bAuthRespFromDev) {
                    // Any auth response, good or bad, ends the wait; isAuthorized below tells them
                    // apart.
                    break;
                } else {
                    // No session and m_nConnInfo between 5002 and 5005 means the connect thread
                    // already failed; the code is reported again and the wait ends.
                    if (m_handleSession < 0 && m_nConnInfo > CONN_INFO_CONNECTING && m_nConnInfo <= CONN_INFO_CONNECT_FAIL) {
                        updateAVListenerInfo(m_nConnInfo, 0, 0);
                        break;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    nCount_10ms++;
                    if (nCount_10ms >= 1000) {
                        break;
                    }
                }
            }
            // Without authorization nothing starts; listeners hear CONNECTING while a session
            // exists, otherwise CONNECT_FAIL.
            if (isAuthorized()) {
                int nRet = -1;
                synchronized (this) {
                    if (m_threadRecvAVData == null) {
                        m_threadRecvAVData = new ThreadRecvAVData();
                        m_threadRecvAVData.start();
                    }
                    // Live view starts video and, when asked, audio; avi playback starts both; mp4
                    // playback and download start only the receiver, and the file writer follows
                    // the device's play or download response.
                    if (m_nAVDataChannel == (byte) 1) {
                        if (m_threadPlayVideo == null) {
                            m_threadPlayVideo = new ThreadPlayVideo();
                            m_threadPlayVideo.start();
                        }
                        if (m_threadPlayAudio == null && this.bAudio) {
                            m_threadPlayAudio = new ThreadPlayAudio();
                            m_threadPlayAudio.start();
                        }
                    } else if (m_nAVDataChannel == (byte) 3 && getVideoSubName().equals(".avi")) {
                        if (m_threadPlayVideo == null) {
                            m_threadPlayVideo = new ThreadPlayVideo();
                            m_threadPlayVideo.start();
                        }
                        if (m_threadPlayAudio == null) {
                            m_threadPlayAudio = new ThreadPlayAudio();
                            m_threadPlayAudio.start();
                        }
                    }
                }
                // Start commands go out for live view and, on any channel, for models below 4:
                // audio first, then video, whose failure is reported as CONNECT_FAIL with the
                // write result.
                if (m_nAVDataChannel == (byte) 1 || mParam.getModel() < 4) {
                    if (this.bAudio) {
                        Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex, 0, this.mConsumedRVDPAudioNotification);
                        byte[] bytIOData = stIOCtrlAV.getBytes();
                        nRet = sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_START, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
                    }
                    nRet = sendIOCtrl_PlayVideo(m_nCurCamIndex, this.resolution, this.mConsumedRVDPAudioNotification);
                    if (nRet < 0) {
                        m_nConnInfo = CONN_INFO_CONNECT_FAIL;
                        updateAVListenerInfo(m_nConnInfo, nRet, 0);
                    }
                }
                if (m_nAVDataChannel == (byte) 3) {
                    sendIOCtrl_playback(AUTH_AV_IO_Proto.IOCTRL_RECORD_PLAY_START);
                }
                if (m_nAVDataChannel == (byte) 4) {
                    sendIOCtrl_download(AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_START);
                }
            } else {
                if (m_handleSession >= 0) {
                    m_nConnInfo = CONN_INFO_CONNECTING;
                } else {
                    m_nConnInfo = CONN_INFO_CONNECT_FAIL;
                }
                updateAVListenerInfo(m_nConnInfo, 0, 0);
            }
            // Reference cleared so the next startAV can create a new start thread.
            m_bStartAV = true;
            m_threadStartAV = null;
        }

        /**
         * Unbounded join; the wait loop notices the flag within 10 ms.
         */
        public void stopThread() {
            this.bStarting = false;
            try {
                if (isAlive()) {
                    try {
                        join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NullPointerException e2) {
            }
        }

        public String toString() {
            return new StringBuilder(String.valueOf(getClass().getSimpleName())).append("@").append(Integer.toHexString(hashCode())).toString();
        }
    }

    /**
     * Reads control packets from channel 0 for the whole session: a 4-byte stream head, then the
     * body, which goes to myDoAuth for authentication packets and otherwise to myDoIOCtrl after
     * decryption.
     */
    class ThreadRecvIOCtrl extends Thread {
        /**
         * 5 KB buffers; a larger announced body ends the thread.
         */
        byte[] pIOData = new byte[MAX_SIZE_IOCTRL_BUF];
        byte[] pIODataTmp = new byte[MAX_SIZE_IOCTRL_BUF];
        int[] nRecvSize = new int[1];
        int nCurStreamIOType = 0;
        int nRet = 0;
        int[] arrReadTmp = new int[1];
        //正在收数据
        volatile boolean bRecvingIO = true;
        // 4字节的AV包头，用来保存每次收到的前4个字节
        AVStreamIOHead pStreamIOHead = new AVStreamIOHead();
        AVIOCtrlHead stIOCtrlHead = new AVIOCtrlHead();

        // Retries on timeout while receiving; after stopping it gives up after two failed reads.
        int readDataFromRemote(int SessionHandle, byte Channel, byte[] DataBuf, int[] DataSize, int TimeOut_ms) {
            // Unlike the AV version this keeps reading through timeouts while receiving and has no
            // copy guard.
            int nRet = -1;
            int nTotalRead = 0;
            int nExitLiveviewCount = 0;
            while (nTotalRead < DataSize[0]) {
                this.arrReadTmp[0] = DataSize[0] - nTotalRead;
                nRet = PPPP_APIs.PPPP_Read(SessionHandle, Channel, this.pIODataTmp, this.arrReadTmp, TimeOut_ms);
                System.arraycopy(this.pIODataTmp, 0, DataBuf, nTotalRead, this.arrReadTmp[0]);
                nTotalRead += this.arrReadTmp[0];
                if (this.bRecvingIO) {
                    // While receiving, a timeout (-3) simply reads again, so this call waits until
                    // data arrives or the thread is stopped.
                    if (nRet == -3) {
                        continue;
                    }
                } else {
                    // After a stop, two failed reads in a row give -3 with nRecvSize[0] at -2.
                    if (nRet == 0) {
                        nExitLiveviewCount = 0;
                    } else {
                        nExitLiveviewCount++;
                    }
                    if (nExitLiveviewCount < 2) {
                        continue;
                    }
                    nRet = -3;
                    this.nRecvSize[0] = -2;
                }
                break;
            }
            return nRet;
        }

		/********************************************
		 * 收IOCTL线程主函数
		 * @see java.lang.Thread#run()
		 *********************************************/
		public void run() {
			
			super.run();
			// Runs while the session flag and the thread's own flag both hold.
			do {

				//先收4字节的AV包头
				nRecvSize[0] = 4;
				nRet = readDataFromRemote(m_handleSession, (byte) 0, pIOData, nRecvSize,  500);
 
				// 不能恢复的错误，则通知连接失败并退出IOCtrl线程
				if (nRet == -13)
				{
					// These four codes are final; reporting SESSION_CLOSED also starts
					// abnormalDisconn.
					m_nConnInfo = CONN_INFO_SESSION_CLOSED;
					updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
					break;
				}
				else if (nRet == -12)
				{
					m_nConnInfo = CONN_INFO_SESSION_CLOSED;
					updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
					break;
				}
				else if (nRet == -14)
				{
					m_nConnInfo = CONN_INFO_SESSION_CLOSED;
					updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
					break;
				}
				else if (nRet == -11)
				{
					m_nConnInfo = CONN_INFO_SESSION_CLOSED;
					updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
					break;
				}
 
				// A head read that ended with -2 after a stop skips the body.
				if (nRecvSize[0] > 0) {
					//对包头进行处理
					pStreamIOHead.setData(pIOData);
					nCurStreamIOType = pStreamIOHead.getStreamIOType();
					nRecvSize[0] = pStreamIOHead.getDataSize();
					// A size over 5 KB would not fit the buffer, so the session is reported
					// closed.
					if (nRecvSize[0] > MAX_SIZE_IOCTRL_BUF) {
						//包大小错误
						m_nConnInfo = CONN_INFO_SESSION_CLOSED;
						updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
						break;
					}
					//再收数据包体
					nRet = readDataFromRemote(m_handleSession, (byte) 0, pIOData, nRecvSize,  500);

					// Same final codes for the body read.
					if (nRet == -13)
					{
						m_nConnInfo = CONN_INFO_SESSION_CLOSED;
						updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
						break;
					}
					else if (nRet == -12)
					{
						m_nConnInfo = CONN_INFO_SESSION_CLOSED;
						updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
						break;
					}
					else if (nRet == -14)
					{
						m_nConnInfo = CONN_INFO_SESSION_CLOSED;
						updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
						break;
					}
					else if (nRet == -11)
					{
						m_nConnInfo = CONN_INFO_SESSION_CLOSED;
						updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
						break;
					}
					if (nRecvSize[0] > 0) {
						if (nRecvSize[0] > MAX_SIZE_IOCTRL_BUF) {
							m_nConnInfo = CONN_INFO_SESSION_CLOSED;
							updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
							break;
						}
						
						// Authentication packets (stream type 1) arrive in the clear and go to
						// myDoAuth before any decryption, since no session key exists yet.
						if (nCurStreamIOType == 1)//设备发来的鉴权码和随机数
						{
							myDoAuth(m_handleSession, pIOData);
							continue;
						}
						// 解密
						if (enableAES) {
							// Packets that fail to decrypt are dropped and the loop goes on.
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
			
 
			// On exit the AV threads are told to stop, without being joined.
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

		/**
		 * Unbounded join; after the flag drops, the reader leaves within about two further 500 ms
		 * reads.
		 */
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


		/**
		 * Handles the authentication steps. Type 1: the 16 challenge bytes at offset 16 are
		 * AES-encrypted with the view password and sent back as AUTH_TYPE_RESP. Type 3: the 16
		 * bytes at offset 16 are decrypted with the password into the session key, and success
		 * marks the session CONNECTED. Type 4: the password was rejected. Types 3 and 4 set
		 * m_bAuthRespFromDev, which ThreadStartAV waits for.
		 */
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
					// Only the first 16 encrypted bytes go back, on the SIO_TYPE_AUTH stream,
					// which sendIOCtrl has to let through before authorization.
					sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.AUTH_TYPE_RESP, bytEncryData, 16, AUTH_AV_IO_Proto.SIO_TYPE_AUTH);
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
					// The decrypted key lands in m_bytSessionKey; EncryptPacket and DecryptPacket
					// use its first 16 bytes.
					nSize = AESCodec.AES_Decrypt(128, bytData, nEncryLen, bytViewPwd, bytViewPwd.length, m_bytSessionKey);
					if (nSize > 0) {
						m_bSessionKeyOk = true;
						m_nConnInfo = CONN_INFO_CONNECTED;
						updateAVListenerInfo(CONN_INFO_CONNECTED, m_handleSession, 0);
					}
				}
				
				//标识收到设备回复的AuthResp, 可以Cmd发送其他命令了
				m_bAuthRespFromDev = true;
				
				// With the key in place the first requests go out: the switch values, then device
				// info.
				int n = sendIOCtrl_on_off(true, (byte)0, (byte)0);
				System.out.println("  sendIOCtrl_on_off(get,.)="+n);
				
				
				// Device IDs starting with AS get the model name DWS locally instead of a
				// device-info request.
				if (dev_id1.startsWith("AS") ) {
					
					strModelOfDevInfo="DWS";
					
				} else {
					
					try {
						// 8 ms gap between the two requests on the control channel.
						Thread.sleep(8);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					//获取DevInfo
					byte[] bytData4 = new byte[4];
					Arrays.fill(bytData4, (byte)0);
					sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_DEVINFO_REQ, bytData4, bytData4.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
				}
			}
			break;

			case 4://0x04 设备登录管理(设备登录成功)
			{

				// The device rejected the password; ThreadConnect leaves its loop at its next poll
				// because the response came without a key.
				m_nConnInfo = CONN_INFO_CONNECT_WRONG_PWD;
				updateAVListenerInfo(CONN_INFO_CONNECT_WRONG_PWD, m_handleSession, 0);
				
				m_bAuthRespFromDev = true;
			}
			break;

			default:
			{

			}
			break;
			}
		}

        /**
         * pIOData starts with the 16-byte IO head and the body follows. Each case checks a minimum
         * body size, copies the body into a new array and passes it to the control listeners; some
         * cases first update cached state, start or stop download threads, or cancel retry timers.
         */
        void myDoIOCtrl(int nIOCtrlType, byte pIOData[]) {
            AVIOCtrlHead stIOCtrlHead = new AVIOCtrlHead();
            Ex_IOCTRLPlayRecordResp stPlayResp;
            byte[] data;

            stIOCtrlHead.setData(pIOData, 0);
            Log.v("hsc", "myDoIOCtrl = " + stIOCtrlHead.getIOCtrlType());
            // Rejects sizes that would read past the buffer.
            if (stIOCtrlHead.getDataSize() < 0 || stIOCtrlHead.getDataSize() > pIOData.length - 16)
                return;
            // The payload follows the 16-byte header
            switch (stIOCtrlHead.getIOCtrlType()) {
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_PUSH_CamIndex:
                    int nCamIndex;
                    if (stIOCtrlHead.getDataSize() < 4)
                        break;
                    // Little-endian camera index in the first 4 body bytes.
                    nCamIndex = Packet.byteArrayToInt_Little(pIOData, 16);
                    System.out.println("AUTH_AV_IO_Proto.IOCTRL_TYPE_PUSH_CamIndex, nCamIndex=" + nCamIndex);
                    m_nCurCamIndex = nCamIndex;
                    updateAVListenerInfo(STATUS_INFO_CAM_INDEX_FROM_DEV, 0, nCamIndex);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_DOWNLOAD_EVENT_RESP: {
                    // Cancels the timeout posted by requestDownloadEvent.
                    handler.removeCallbacks(downloadTimeout);
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());

                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_DOWNLOAD_EVENT_RESP, data);
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_DEVINFO_RESP: // 获取设备基本信息
                    // At least 56 bytes are needed for the info structure.
                    if (stIOCtrlHead.getDataSize() < 56)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    stDevInfo = new Ex_IOCTRLDeviceInfoResp();
                    stDevInfo.setData(data, 0);
                    strModelOfDevInfo = stDevInfo.getModel();
                    // The model string sets mParam's model number used by the feature checks.
                    mParam.parseModel(strModelOfDevInfo);

                    System.out.println("IOCTRL_TYPE_DEVINFO_RESP, strModelOfDevInfo=" + strModelOfDevInfo + " dev_id=" + m_devID);

                    // Manual recording counts as available when the device reports a nonzero
                    // total.
                    m_bManuRecStatus =  stDevInfo.getTotal() > 0;

                    String strFWVersion = stDevInfo.getFWVersion().replace(".", "");
                    if (strFWVersion.length() == 4) {
                        strFWVersion = strFWVersion.substring(0, 3) + "0" + strFWVersion.substring(3, 4);
                    }
                    int nFWVersion = Integer.parseInt(strFWVersion);
                    if (nFWVersion >= 10500) {
                        b_new_firmware = true;
                    } else {
                        b_new_firmware = false;
                    }

                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_DEVINFO_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP: // 录像
                {
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;

                    if(stIOCtrlHead.getDataSize() < 12)
                        break;

                    // Needs 12 body bytes for command and file size.
                    stPlayResp = new Ex_IOCTRLPlayRecordResp(pIOData, 16);
                    int state = stPlayResp.getCmd();

                    Log.d(TAG, this + ", AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP@" + Integer.toHexString(state));

                    // Download start creates the file writer with the size the device announced;
                    // end or cancel joins the receive and download threads through
                    // manuel_stopDownload, on this control thread.
                    if (state == AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_START) {
                        m_bDownloadEnd = false;
                        if (m_threadDownload == null) {
                            m_threadDownload = new ThreadDownload(stPlayResp.getFileSize());
                            m_threadDownload.start();
                        }
                    }
                    else if (state == AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_END) {
                        m_bDownloadEnd = true;
                        manuel_stopDownload(false);
                    }
                    else if (state == AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_CANCEL) {
                        manuel_stopDownload(false);
                    }
                    else if (state == AUTH_AV_IO_Proto.IOCTRL_RECORD_PLAY_START) {
                        // For mp4 models playback is also written to a file, so play start and end
                        // drive the writer as download start and end do.
                        if(getVideoSubName().equals(".mp4")){
                            m_bDownloadEnd = false;
                            if (m_threadDownload == null) {
                                m_threadDownload = new ThreadDownload(stPlayResp.getFileSize());
                                m_threadDownload.start();
                            }
                        }
                    }else if (state == AUTH_AV_IO_Proto.IOCTRL_RECORD_PLAY_END) {
                        if(getVideoSubName().equals(".mp4")){
                            m_bDownloadEnd = true;
                        }
                    }


                    // For mp4 models the download-end reply is not passed on to listeners.
                    if(getVideoSubName().equals(".mp4") && state == AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_END){
                        break;
                    }

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP, data);
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_LISTEVENT_RESP:
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;

                    if(stIOCtrlHead.getDataSize() < 12)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_LISTEVENT_RESP, data);
                    System.out.println("LISTEVENT RESP DataSize="
                            + data.length);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_EVENT_NOTIFY:
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;

                    if(stIOCtrlHead.getDataSize() < 24)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    // Counts the event; resetEventCount clears the count.
                    mEventReportedCount++;
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_EVENT_NOTIFY, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_ON_OFF_VALUE_RESP:
                    // Switch bytes: body bytes 0, 1, 3, 4 and 6 (offsets 16 to 22) give email
                    // alert, event notify, auto delete, soft AP and Wi-Fi control; body byte 2 is
                    // not read, so m_bManuRecStatus keeps its value. Listeners get null and read
                    // the getters.
                    if(stIOCtrlHead.getDataSize() <=0 || stIOCtrlHead.getDataSize() < 8)
                        break;
                    m_bEmailAlert = pIOData[16] != (byte)0x00;

                    m_bEventNotify = pIOData[17] != (byte)0x00;

                    m_bAutoDelRec = pIOData[19] != (byte) 0x00;

                    m_bSoftAP = pIOData[20] != (byte) 0x00;

                    m_bWifiCtrl = pIOData[22] != (byte) 0x00;
                    DebugName.Debug(DebugName.EXTERNAL_WIFI_ON_OFF, "IOCTRL_TYPE_GET_ON_OFF_VALUE_RESP", "P2PDEV", "m_bWifiCtrl=" + m_bWifiCtrl);

                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_ON_OFF_VALUE_RESP,null);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_SETPASSWORD_RESP:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_SETPASSWORD_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_VIDEO_PARAMETER_RESP:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_VIDEO_PARAMETER_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_LISTWIFIAP_RESP:
                    if (stIOCtrlHead.getDataSize() < 4)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_LISTWIFIAP_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_SETWIFI_RESP:
                    if (stIOCtrlHead.getDataSize() < 4)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_SETWIFI_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GETMOTIONDETECT_RESP:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GETMOTIONDETECT_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_FORMATEXTSTORAGE_RESP:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_FORMATEXTSTORAGE_RESP, data);
                    break;
                case 46:
                    // Literal types in this switch are passed through with their own minimum
                    // sizes.
                    if (stIOCtrlHead.getDataSize() < 264)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(46, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_AUTH_ADMIN_PASSWORD_RESP:
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;
                    if(stIOCtrlHead.getDataSize() < 8)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    // This reply also raises the event counter.
                    mEventReportedCount++;
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_AUTH_ADMIN_PASSWORD_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_ADMIN_PASSWORD_RESP:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_ADMIN_PASSWORD_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_TIMEZONE_RESP:
                    if (stIOCtrlHead.getDataSize() < 16)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_TIMEZONE_RESP, data);
                    break;
                case 68:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(68, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_APNS_SERVER_PUSH_RESP:
                    if (stIOCtrlHead.getDataSize() < 1)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_APNS_SERVER_PUSH_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_RVDP_MELODY_VOLUME_RESP: {
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_RVDP_MELODY_VOLUME_RESP, data);
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_MOTION_SENSITIVITY_RESP:
                    if (stIOCtrlHead.getDataSize() < 2)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_MOTION_SENSITIVITY_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_DEVICE_CUSTOM_INFO_RESP:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_DEVICE_CUSTOM_INFO_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_SEND_FIRMWARE_IMAGE_STATUS_RESP:
                    if (stIOCtrlHead.getDataSize() < 40)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_SEND_FIRMWARE_IMAGE_STATUS_RESP, data);
                    break;

                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_ONET_DEVINFO_RESP: // 获取网络基本信息
                    System.out.println("P2PDev IOCTRL_TYPE_GET_ONET_DEVINFO_RESP updateRecvIOCtrl datasize=" + stIOCtrlHead.getDataSize());
                    if(stIOCtrlHead.getDataSize() <= 0 || stIOCtrlHead.getDataSize() < 32)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_ONET_DEVINFO_RESP, data);
                    Ex_IOCTRLGetOnetDevInfoResp stOnetresp = new Ex_IOCTRLGetOnetDevInfoResp(data,0);

                    System.out.println("P2PDev.IOCTRL_TYPE_GET_ONET_DEVINFO_RESP, dev_id:"+dev_id1+"\nUser Login:"+stOnetresp.getUser_login()+"\nUser Active:"+stOnetresp.getUser_active()+"\nSD file count:"+stOnetresp.getSD_file_count()+"\nSD overwrite count:"+stOnetresp.getSD_overwrite_count()+"\nNet Lan IP:"+stOnetresp.getNetLanIP()+"\nNet Wan IP:"+stOnetresp.getNetWanIP());
                    break;

                case AUTH_AV_IO_Proto.IOCTRL_TYPE_REMOVE_EVENTLIST_RESP:
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;
                    if(stIOCtrlHead.getDataSize() < 12)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_REMOVE_EVENTLIST_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_REMOVE_EVENT_RESP:
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;
                    if(stIOCtrlHead.getDataSize() < 12)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_REMOVE_EVENT_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_UPGRADE_FIRMWARE_RESP:
                    System.out.println("IOCTRL_TYPE_UPGRADE_FIRMWARE_RESP, datasize=" + stIOCtrlHead.getDataSize());
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_UPGRADE_FIRMWARE_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_TIMESTAMP_SWITCH_RESP:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_TIMESTAMP_SWITCH_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_TIMESTAMP_SWITCH_RESP:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_TIMESTAMP_SWITCH_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_VIDEO_BRIGHTNESS_RESP:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_VIDEO_BRIGHTNESS_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_RVDP_GATE_DOOR_RESP: {
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_RVDP_GATE_DOOR_RESP, data);
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_RVDP_MELODY_TRACK_RESP: {
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_RVDP_MELODY_TRACK_RESP, data);
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_RVDP_SWITCH_STATUS_RESP:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_RVDP_SWITCH_STATUS_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_MOTION_MASK_RESP:
                    if (stIOCtrlHead.getDataSize() < 16)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_MOTION_MASK_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_MOTION_MASK_RESP:
                    if (stIOCtrlHead.getDataSize() < 16)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_MOTION_MASK_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_PICTURE_RESP: {
                    handler.removeCallbacks(downloadTimeout);
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_PICTURE_RESP, data);
                }
                break;

                case 177:
                case 179:
                case 181: {
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                }
                break;

                case AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_ARM_RESP:
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_ARM_RESP:
                    // 44 bytes (5 + 39) are needed for Ex_IOCTRLArmSetting; set and get replies
                    // both refresh the cached armed state.
                    if (stIOCtrlHead.getDataSize() < 5 + 39)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    Ex_IOCTRLArmSetting mArmSetting = new Ex_IOCTRLArmSetting(data);
                    m_bArmed = mArmSetting.getEnable();
                    bArmedReceived = true;
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    break;

                case AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_START_RESP: // 开始接收视频
                    // The flag stops the resends, and for OV-series devices the retry timer is
                    // also cancelled through the handler.
                    videoStartResp = true;
                    receiveVideoStartResponse(isAvCommandRetrySupported());
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());

                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_START_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_STOP_RESP: // 结束接收视频
                    videoStopResp = true;
                    receiveVideoStopResponse(isAvCommandRetrySupported());
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_STOP_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_START_RESP: // 开始接收音频信息
                    audioStartResp = true;
                    receiveAudioStartResponse(isAvCommandRetrySupported());
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_START_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_STOP_RESP: // 停止接收音频信息
                    audioStopResp = true;
                    receiveAudioStopResponse(isAvCommandRetrySupported());
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_STOP_RESP, data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_SPEAKER_START_RESP: // 开始对讲
                    intercomThreadStart();

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_SPEAKER_START_RESP, data);
                    break;

                case 197:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    break;
                case 201:
                    if (stIOCtrlHead.getDataSize() < 16)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    break;
                case 203:
                    DebugName.Debug(DebugName.EXTERNAL_WIFI_ON_OFF, "SETWIFI_EXTERN_RESP", "P2PDev");
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    break;
                case 204:
                    // Type 204 also counts as a video start response and type 205 as an audio
                    // start response for the retry timers.
                    videoStartResp = true;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    break;
                case 205:
                    audioStartResp = true;
                    DebugName.Debug(DebugName.EXTERNAL_WIFI_ON_OFF, "GETWIFI_EXTERN_RESP", "P2PDev");
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_POWER_TYPE_RESP:
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_EXT_SETTING_RESP:
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_UPLOAD_FILE_START_RESP:
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_UPLOAD_FILE_TRANSFER_RESP:
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_UPLOAD_START_FW_UPGRADE_RESP: {
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                }
                break;
                default:
                    break;
            }
        }

		@Override
		public String toString() {
			return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
		}
    }

	/**
	 * 获取一个byte中的16进制表示
	 * 
	 * @param raw
	 *            byte数组
	 * @return byte数组中的16进制表示
	 */
	public static String getHex(byte[] raw, int pos, int size) {
		// Example: bytes 0x0A and 0xFF from pos 0 with size 2 give "0A FF ". nLen only sizes the
		// builder; the loop reads size bytes from pos, so pos + size has to stay within the array.
		if (raw == null) {
			return null;
		}
		int nLen = raw.length;
		nLen = nLen > size ? size : nLen;

		StringBuilder hex = new StringBuilder(2 * nLen);
		for (int kk = pos, num = pos + size; kk < num; kk++) {
			hex.append(HEXES.charAt((raw[kk] & 0xF0) >> 4)).append(HEXES.charAt((raw[kk] & 0x0F))).append(" ");
		}
		return hex.toString();
	}

	/**
	 * Drains the video FIFO and shows frames: with hardware decoding on live view frames go to the
	 * surface, otherwise H264Codec decodes into an RGB565 buffer that is copied into a bitmap for
	 * the listeners. It also ends single-picture grabs and paces software playback by device
	 * timestamps.
	 */
	class ThreadPlayVideo extends Thread {
		private final int COE_BIG = 10;
		private final int COE_SMALL = 6;
		volatile boolean bPlaying = true;
		long mTick1 = 0;
		long recordingTick = 0;

		AVFrameHead stFrameHead = new AVFrameHead();
		boolean bFirstFrame_video = true;
		int[] out_4para = new int[4];
		/**
		 * 1920 * 1080 * 2 = 4,147,200 bytes, room for one 1080p frame at 2 bytes per RGB565 pixel.
		 */
		public static final int MAX_FRAMEBUF = 1920 * 1080 * 2;
		byte[] out_bmp565 = new byte[MAX_FRAMEBUF];

		int bmpWidth = 0;
		int bmpHeight = 0;
		int bmpSizeInBytes = 0;
		/**
		 * Placeholder until the decoder reports a size; the same bitmap is then refilled for every
		 * frame of that size.
		 */
		Bitmap bmpLast = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
		ByteBuffer bytBuffer = ByteBuffer.wrap(out_bmp565);

		/**
		 * Local clock and device timestamp of the reference frame for pacing; both reset on pause
		 * or when either goes backward.
		 */
		long m_nFirstTickLocal_video = 0;
		long m_nTick2_video = 0;

		long m_nFirstTimestampDevice_video = 0;
		long nLastDevTimeStamp = 0;

		/**
		 * Counts empty polls during a single-picture grab.
		 */
		int fifoempty_count = 0;
		int recordingStatus = 0;

		private boolean isHD = false;

		@Override
		public void run() {
			super.run();
			decodeVideo();
		}

		void decodeVideo() {
			byte[] videoData = null;
			getIFrame = false;
			bytBuffer.clear();
			while (m_bRunning && bPlaying) {
				DebugName.Debug(DebugName.VIDEO_DISPLAY, "decodeVideo", "P2PDev",
						"m_fifoVideo.isEmpty()=" + m_fifoVideo.isEmpty());
				if (m_fifoVideo.isEmpty()) {
					if (m_bPlaybackEnd && m_nAVDataChannel == 3) // 回放结束
					{
						updateAVListenerInfo(OM_IOCTRL_RECORD_PLAY_END, 0, 0);
					} else {
						if (!m_bGetRealPic)
							try {
								Thread.sleep(4);
								continue;// 没有数据,则睡眠4毫秒
							} catch (InterruptedException e) {
								e.printStackTrace();
								continue;
							}
						if (fifoempty_count <= 150)
						{
							fifoempty_count++;
							try {
								Thread.sleep(20); // 没有数据,则睡眠20毫秒
								continue;
							} catch (InterruptedException e) {
								e.printStackTrace();
								continue;
							}
						} else {
							// 取图超时,停止取图并通知
							System.out.println("P2PDrv.ThreadPlayVIdeo, Get One Picture Timeout(1.5s) dev_id:" + dev_id1);
							new Thread(new Runnable()  
					        {  
					            public void run()  
					            {  
					            	stopGetOnePicFromRealStream();
					            }  
					        }).start(); 
							updateAVListenerInfo(OM_GET_ONE_PIC_TIMEOUT, 0, 0);
						}
					}
					break;
				} else {
					fifoempty_count = 0;
					if (m_bPlaybackPause) {
						if (m_nAVDataChannel == 3) // 回放暂停状态
						{
							m_nFirstTimestampDevice_video = 0;
							try {
								Thread.sleep(6);
								continue;
							} catch (InterruptedException e) {
								e.printStackTrace();
								continue;
							}
						}
					}
					if (mTick1 == 0) {
						mTick1 = System.currentTimeMillis();
					}

					if (recordingTick == 0) {
						recordingTick = System.currentTimeMillis();
					}
					videoData = m_fifoVideo.removeHead();
					DebugName.Debug(DebugName.VIDEO_DISPLAY, "decodeVideo", "P2PDev",
							"videoData!=null?" + (videoData != null) + " bPlaying=" + bPlaying);
					if (videoData != null && bPlaying)// 从队列中取出了一帧数据
					{
						synchronized (m_syncObj) {
							myDoVideoData(m_handleSession, videoData);
						}
					}
					if (m_bGetRealPic && getIFrame) {
						break;
					}
				}
			}

			if (HwH264Decoder.isUseHardwareDecoer()) {
				getDecoder().uninit();
				m_decoder = null;
			}
		}

		/**
		 * 根据队列中的帧数计算时间系数
		 * 
		 * @param size
		 * @return
		 */
		int getTimeCoefficient(int size) {
			int coef = 1000;
			if (size > COE_BIG) {
				coef = 1000 - (size - COE_BIG) * 100;
			} else if (size < COE_SMALL) {
				coef = 1000 + (COE_SMALL - size) * 1000;
			}
			return (coef > 0 ? coef : 0);
		}

		// 停止视频解码
		public void stopThread() {
			bPlaying = false;
			try {
				if (isAlive()) {
					try {
						join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (NullPointerException e) {
			}
			byte[] pVideo = null;
			while (!m_fifoVideo.isEmpty()) {
				pVideo = m_fifoVideo.removeHead();

				if (pVideo == null)
					continue;

				pVideo = null;
			}
		}

		private void myDoVideoData(int handleSession, byte[] pAVData) {
			DebugName.Debug(DebugName.VIDEO_DISPLAY, "myDoVideoData", "P2PDev", "pAVData=" + pAVData.length);

			stFrameHead.setData(pAVData, 0);

			recordingStatus |= stFrameHead.isRemoteRecording();
			long tick2 = System.currentTimeMillis();

			if (tick2 - recordingTick > 500 || bFirstFrame_video) {
				recordingTick = tick2;
				updateAVListenerInfo2(STATUS_INFO_REMOTE_RECORDING, 0, stFrameHead.isRemoteRecording());
				recordingStatus = 0;
			}

			DebugName.Debug(DebugName.VIDEO_DISPLAY, "myDoVideoData", "P2PDev",
					"!m_bGetRealPic=" + (!m_bGetRealPic) + " (tick2-mTick1)>3000=" + (tick2 - mTick1 > 3000)
							+ " bFirstFrame_video=" + bFirstFrame_video);
			if (!m_bGetRealPic && (tick2 - mTick1 > 3000 || bFirstFrame_video)) {
				mTick1 = tick2;// 每隔3秒上报一次通道信息和分辨率

				updateAVListenerInfo(STATUS_INFO_AV_ONLINENUM, stFrameHead.getOnlineNum(), m_nConnMode);

				updateAVListenerInfo(STATUS_INFO_AV_RESOLUTION, bmpWidth, bmpHeight);

				if (bmpHeight <= 480) {
					isHD = false;
				} else {
					isHD = true;
				}
			}

			switch (stFrameHead.getCodecID()) {
			case AUTH_AV_IO_Proto.CODECID_V_H264:
				if (bFirstFrame_video && stFrameHead.getFlag() != 0)
					break;// wait for I frame

				if (bFirstFrame_video) {
					int m_nInitHwH264Decoder = -1;
					if (!m_bGetRealPic && HwH264Decoder.isUseHardwareDecoer()
							&& m_nAVDataChannel != 3) {
						m_nInitHwH264Decoder = 1;
						initHwH264Decoder();
					} else {
						m_nInitHwH264Decoder = H264Codec.InitCodec((byte) 1);
					}
					if (m_nInitHwH264Decoder < 0)
						break;
					bFirstFrame_video = false;
				}

				if (stFrameHead.getFlag() == 0) {
					frameIndex = 0;
				} else {
					frameIndex = (frameIndex + 1) % 20;
				}

				if (bNeedDropPFrame) {// 需要丢帧
					boolean dropFrame = false;
					if (isHD) {
						if (m_fifoVideo.getNum() >= 4) {
							dropFrame = true;
						}
					} else {
						if (m_fifoVideo.getNum() >= 10) {
							dropFrame = true;
						}
					}

					if (dropFrame) {
						if ((m_fifoVideo.getNum() + frameIndex) % 21 > frameIndex)
						{
							m_fifoVideo.removeRemainCount(2);
							frameIndex = (m_fifoVideo.getNum() + frameIndex) % 21 - 2;
						} else if ((m_fifoVideo.getNum() + frameIndex) % 21 == 0)
						{
							m_fifoVideo.removeRemainCount(2);
							frameIndex = 19;
						} else {
							int remainFrameCount = m_fifoVideo.getNum()
									- (m_fifoVideo.getNum() + frameIndex) % 21;
							m_fifoVideo.removeRemainCount(remainFrameCount);
							frameIndex = (m_fifoVideo.getNum() + frameIndex) % 21 - remainFrameCount;
						}
					}
				}

				int consumed_bytes = 0;
				int nFrameSize = stFrameHead.getDataSize();
				if (nFrameSize > pAVData.length - 16) {
					nFrameSize = pAVData.length - 16;
				}
				if (stFrameHead.getFlag() == 0) {
					getIFrame = true;
				}

				// 去掉16字节的帧头
				System.arraycopy(pAVData, 16, pAVData, 0, (pAVData.length - 16));
				do {
					if (nFrameSize <= 0)
						break;

					if (HwH264Decoder.isUseHardwareDecoer() && m_nAVDataChannel == 1) {

						getDiffTimeStamp();

						if (isGetRealPic() && getIFrame) {
							snapshot = decodeSnapshot(pAVData, nFrameSize);
							new Thread(new Runnable()  
					        {  
					            public void run()  
					            {  
					            	stopGetOnePicFromRealStream();
					            }  
					        }).start(); 
							updateAVListenerInfo(OM_GET_ONE_PIC_FROM_STREAM, 0, 0);
							break;
						} else {

							DebugName.Debug(DebugName.VIDEO_DISPLAY, "CODECID_V_H264", "P2PDev", "getIFrame=" + getIFrame);
							if (getIFrame) {

								getDecoder().decodeFrame(pAVData, stFrameHead.getTimeStamp());
								int width = getDecoder().getWidth();
								int height = getDecoder().getHeight();
								if (width > 0 && height > 0) {
									updateAVListenerInfo(STATUS_INFO_AV_RESOLUTION, width, height);
								}
								updateAVListenerInfo(STATUS_INFO_GET_FRAME, 0,
										getDecoder().getDecodeOutputCount());
								updateAVListenerVFrame(null);
							}
							consumed_bytes = nFrameSize;
						}
					} else {
						consumed_bytes = H264Codec.H264Decode(out_bmp565, pAVData, nFrameSize, out_4para);

						if (consumed_bytes < 0) {
							nFrameSize = 0;
							break;
						}

						if (!m_bRunning || !bPlaying)
							break;

						if (out_4para[0] > 0) {
							if (out_4para[2] > 0 && out_4para[2] != bmpWidth)
							{
								if (bmpWidth != 0) {
									H264Codec.H264Decode(out_bmp565, pAVData, nFrameSize, out_4para);
								}

								bmpWidth = out_4para[2];
								bmpHeight = out_4para[3];
								bmpSizeInBytes = bmpWidth * bmpHeight * 2;

								bmpLast = null;
								bmpLast = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.RGB_565);
								bytBuffer = ByteBuffer.wrap(out_bmp565, 0, bmpSizeInBytes);

								frameWidth = bmpWidth;
								frameHeight = bmpHeight;

								DebugName.Debug(DebugName.VIDEO_DISPLAY, "CODECID_V_H264", "P2PDev",
										"!m_bGetRealPic=" + (!m_bGetRealPic));
								if (!m_bGetRealPic) {
									updateAVListenerInfo(STATUS_INFO_AV_RESOLUTION, bmpWidth, bmpHeight);
								}
							}

							long nDiffTimeStamp = getDiffTimeStamp();
							if (!m_bGetRealPic && nDiffTimeStamp < 3000) {
								for (int kk = 0; kk < nDiffTimeStamp; kk++) {
									if (!m_bRunning || !bPlaying)
										break;
									try {
										Thread.sleep(1);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}

							bytBuffer = ByteBuffer.wrap(out_bmp565, 0, bmpSizeInBytes);
							bmpLast.copyPixelsFromBuffer(bytBuffer);

							if (m_nAVDataChannel != 3 && stFrameHead.getFlag() == 0) {
								snapshot = bmpLast;
							}

							if (m_bGetRealPic && getIFrame) {
								new Thread(new Runnable()  
						        {  
						            public void run()  
						            {  
						            	stopGetOnePicFromRealStream();
						            }  
						        }).start(); 
								updateAVListenerInfo(OM_GET_ONE_PIC_FROM_STREAM, 0, 0);
								break;
							}
							updateAVListenerVFrame(bmpLast);
							updateAVListenerInfo(STATUS_INFO_GET_FRAME, 0, 0);
						}
					}

					nFrameSize -= consumed_bytes;
					if (nFrameSize > 0) {
						System.arraycopy(pAVData, consumed_bytes, pAVData, 0, nFrameSize);
					} else {
						nFrameSize = 0;
					}
				} while (m_bRunning && bPlaying);
				break;
			default:
				break;
			}
		}

		private long getDiffTimeStamp() {
			long nCurDevTimeStamp = stFrameHead.getTimeStamp();
			m_nTick2_video = System.currentTimeMillis();
			if (m_nFirstTimestampDevice_video == 0 || m_nFirstTickLocal_video == 0) {
				m_nFirstTimestampDevice_video = nCurDevTimeStamp;
				m_nFirstTickLocal_video = m_nTick2_video;
			}
			if (m_nTick2_video < m_nFirstTickLocal_video || nCurDevTimeStamp < m_nFirstTimestampDevice_video) {
				m_nFirstTimestampDevice_video = nCurDevTimeStamp;
				m_nFirstTickLocal_video = m_nTick2_video;
			}
			if (m_nAVDataChannel == 3 && nCurDevTimeStamp == nLastDevTimeStamp)
				nCurDevTimeStamp = nCurDevTimeStamp + 45;// 回放用

			nLastDevTimeStamp = nCurDevTimeStamp;

			long nDiffCurDev = nCurDevTimeStamp - m_nFirstTimestampDevice_video;

			long nDiffLocalts = m_nTick2_video - m_nFirstTickLocal_video;

			long nDiffTimeStamp = nDiffCurDev - nDiffLocalts;
			return nDiffTimeStamp;
		}

		/*
		 * 用软解码解出一帧作为快照
		 */
		private Bitmap decodeSnapshot(byte[] avDataNoFrameHead, int avDataSize) {
			if (avDataNoFrameHead == null) {
				return null;
			}
			int MAX_FRAMEBUF = 1920 * 1080 * 2;
			int[] out_4para = new int[4];
			byte[] out_bmp565 = new byte[MAX_FRAMEBUF];
			ByteBuffer bytBuffer = ByteBuffer.wrap(out_bmp565);
			Bitmap bmpLast = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
			int bmpWidth = 0;
			int bmpHeight = 0;
			int bmpSizeInBytes = 0;
			int consumed_bytes = 0;

			if (H264Codec.InitCodec((byte) 1) < 0)
				return bmpLast;

			consumed_bytes = H264Codec.H264Decode(out_bmp565, avDataNoFrameHead, avDataSize, out_4para);
			if (consumed_bytes < 0) {
				return bmpLast;
			}

			if (out_4para[0] > 0) {
				if (out_4para[2] > 0 && out_4para[2] != bmpWidth)
				{
					if (bmpWidth != 0) {
						H264Codec.H264Decode(out_bmp565, avDataNoFrameHead, avDataSize, out_4para);
					}

					bmpWidth = out_4para[2];
					bmpHeight = out_4para[3];
					bmpSizeInBytes = bmpWidth * bmpHeight * 2;

					bmpLast.recycle();
					bmpLast = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.RGB_565);
					bytBuffer = ByteBuffer.wrap(out_bmp565, 0, bmpSizeInBytes);
					updateAVListenerInfo(STATUS_INFO_AV_RESOLUTION, bmpWidth, bmpHeight);
				}

				bytBuffer = ByteBuffer.wrap(out_bmp565, 0, bmpSizeInBytes);
				bmpLast.copyPixelsFromBuffer(bytBuffer);
			} else {
				Log.e(TAG, "Decode snapshot raw data failure....");
			}
			H264Codec.UninitCodec();
			return bmpLast;
		}
		
		@Override
		public String toString() {
			return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
		}
	}

	class ThreadPlayAudio extends Thread {
		private final int MAX_AUDIO_BUF_NUM = mParam.isRVDP() ? 8 : 25;
		private final int MIN_AUDIO_BUF_NUM = 1;
		private final int MAX_AUDIOBUF = mParam.isRVDP() ? 2 * 1024 : 4200;
		private final int ADPCM_ENCODE_BYTE_SIZE = 160;
		private final int ADPCM_DECODE_BYTE_SIZE = 640;
		byte[] pRaw = new byte[MAX_AUDIOBUF];
		byte[] bufTmp = new byte[ADPCM_DECODE_BYTE_SIZE];
		AVFrameHead stFrameHead = new AVFrameHead();
		volatile boolean bPlaying = true;
		long m_nFirstTickLocal_audio = 0;
		long m_nTick2_audio = 0;
		long m_nFirstTimestampDevice_audio = 0;
		int nNoPlayCount = 0;

		@Override
		public void run() {
			byte[] audioData  = null;
			boolean bFirst = true;
			int nAudioDataSize = 0;
			int nAudioFIFONum =0;
			int nAUDIO_BUF_NUM = MAX_AUDIO_BUF_NUM;			
			long nTimestamp = 0;
			System.out.println("----ThreadPlayAudio going...");
			while (m_bRunning && bPlaying) {
				if (dropAudioData) {
					m_fifoAudio.removeAll();
					continue;
				}
				
				nAudioFIFONum = m_fifoAudio.getNum();
				boolean isOV = isOvSerial();
				if (!isOV) {
					if (nAudioFIFONum < nAUDIO_BUF_NUM) {						//buffering
						if (nAUDIO_BUF_NUM == MIN_AUDIO_BUF_NUM) {
							nAUDIO_BUF_NUM = MAX_AUDIO_BUF_NUM;					//resume
						}
						
						try {
							Thread.sleep(4);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						Arrays.fill(bufTmp, (byte)0);
						if (m_AudioTrack != null) {
							if (m_AudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
								m_AudioTrack.write(bufTmp, 0, bufTmp.length);
							}
						}
						continue;
					} 
					nAUDIO_BUF_NUM = MIN_AUDIO_BUF_NUM;							//min buffer
				}
				
				if (m_bPlaybackPause && m_nAVDataChannel == 3) {
					try {
						Thread.sleep(6);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				
				audioData = m_fifoAudio.removeHead();
				if (audioData != null && audioData.length >= 16) {
					stFrameHead.setData(audioData, 0);
					if (bFirst) {
						deinitAudioDev();
						bFirst = false;
						boolean bRet = false;
						if (isOvSerial()) {
							bRet = initAudioDev(16000, 0, 1);
						} else {
							if (mParam.getModel() == 4 || mParam.getModel() == 10) {
								bRet = initAudioDev(8000, stFrameHead.getAdpcmPreSample(), 1);
							} else {
								bRet = initAudioDev(8000, 0, 1);
							}
						}
						if (bRet) {
							m_AudioTrack.play();
						}
						System.out.println("--initAudioDev(.)="+bRet + ",AdpcmPreSample="+stFrameHead.getAdpcmPreSample() + ",AudioIndex="+stFrameHead.getAdpcmAudioIndex());
						AdpcmCodec.resetDecoder(stFrameHead.getAdpcmPreSample(), stFrameHead.getAdpcmAudioIndex());
					}
					nAudioDataSize = audioData.length - 16;
					System.arraycopy(audioData, 16, audioData, 0, nAudioDataSize);
					nTimestamp = stFrameHead.getTimeStamp();
						myDoAudioData(m_handleSession, stFrameHead.getCodecID(), nTimestamp, audioData, nAudioDataSize);					
				}
			}

			System.out.println("===ThreadPlayAudio exit. 3");
			if (m_AudioTrack != null && m_AudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				try {
					m_AudioTrack.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					return;
				}
				m_AudioTrack.flush();
			}
			System.out.println("===ThreadPlayAudio exit. 4");
		}

		public void stopThread() {
			bPlaying = false;
			try {
				boolean alive = isAlive(); 	
				if (alive) {
					try {
						join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (NullPointerException e) {

			}
			
			byte[] pAudio = null;
			while (!m_fifoAudio.isEmpty()) {
				pAudio = m_fifoAudio.removeHead();
				pAudio = null;
			}
		}

		private void myDoAudioData(final int handleSession, final int nCodecID, long nDevTimestamp, byte[] bytAudioData, int nAudioDataSize) {
			switch (nCodecID) {
			case AUTH_AV_IO_Proto.CODECID_A_ADPCM:
				int nSize = 0;
				int nLeft = nAudioDataSize;
				for (int i = 0; i < nAudioDataSize / ADPCM_ENCODE_BYTE_SIZE; i++) {
					nLeft = nAudioDataSize - i * ADPCM_ENCODE_BYTE_SIZE;
					// Shifts the current block to offset 0, because decode always reads from the
					// start of the array. After the first shift the next block sits right behind it.
					System.arraycopy(bytAudioData, i == 0 ? 0 : ADPCM_ENCODE_BYTE_SIZE, bytAudioData, 0, nLeft);
					AdpcmCodec.decode(bytAudioData, ADPCM_ENCODE_BYTE_SIZE, bufTmp);
					if (nSize + ADPCM_DECODE_BYTE_SIZE > pRaw.length) {
						m_AudioTrack.write(pRaw, 0, nSize);
						nSize = 0;
					}
					System.arraycopy(bufTmp, 0, pRaw, nSize, ADPCM_DECODE_BYTE_SIZE);
					nSize += ADPCM_DECODE_BYTE_SIZE;
				}
				m_AudioTrack.write(pRaw, 0, nSize);
				break;
			case AUTH_AV_IO_Proto.CODECID_A_PCM:
				if (isBiDirectionalIntercomSupported()) {
					if (aecEnabled) {
						AmplifyPCMData(bytAudioData, nAudioDataSize, 16, 2.5f);
					} else if (m_threadIntercom == null) {
						AmplifyPCMData(bytAudioData, nAudioDataSize, 16, 2.25f);
					}
				}
				m_AudioTrack.write(bytAudioData, 0, nAudioDataSize);
				break;
			default:
				break;
			}
		}

		private int AmplifyPCMData(byte[] pData, int nLen, int nBitsPerSample, float multiple) {
			int nCur = 0;
			long volum = 0;
			int minData = -32768;
			int maxData = 32767;
			if (16 == nBitsPerSample) {
				while (nCur < nLen) {
					volum = (pData[nCur] & 0x000000FF) | (pData[nCur + 1] << 8);
					volum = (long) (volum * multiple);
					if (volum > maxData) {
						volum = maxData;
					}
					if (volum < minData) {
						volum = minData;
					}
					pData[nCur] = (byte) (volum & 0x000000FF);
					pData[nCur+1] = (byte) ((volum >> 8) & 0x000000FF);
					nCur += 2;
				}
				return 0;
			} else {
				return 0;
			}
		}
	}

	class ThreadDownload extends Thread {
		volatile boolean bDownloading = false;
		long TOTAL_SIZE = 0;
		long videoCacheSize = 0;
		String utcName = ""; 
		String videoTemp = "";
		String videoName = "";
		
		public ThreadDownload(int fileSize) {
			TOTAL_SIZE = fileSize;
		}
		
        @Override
        public void run() {
            long nFIFONum = 0;
            RandomAccessFile raf = null;
            byte[] fileData = null;
            
            utcName = parseVideoName(m_playbackUTCTime);
            videoTemp = new StringBuilder(String.valueOf(utcName)).append(".tmp").toString();  
            videoName = new StringBuilder(String.valueOf(utcName)).append(getVideoSubName()).toString();
            Log.i(TAG, this + ", " + utcName + " size:" + TOTAL_SIZE + " waiting 0.5s");
            try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
            try {
            	File videoFile = new File(new StringBuilder(String.valueOf(getStoragePath())).append(videoName).toString());
                if( videoFile.exists() ) { 
                	videoFile.delete();
                }
                
            	File cacheFile = new File(new StringBuilder(String.valueOf(getStoragePath())).append(videoTemp).toString());
                if (cacheFile.exists()) {
        			cacheFile.delete();
        		} else {
        			cacheFile.getParentFile().mkdirs();
        			cacheFile.createNewFile();
        		}

                raf = new RandomAccessFile(cacheFile, "rws");
                if (TOTAL_SIZE > 0) {
                	raf.setLength(TOTAL_SIZE);
				}
				raf.seek(0);
                Log.v(TAG, new StringBuilder().append(this).append(" START, [").append(videoTemp).append("] Created ")
               		 .append("size=").append(TOTAL_SIZE).append(" FIFO count=").append(m_fifoFile.getNum()).toString());
			} catch (FileNotFoundException e) {
				Log.e(TAG, this + ", " + videoTemp + " FileNoteFound:" + e.toString());
			} catch (IOException e) {
				Log.e(TAG, this + ", " + videoTemp + " IOException:" + e.toString());
			}
			
            bDownloading = true;
            while (m_bRunning && bDownloading) {
            	nFIFONum = m_fifoFile.getNum();
            	if (nFIFONum > 0 && m_playbackUTCTime != 0) {
            		fileData = m_fifoFile.removeHead();
            		try {
						raf.write(fileData, 0, fileData.length);
						videoCacheSize += fileData.length;
					} catch (Exception e) {
						e.printStackTrace();
					}
            	} else {
            		try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
            	}
            }
            
            try {
                if (raf != null) {
                    raf.close();
                }
                Log.d(TAG, this + " Download complete FIFO receive " + m_fifoFile.getTotalReceiveByte() + " byte cache:" + videoCacheSize);
            } catch (IOException e) {
            	Log.e(TAG, this + " close file " + videoTemp + " IOException:" + e.toString());
            }
            
            // channel 4: download, channel 3: playback data
            if (m_nAVDataChannel == 4 ||
            		(getVideoSubName().equals(".mp4") && m_nAVDataChannel == 3)) {
            	Log.v(TAG, this + "Check receive data, content size:" + TOTAL_SIZE + " total receive:" + m_fifoFile.getTotalReceiveByte());
            	if (TOTAL_SIZE > 0) {
            		downloadVideoRenameOrDelete(videoCacheSize == TOTAL_SIZE);
            		if (m_nAVDataChannel == 4) {
            			byte[] data = new byte[12];
            			Arrays.fill(data, (byte) 0);
            			data[0] = (byte)(videoCacheSize == TOTAL_SIZE ? AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_END : AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_FAILURE);
            			updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP, data);
            		}
            	} else {
            		downloadVideoRenameOrDelete(m_bDownloadEnd);
        		}
            }
            
            m_threadRecvAVData = null;
            Log.d(TAG, this + " exit.");
        }
        
        private void downloadVideoRenameOrDelete(boolean bDownloadEnd) {
			if (bDownloadEnd) {
				renameDownloadVideo(videoTemp, videoName);
			} else {
				boolean deleteTempOK = deleteDownloadVideo(videoTemp);
				Log.v(TAG, videoTemp + " Delete temporary file:" + deleteTempOK);
			}
		}
        
        public String getVideoTempName() {
            return videoTemp;
        }
        
        public String getVideoName() {
            return videoName;
        }

        public void stopThread() {
            bDownloading = false;
            try {
    			boolean alive = isAlive();
    			if (alive) {
    				try {
    					join();
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    			}
    		} catch (NullPointerException e) {
    		}
            
            if (!m_fifoFile.isEmpty()) {
            	m_fifoFile.removeAll();
			}
        }
        
        @Override
        public String toString() {
            return new StringBuilder(this.getClass().getSimpleName()).append("@").append(Integer.toHexString(hashCode())).toString();
        }
	}
	
	class ThreadIntercom extends Thread {
		private static final int SAMPLE_RATE_IN_HZ = 8000;
		private static final int OV_SAMPLE_RATE_IN_HZ = 16000;
		volatile boolean bIntercoming = true;
		volatile boolean ending = false;
		int nMinBufSize = 0;
		int nReadBytes = 0;
		int nPackHead = 0;
		byte flag = 2;

		AcousticEchoCanceler canceler = null;
		NoiseSuppressor noiseSuppressor = null;
		AutomaticGainControl automaticGainControl = null;
			
		byte[] soundBuffer = new byte[1024];
		int soundBufferSize = 0;
		
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);// -19
			dropAudioData = !isBiDirectionalIntercomSupported();
			int audioBitrate = isOvSerial() ? OV_SAMPLE_RATE_IN_HZ : SAMPLE_RATE_IN_HZ;
			
			int audioPara = 0;
			soundBufferSize = 0;
			ImaAdpcmCodec.initEncoder();
			nMinBufSize = 
					AudioRecord.getMinBufferSize(audioBitrate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if (nMinBufSize < 2 * 1024) {
				nMinBufSize = 4 * 1024;
			}
			
			AudioRecord recorder = null;
			if (m_bRunning) {
				int audioSource = isBiDirectionalIntercomSupported() && aecEnabled ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
	            recorder = new AudioRecord(audioSource, audioBitrate, AudioFormat.CHANNEL_IN_MONO,
	            		AudioFormat.ENCODING_PCM_16BIT, nMinBufSize);
	            boolean hwFeatureEnable = !isBiDirectionalIntercomSupported() || aecEnabled;
	            if (isOvSerial()) {
	            		canceler = AcousticEchoCanceler.create(recorder.getAudioSessionId());
		            if ( canceler != null && AcousticEchoCanceler.isAvailable()) {
						  int retStatus = canceler.setEnabled(hwFeatureEnable);
						  Log.d("JswTest", "AcousticEchoCanceler retStatus = " + retStatus);
						  Log.d("JswTest", "AcousticEchoCanceler getEnabled = " + canceler.getEnabled());
					}
		          noiseSuppressor =NoiseSuppressor.create(recorder.getAudioSessionId());
		          if (noiseSuppressor != null && NoiseSuppressor.isAvailable()) {
					int retStatus = noiseSuppressor.setEnabled(hwFeatureEnable);
					Log.d("JswTest", "NoiseSuppressor retStatus = " + retStatus);
					Log.d("JswTest", "NoiseSuppressor getEnabled = " + noiseSuppressor.getEnabled());
	            			}
	            }
					
			automaticGainControl = AutomaticGainControl.create(recorder.getAudioSessionId());
			if (automaticGainControl != null && AutomaticGainControl.isAvailable() )
				{
			     int retStatus = automaticGainControl.setEnabled(hwFeatureEnable);
			     Log.d("JswTest", "AutomaticGainControl retStatus = " + retStatus);
			     Log.d("JswTest", "AutomaticGainControl getEnabled = " + automaticGainControl.getEnabled());
				}
		     recorder.startRecording();
			}
			
			byte[]  inBuf = null;
			byte[] outBuf = null;
			if (isOvSerial()) {
				inBuf = new byte[1024];
				outBuf = new byte[1024];
			} else {
				inBuf = new byte[640];
				outBuf = new byte[160];
			}
			
            while (m_bRunning && bIntercoming) {
            	nReadBytes = recorder.read(inBuf, 0, inBuf.length);
            	if (isBiDirectionalIntercomSupported()) {
            		if (aecEnabled) {
            			AmplifyPCMData(inBuf, nReadBytes, 16, 3.5f);
					} else {
						AmplifyPCMData(inBuf, nReadBytes, 16, 3f);
					}
				}
				
				if (nReadBytes > 0) {
					System.out.println(" recorder.read(..) nReadBytes=" + nReadBytes);
					if (isOvSerial()) {
						int ret = -1;
						int encLen = 0;
						while(nReadBytes > 0){
							int[] resArray = {0,0};
							ret = ImaAdpcmCodec.encode(inBuf, nReadBytes, outBuf, resArray);
							Log.v("intercom", "ret = " + ret + ",resArray[0] = " + resArray[0] + ",resArray[1] = " + resArray[1] +",nReadBytes = " + nReadBytes);
							encLen = resArray[0];
							System.arraycopy(inBuf, nReadBytes - resArray[1], inBuf, 0, resArray[1]);
							nReadBytes = resArray[1];
							if(encLen > 0){
								System.arraycopy(outBuf, 0, soundBuffer, soundBufferSize, encLen);
								soundBufferSize += encLen;
								if (soundBufferSize >= 768) {
									sendAudioDataToDevice(m_handleSession, soundBuffer, soundBufferSize, audioPara, flag);
									Log.d("JswP2P", "Send Audio ADPCM size=" + soundBufferSize);
									soundBufferSize = 0;
								}
							}	
						}
					} else {
						sendPCMAudioDataToDevice(m_handleSession, inBuf, nReadBytes, audioPara, flag);
					}
				}
				
            	if (!bIntercoming) {
            		break;
				}
            	
            	try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
            
            if (canceler != null) {
            	canceler.setEnabled(false);
            	canceler.release();
			}
            
            if (noiseSuppressor != null) {
            	 noiseSuppressor.setEnabled(false);
            	 noiseSuppressor.release();
			}
            
            if (automaticGainControl != null) {
            	 automaticGainControl.setEnabled(false);
            	 automaticGainControl.release();
			}
            
            if (recorder != null) {
				recorder.stop();
				recorder.release();
				recorder = null;
			}
			System.out.println("===ThreadIntercom exit.");
			
			ImaAdpcmCodec.deinitEncoder();
		}

		public void stopThread() {
			try {
				Thread.sleep(800);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			dropAudioData = false;
			bIntercoming = false;
			try {
				boolean alive = isAlive();
				if (alive) {
					try {
						join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (NullPointerException e) {
			}
			
			System.out.println("===ThreadIntercom stopThread");
		}
		
		int AmplifyPCMData(byte[] pData, int nLen, int nBitsPerSample, float multiple){
			int nCur=0;
			long volum=0;
			int minData = -32768;
			int maxData = 32767;

			if(16==nBitsPerSample)
			{
				while(nCur<nLen){
					volum = (pData[nCur] & 0x000000FF) | (pData[nCur + 1] << 8);
					volum = (long) (volum * multiple);
					if (volum > maxData) {
						volum = maxData;
					}
					if (volum < minData) {
						volum = minData;
					}
					pData[nCur] = (byte) (volum & 0x000000FF);
					pData[nCur+1] = (byte) ((volum>>8) & 0x000000FF);
					nCur += 2;
				}

				return 0;
			}else{
				return 0;
			}
		}
	}
	
    public boolean isOvSerial() {
		if (checkSensorCam(getDev_id1()) ||	checkDdv(getDev_id1())) {
			return true;
		}
		return false;
	}
    
    public boolean isSensorCam(){
    	return checkSensorCam(getDev_id1());
    }

    public boolean isDdv() {
        return checkDdv(getDev_id1());
    }

    public boolean isYaleDdv() {
        if (checkDdv(getDev_id1()) && this.deviceType != null &&
                this.deviceType.equalsIgnoreCase("RVDP-BS")) {
            return true;
        }
        return false;
    }

    public boolean isSupportMotionMask() {
        return this.mParam.isSupportMotionMask();
    }

    public boolean isSupportTimeStamp() {
        return this.mParam.isSupportTimeStamp();
    }

    public boolean isSupportFirmwareUpgradeByApp() {
        switch (this.mParam.getModel()) {
            case 3:
                return true;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                if (this.stDevInfo == null) {
                    DebugLog.v(TAG, "isSupportFirmwareUpgrade(): No data! ");
                    return false;
                }
                FWVersion minSupportedVersion = FWVersion.create(false, new byte[]{1, 0, 6, 2});
                if (this.stDevInfo.getFWVersionObj().compareTo(minSupportedVersion) != 1) {
                    DebugLog.v(TAG, new StringBuilder("isSupportFirmwareUpgrade(): Not support version! ").append(this.stDevInfo.getFWVersionObj()).toString());
                    return false;
                }
                FWVersion localImageVersion = FWVersion.create(false, new byte[]{1, 0, 8, 17});
                if (localImageVersion.compareTo(this.stDevInfo.getFWVersionObj()) == 1) {
                    return true;
                }
                DebugLog.i(TAG, new StringBuilder("isSupportFirmwareUpgrade(): This is the latest version! ").append(this.stDevInfo.getFWVersionObj()).toString());
                return false;
            default:
                DebugLog.v(TAG, new StringBuilder("isSupportFirmwareUpgrade(): Not support device! ").append(this.stDevInfo).toString());
                return false;
        }
    }

    public boolean isSupportFirmwareUpgradeAutomatically() {
        if (!this.mParam.isSupportFirmwareAutoUpgraid()) {
            return false;
        }
        if (this.stDevInfo == null) {
            DebugLog.v(TAG, "isSupportFirmwareUpgradeAutomatically(): No data! ");
            return false;
        }
        if (!this.stDevInfo.firmwareNeedUpgrade()) {
            DebugLog.i(TAG, new StringBuilder("isSupportFirmwareUpgradeAutomatically(): This is the latest version! ").append(this.stDevInfo.getFWVersionObj()).toString());
        }
        return this.stDevInfo.firmwareNeedUpgrade();
    }

    public String getCam_name() {
        return this.cam_name;
    }

    public void setCam_name(String cam_name) {
        this.cam_name = cam_name;
    }

    public String getDev_id1() {
        return this.dev_id1;
    }

    public void setDev_id1(String dev_id1) {
        this.dev_id1 = dev_id1;
    }

    public String getView_pwd() {
        return this.view_pwd;
    }

    public void setView_pwd(String view_pwd) {
        this.view_pwd = view_pwd;
    }

    public long get_id() {
        return this._id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public int getBatteryMode() {
        return this.batteryMode;
    }

    public Bitmap getSnapshot() {
        return this.snapshot;
    }

    public String getDownloadVideoTempName() {
        String video_name = "";
        if (this.m_threadDownload != null) {
            video_name = this.m_threadDownload.getVideoTempName();
        }
        return video_name;
    }

    public String getDownloadVideoName() {
        String video_name = "";
        if (this.m_threadDownload != null) {
            video_name = this.m_threadDownload.getVideoName();
        }
        return video_name;
    }

    public String getVideoSubName() {
        return this.mParam.getVideoSubName();
    }

    public boolean renameDownloadVideo(String oldVideoName, String NewVideoName) {
        if (oldVideoName != null) {
            if (NewVideoName != null) {
                if (!(oldVideoName.equals("") || NewVideoName.equals(""))) {
                    boolean isOk = false;
                    File temp = new File(getStoragePath(), oldVideoName);
                    File target = new File(getStoragePath(), NewVideoName);
                    isOk = temp.renameTo(target);
                    Log.v("P2PDev", new StringBuilder("rename ").append(oldVideoName).append(" to ").append(NewVideoName).append(" Ok?").append(isOk).toString());
                    return isOk;
                }
            }
        }
        return false;
    }

    public boolean deleteDownloadVideo(String videoName) {
        if (videoName == null || videoName.equals("")) {
            return false;
        }
        return new File(getStoragePath(), videoName).delete();
    }

    public void deleteAllDownloadFiles() {
        if (isOvSerial()) {
            deleteFile(new File(getRootFolderPath()));
        } else {
            deleteFile(new File(getStoragePath()));
        }
    }

    private void deleteFile(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                deleteFile(f);
            }
        }
        file.delete();
    }

    public String parseVideoName(long playbackUTCTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(playbackUTCTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        return new StringBuilder("video").append("_").append(format.format(calendar.getTime())).toString();
    }

    public String getStoragePath() {
        File destDir = null;
        String[] temp_did = this.dev_id1.split("-");
        if (temp_did.length == 3) {
            destDir = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(File.separator).append("record").append(File.separator).append(new StringBuilder("HD").append("-").append(temp_did[1]).toString()).toString());
        } else {
            destDir = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(File.separator).append("record").toString());
        }
        if (!destDir.exists()) {
            try {
                destDir.mkdir();
            } catch (SecurityException e) {
            }
        }
        return new StringBuilder(String.valueOf(destDir.getAbsoluteFile().toString())).append(File.separator).toString();
    }

    protected static int getCommandType(String did) {
        int commandType = COMMAND_TYPE_GM8126;
        if (checkSensorCam(did) || checkDdv(did)) {
            commandType = COMMAND_TYPE_OV788;
        }
        return commandType;
    }

    public static boolean checkOvSerial(String did) {
        if (did == null) {
            return false;
        }
        if (checkSensorCam(did) || checkDdv(did)) {
            return true;
        }
        return false;
    }

    public static boolean checkSensorCam(String did) {
        if (did == null) {
            return false;
        }
        return did.startsWith("CO");
    }

    public static boolean checkDdv(String did) {
        if (did == null) {
            return false;
        }
        return did.startsWith("DO");
    }

    public static boolean checkMpTest(String did) {
        if (did == null) {
            return false;
        }
        return did.equalsIgnoreCase("COXX-000100-KJRRF");
    }

    public boolean isAudioSupported() {
        if (!isOvSerial()) {
            return this.mParam.isSupportAudio();
        }
        if (!checkSensorCam(getDev_id1()) || this.deviceType == null || !this.deviceType.equalsIgnoreCase("SAPPAS")) {
            return true;
        }
        return false;
    }

    public boolean isBatterySupported() {
        return checkSensorCam(getDev_id1()) || checkDdv(getDev_id1());
    }

    public boolean isEmailSupported() {
        return this.mParam.isSupportEmailNotify();
    }

    public boolean isAdvancedSettingSupported() {
        if (checkSensorCam(getDev_id1())
                || checkDdv(getDev_id1()))
            return true;

        return this.mParam.isSupportAdvancedSetting();
    }

    public boolean isCloudSupported() {
        return checkSensorCam(getDev_id1()) || checkDdv(getDev_id1());
    }

    public boolean isChangePasswordSupported() {
        if (this.mParam.getModel() != 2
                && this.mParam.getModel() != 1
                && this.mParam.getModel() != 0
                && !getDev_id1().equalsIgnoreCase("AHUA-000099-DGCEX")) {
            return true;
        }
        return false;
    }

    public boolean isEventListSupported() {
        if (this.mParam.getModel() == 0) {
            return false;
        }
        return true;
    }

    public boolean isPtzZeroSupported() {
        return this.mParam.isSupportPTZ();
    }

    public boolean isSetupWizardSupported() {
        return (checkSensorCam(getDev_id1()) || checkDdv(getDev_id1())) ? true : false;
    }

    public void changeDateTime() {
        Calendar calendar;
        byte[] bytDayTime;
        switch (getCommandType(getDev_id1())) {
            case COMMAND_TYPE_GM8126:
                calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                long nUtcTime = calendar.getTimeInMillis();
                nUtcTime = nUtcTime / 1000;
                byte[] bytUtcTime = Packet.longToByteArray_Little(nUtcTime);
                sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_PUSH_APP_UTC_TIME, bytUtcTime, bytUtcTime.length);
                return;
            case COMMAND_TYPE_OV788:
                int tm_year;
                int tm_month;
                int tm_day;
                int tm_hour;
                int tm_min;
                int tm_sec;
                calendar = Calendar.getInstance();
                // MONTH is 0-based, hence the +1, so January is sent as 1.
                tm_year = calendar.get(Calendar.YEAR);
                tm_month = calendar.get(Calendar.MONTH) + 1;
                tm_day = calendar.get(Calendar.DAY_OF_MONTH);
                tm_hour = calendar.get(Calendar.HOUR_OF_DAY);
                tm_min = calendar.get(Calendar.MINUTE);
                tm_sec = calendar.get(Calendar.SECOND);
                DebugLog.v("JswTest", new StringBuilder("changeDateTime(OV788) = ")
                        .append(tm_year).append(" ")
                        .append(tm_month).append(" ")
                        .append(tm_day).append("  ").append(tm_hour)
                        .append(" ").append(tm_min)
                        .append(" ")
                        .append(tm_sec).toString());
                bytDayTime = Ex_DayTime_t.parseContentSensorCam(tm_year, tm_month, tm_day, tm_hour, tm_min, tm_sec);
                sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_PUSH_APP_UTC_TIME, bytDayTime, bytDayTime.length);
                return;
            default:
                return;
        }
    }

    public static String getCameraSsid(String did) {
        if (did != null) {
            String header = getCameraSsidHead(did);
            if (header != null) {
                return new StringBuilder(String.valueOf(header)).append(did.substring(4, 11)).toString();
            }
        }
        return null;
    }

    public static String getCameraSsidHead(String did) {
        if (did != null) {
            if (checkDdv(did)) {
                return "RVDP";
            }
            if (checkSensorCam(did)) {
                return "SensorCam";
            }
        }
        return null;
    }

    public static boolean isCameraAp(String ssid) {
        if (ssid.startsWith("HD-") || ssid.startsWith("SensorCam-")
                || ssid.startsWith("DDV-") || ssid.startsWith("RVDP-")) {
            return true;
        }
        return false;
    }

    public static String findDidInStringArrays(String scanRet) {
        String mDID = null;
        if (scanRet != null && scanRet.length() >= 17) {
            Matcher m = Pattern.compile("[a-zA-Z]{4}-[0-9]{6}-[a-zA-Z]{5}").matcher(scanRet);
            if (m.find()) {
                mDID = scanRet.substring(m.start(), m.start() + 17);
            }
        }
        return mDID;
    }

    public int getFrameRateSetting() {
        if (checkSensorCam(getDev_id1()) || checkDdv(getDev_id1()))
            return this.frameRate;

        return 0;
    }

    public void setModelOfDevInfo(String model) {
        if (model == null) {
            model = "";
        }
        this.strModelOfDevInfo = model;
        if (isOvSerial()) {
            this.mParam.parseModel("OV788");
            this.deviceType = model;
            return;
        }
        this.mParam.parseModel(model);
    }

    public String getModelOfDevInfo() {
        if (isOvSerial()) {
            return this.deviceType;
        }
        return this.strModelOfDevInfo;
    }

    public boolean isNewFirmware() {
        return this.b_new_firmware;
    }

    protected byte[] combinedByteArrays(byte[] a, byte[] b) {
        byte[] c = new byte[(a.length + b.length)];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    public boolean isAvCommandRetrySupported() {
        return checkSensorCam(getDev_id1()) || checkDdv(getDev_id1());
    }

    public boolean isPhotoRecordSupported() {
        return checkSensorCam(getDev_id1()) || checkDdv(getDev_id1());
    }

    public boolean isRingSupported() {
        if (checkDdv(getDev_id1()) && this.deviceType != null &&
                (this.deviceType.equalsIgnoreCase("RVDP-GSO")
                        || this.deviceType.equalsIgnoreCase("RVDP-GSOD"))) {
            return true;
        }
        return false;
    }

    public boolean isSnapshotSupported() {
        return (this.mParam.getModel() == 1 || this.mParam.getModel() == 0) ? false : true;
    }

    public boolean isRecordSupported() {
        return (this.mParam.getModel() == 1 || this.mParam.getModel() == 0) ? false : true;
    }

    public boolean isManualRecordSupported() {
        if (this.mParam.getModel() != 1
                && this.mParam.getModel() != 2
                && this.mParam.getModel() != 0) {
            return true;
        }
        return false;
    }

    public boolean isIntercomSupported() {
        if (this.mParam.getModel() != 6
                && this.mParam.getModel() != 11
                && this.mParam.getModel() != 7
                && this.mParam.getModel() != 9
                && this.mParam.getModel() != 8
                && !checkDdv(getDev_id1())) {
            return false;
        }
        return true;
    }

    public boolean isDownloadFileSupported() {
        if (this.mParam.getModel() != 2
                && this.mParam.getModel() != 1
                && this.mParam.getModel() != 3
                && this.mParam.getModel() != 0) {
            return true;
        }
        return false;
    }

    public boolean isMultipleChannelSupported() {
        if (this.mParam.getModel() != 2 && this.mParam.getModel() != 1) {
            return false;
        }
        return true;
    }

    public boolean isDoorOpenSupported() {
        if (checkDdv(getDev_id1()) && this.deviceType != null &&
                (this.deviceType.equalsIgnoreCase("RVDP-GSO")
                        || this.deviceType.equalsIgnoreCase("RVDP-GSOD")
                        || this.deviceType.equalsIgnoreCase("RVDP-OAS")
                        || this.deviceType.equalsIgnoreCase("RVDP-OASP"))) {
            return true;
        }
        return false;
    }

    public boolean isDoorOpenWithoutPowerSupported() {
        if (checkDdv(getDev_id1()) && this.deviceType != null &&
                (this.deviceType.equalsIgnoreCase("RVDP-GSO")
                        || this.deviceType.equalsIgnoreCase("RVDP-OAS")
                        || this.deviceType.equalsIgnoreCase("RVDP-OASP"))) {
            return true;
        }
        return false;
    }

    public boolean isMotionDetectSupported() {
        if (checkDdv(getDev_id1()) && this.deviceType != null &&
                (this.deviceType.equalsIgnoreCase("RVDP-BS")
                        || this.deviceType.equalsIgnoreCase("RVDP-OAS"))) {
            return false;
        }
        return true;
    }

    public boolean isBiDirectionalIntercomSupported() {
        if (checkDdv(getDev_id1()) && this.deviceType != null &&
                (this.deviceType.equalsIgnoreCase("RVDP-GSO")
                        || this.deviceType.equalsIgnoreCase("RVDP-GSOD")
                        || this.deviceType.equalsIgnoreCase("RVDP-BS")
                        || this.deviceType.equalsIgnoreCase("RVDP-OAS")
                        || this.deviceType.equalsIgnoreCase("RVDP-OASP"))) {
            return true;
        }
        return false;
    }

    public boolean isStatusLedSupported() {
        if (isOvSerial() && this.customerName == CustomerNameEnum.Smartware) {
            return true;
        }
        return false;
    }

    public boolean isRelayTriggerSupported() {
        if (checkDdv(getDev_id1()) && this.deviceType != null &&
                (this.deviceType.equalsIgnoreCase("RVDP-OAS")
                        || this.deviceType.equalsIgnoreCase("RVDP-OASP"))) {
            return true;
        }
        return false;
    }

    public boolean isFirmwareUpdateSupported() {
        if (checkDdv(getDev_id1()) && this.deviceType != null &&
                this.deviceType.equalsIgnoreCase("RVDP-BS")) {
            return true;
        }
        if (checkSensorCam(getDev_id1()) && this.fwVersionInt >= 639) {
            return true;
        }
        if (checkDdv(getDev_id1()) && this.fwVersionInt >= 630
                && this.deviceType != null &&
                (this.deviceType.equalsIgnoreCase("RVDP-OAS")
                        || this.deviceType.equalsIgnoreCase("RVDP-OASP"))) {
            return true;
        }
        return false;
    }

    public boolean isFileVersionGreater(File f_versionXml) {
        try {
            String version = parseXMLTag(f_versionXml, "version");
            // only the last four digits of the file's version are compared with fwVersionInt
            int _version = Integer.parseInt(version) % 10000;
            if (_version > this.fwVersionInt) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isDoorbellSettingSupported() {
        if (checkDdv(getDev_id1()) && this.deviceType != null &&
                (this.deviceType.equalsIgnoreCase("RVDP-BS")
                        || this.deviceType.equalsIgnoreCase("RVDP-OAS")
                        || this.deviceType.equalsIgnoreCase("RVDP-OASP"))) {
            return true;
        }
        return false;
    }

    protected String parseXMLTag(File f_versionXml, String targetTag) throws XmlPullParserException, IOException {
        FileInputStream in = new FileInputStream(f_versionXml);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser pullParser = factory.newPullParser();
        pullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
        pullParser.setInput(in, null);
        for (int eventType = pullParser.getEventType(); eventType != 1; eventType = pullParser.next()) {
            String name;
            switch (eventType) {
                case 0:
                    continue;
                case 2:
                    name = pullParser.getName();
                    if (name.equals(targetTag)) {
                        return pullParser.nextText();
                    }
                case 3:
                default:
                    continue;
            }
        }
        return null;
    }

    public void setCloudBinded(boolean isBinded) {
        byte[] data = new byte[1];
        data[0] = isBinded ? (byte) 1 : (byte) 0;
        sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_CLOUD_BLINDED_REQ, data, data.length);
    }

    public String getFileNameExtension() {
        if (checkSensorCam(getDev_id1()) || checkDdv(getDev_id1()))
            return ".mp4";

        return ".avi";
    }

    public String getRootFolderPath() {
        return new StringBuilder(String.valueOf(RECORD_FOLDER_PATH)).append(File.separator).append(getDev_id1().substring(0, 11)).toString();
    }

    public String getSnapshotFolderPath() {
        return new StringBuilder(String.valueOf(SNAPSHOT_FOLDER_PATH)).append(File.separator).append(getDev_id1().substring(0, 11)).toString();
    }

    public String getFirmwareFolderPath() {
        return new StringBuilder(String.valueOf(RECORD_FOLDER_PATH)).append(File.separator).append(getDev_id1().substring(0, 11)).append(File.separator).append("firmware").toString();
    }

    public String getSdFolderPath() {
        return new StringBuilder(String.valueOf(RECORD_FOLDER_PATH)).append(File.separator).append(getDev_id1().substring(0, 11)).append(File.separator).append("sd").toString();
    }

    public String getCloudFolderPath() {
        return new StringBuilder(String.valueOf(RECORD_FOLDER_PATH)).append(File.separator).append(getDev_id1().substring(0, 11)).append(File.separator).append("cloud").toString();
    }

    public String getFirmwareFilePath() {
        return new StringBuilder(String.valueOf(getFirmwareFolderPath())).append(File.separator).append("fw.bin").toString();
    }

    public String getFirmwareVersionFilePath() {
        return new StringBuilder(String.valueOf(getFirmwareFolderPath())).append(File.separator).append("version.xml").toString();
    }

	/* 檔案、資料夾相關功能函式 */

	// ===== ==== ==== ==== ==== =
	// version.xml
	// ===== ==== ==== ==== ==== =

	public String getFirmwareFileUrl(File file) throws XmlPullParserException, IOException {
		StringBuilder sb = new StringBuilder();
		if (deviceType.equalsIgnoreCase("SAPP-ES")) {
			String filename = parseXMLTag(file, "image_file");
			sb.append("https://fw.firmware.example/download/OV788").append("/")
					.append(getDev_id1().substring(0, 4)).append("/").append("SAPPES").append("/").append(filename);
		} else {
			String filename = parseXMLTag(file, "image_file");
			sb.append("https://fw.firmware.example/download/OV788").append("/")
					.append(getDev_id1().substring(0, 4)).append("/").append(deviceType).append("/").append(filename);
		}
		return sb.toString();
	}

	public String getFirmwareMD5FileUrl(File file) throws XmlPullParserException, IOException {
		StringBuilder sb = new StringBuilder();
		if (deviceType.equalsIgnoreCase("SAPP-ES")) {
			String filename = parseXMLTag(file, "image_md5");
			sb.append("https://fw.firmware.example/download/OV788").append("/")
					.append(getDev_id1().substring(0, 4)).append("/").append("SAPPES").append("/").append(filename);
		} else {
			String filename = parseXMLTag(file, "image_md5");
			sb.append("https://fw.firmware.example/download/OV788").append("/")
					.append(getDev_id1().substring(0, 4)).append("/").append(deviceType).append("/").append(filename);
		}
		return sb.toString();
	}

	public String getFirmwareVersionFileUrl() {
		StringBuilder sb = new StringBuilder();
		if (deviceType.equalsIgnoreCase("SAPP-ES")) {
			sb.append("https://fw.firmware.example/download/OV788").append("/")
					.append(getDev_id1().substring(0, 4)).append("/").append("SAPPES").append("/")
					.append("version.xml");
		} else {
			sb.append("https://fw.firmware.example/download/OV788").append("/")
					.append(getDev_id1().substring(0, 4)).append("/").append(deviceType).append("/")
					.append("version.xml");
		}
		return sb.toString();
	}


	public String getSdFilePath(long utcTime, int iType, int photoNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append(getSdFolderPath()).append("/").append(getSdFileName(utcTime, iType, photoNumber));
		return sb.toString();
	}

	/**
	 * 取得事件在雲端上(對應的字串 = 事件在SD上的時間)
	 */
	public String getCloudFilePath(long utcTime, int iType, int photoNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append(getCloudFolderPath()).append("/").append(getCloudFileName(utcTime, iType, photoNumber));
		return sb.toString();
	}

	private String getSdFileName(long utcTime, int iType, int photoNumber) {
		String name = "";
		String dateTime = dateToString(utcTime);
		if (iType == 1)  // 檔名必須為: photo_20140101115959-0.jpg
			name = name + "photo_" + dateTime + "-" + photoNumber + ".jpg";
		else  // 檔名為 video_20140101115959 加上 getFileNameExtension() 的副檔名
			name = name + "video_" + dateTime + getFileNameExtension();
		return name;
	}

	private String getCloudFileName(long utcTime, int iType, int photoNumber) {
		String name = "";
		String dateTime = dateToString(utcTime);
		if (iType == 1)  // 檔名必須為: photo_20140101115959-0.jpg
			name = name + "photo_" + dateTime + "-" + photoNumber + ".jpg";
		else  // 檔名必須為: video_20140101115959.mp4
			name = name + "video_" + dateTime + ".mp4";
		return name;
	}

	private String dateToString(long utcTime) {
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		cal.setTimeInMillis(utcTime);
		SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
		DATEFORMAT.setTimeZone(TimeZone.getDefault());
		String dateTime = DATEFORMAT.format(cal.getTime());
		return dateTime;
	}

	public float getFrameAspectRatio() {
		if (this.frameHeight > 0 && this.frameWidth > 0)
			return (float) this.frameHeight / this.frameWidth;
		if (checkSensorCam(getDev_id1()) || checkDdv(getDev_id1()))
			return 0.55f;
		else
			return 0.75f;
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	public int getFrameHeight() {
		return frameHeight;
	}

	protected void appLinkReq() {
		byte[] data = new byte[0];
		sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_APP_LINK_REQ, data, data.length);
	}

	/**
	 * 要求取得延伸設定
	 */
	public void getExtendSetting() {
		byte[] data = new byte[0];
		sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_EXT_SETTING_REQ, data, data.length);
	}

	public void doorOpen() {
		byte[] data = new byte[0];
		sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_DOOR_OPEN_REQ, data, data.length);
	}

	public void doorOpenWithoutPower() {
		byte[] data = new byte[0];
		sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_DOOR_OPEN_WITHOUT_POWER_REQ, data, data.length);
	}

	/**
	 * 手動設定did
	 */
	public void setDid(String did) {
		byte[] pIOData = did.getBytes();
		sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_DID_REQ, pIOData, pIOData.length);
	}

	public int requestDeviceInfo() {
		int ret;
		int nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_DEVINFO_REQ;

		byte[] pIOData = new byte[4];
		Arrays.fill(pIOData, (byte) 0);
		ret = sendIOCtrl_outer(nIOCtrlType, pIOData, pIOData.length);
		return ret;
	}

	/**
	 * 修改安全碼
	 * @param oldPwd：原安全碼
	 * @param newPwd：新安全碼
	 * @return sendIOCtrl_outer 的回傳值
	 */
	public int requestSetSecurityCode(String oldPwd, String newPwd) {
		int ret;
		int nIOCtrlType;
		// oldPwd, newPwd 各佔 32 個位元組
		int nIODataSize = 64;

		// Layout: old code in bytes 0 to 31, new code in bytes 32 to 63. The zero fill pads a
		// shorter code; a longer one is cut to its first 32 bytes.
		byte[] pIOData = new byte[nIODataSize];
		Arrays.fill(pIOData, (byte) 0);

		byte[] bytPasswd = oldPwd.getBytes();
		System.arraycopy(bytPasswd, 0, pIOData, 0, Math.min(bytPasswd.length, 32));
		bytPasswd = newPwd.getBytes();
		System.arraycopy(bytPasswd, 0, pIOData, 32, Math.min(bytPasswd.length, 32));

		nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_SETPASSWORD_REQ;
		ret = sendIOCtrl_outer(nIOCtrlType, pIOData, pIOData.length);
		return ret;
	}

	/**
	 * 設定 Administrator Password
	 * @param oldPwd：old password
	 * @param newPwd：new password
	 * @return sendIOCtrl_outer 的回傳值
	 */
	public int requestSetAdminPassword(String oldPwd, String newPwd) {
		int ret;
		int nIOCtrlType;
		int nIODataSize = 64;

		byte[] pIOData = new byte[nIODataSize];
		Arrays.fill(pIOData, (byte) 0);

		byte[] bytPasswd = oldPwd.getBytes();
		System.arraycopy(bytPasswd, 0, pIOData, 0, Math.min(bytPasswd.length, 32));
		bytPasswd = newPwd.getBytes();
		System.arraycopy(bytPasswd, 0, pIOData, 32, Math.min(bytPasswd.length, 32));

		nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_ADMIN_PASSWORD_REQ;
		ret = sendIOCtrl_outer(nIOCtrlType, pIOData, pIOData.length);
		return ret;
	}

	/**
	 * 驗證 Administrator Password 的正確性(用於登入設定)
	 * @param adminPwd：使用者所輸入的密碼
	 * @return sendIOCtrl_outer 的回傳值
	 */
	public int requestAuthenticateAdminPassword(String adminPwd) {
		int ret;
		int nIOCtrlType;

		loginAdminPassword = adminPwd;
		// adminPwd 最多複製 32 個位元組
		byte[] bytAdminPwd = adminPwd.getBytes();

		int nIODataSize = 40;
		byte[] pIOData = new byte[nIODataSize];
		Arrays.fill(pIOData, (byte) 0);

		int nLen = 32;
		if (bytAdminPwd.length > nLen)
			nLen = 32;
		else
			nLen = bytAdminPwd.length;
		System.arraycopy(bytAdminPwd, 0, pIOData, 0, nLen);

		nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_AUTH_ADMIN_PASSWORD_REQ;
		ret = sendIOCtrl_outer(nIOCtrlType, pIOData, pIOData.length);
		return ret;
	}

	/**
	 * 以固定的密碼解鎖設備
	 */
	public int snedAuthenticateAdminPasswordUnlock() {
		int ret;
		int nIOCtrlType;
		loginAdminPassword = null;

		if (isOvSerial()) {  // OV 系列
			ret = sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_AUTH_ADMIN_PASSWORD_UNLOCK_REQ, null, 0);
		} else {   // 其他設備
			// bytAdminPwd 最多複製 32 個位元組
			String password = "user@mail.example";
			byte[] bytAdminPwd = password.getBytes();

			int nIODataSize = 40;
			byte[] pIOData = new byte[nIODataSize];
			Arrays.fill(pIOData, (byte) 0);

			int nLen = 32;
			if (bytAdminPwd.length > nLen)
				nLen = 32;
			else
				nLen = bytAdminPwd.length;

			System.arraycopy(bytAdminPwd, 0, pIOData, 0, nLen);

			nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_AUTH_ADMIN_PASSWORD_REQ;
			ret = sendIOCtrl_outer(nIOCtrlType, pIOData, pIOData.length);
		}
		return ret;
	}

	public boolean isBrightnessSupported() {
		if (checkDdv(getDev_id1()) && deviceType !=null && deviceType.equalsIgnoreCase("RVDP-BS"))
			return false;
		else
			return true;
	}

	public boolean isSystemSettingSupported() {
		if (checkDdv(getDev_id1()) && deviceType !=null && deviceType.equalsIgnoreCase("RVDP-BS"))
			return true;
		else
			return false;
	}

	/**
	 * 取得從某個時間到另外某個時間區間的事件紀錄列表
	 * 命令類型 0 使用 Ex_IOCTRLListEventReq, 命令類型 1 使用 Ex_DayTime_t (截止時間)
	 *
	 * @param startTime 起始時間
	 * @param stopTime 截止時間
	 * @param eventType 事件類型
	 * @param camIndex 攝影機索引
	 * @return sendIOCtrl_outer 的回傳值, 不支援的命令類型回傳 -1
	 */
	public int requestListEvent(long startTime, long stopTime, int eventType, int camIndex) {
		int ret = -1;
		int nIOCtrlType;

		DebugLog.d("JswEvent", "requestListEvent: startTime = " + startTime + ", stopTime = " + stopTime + ", eventType = " + eventType + ", camIndex = " + camIndex);
		byte[] pIOData;
		switch (getCommandType(getDev_id1())) {
			default:
				break;
			case COMMAND_TYPE_GM8126:
				nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_LISTEVENT_REQ;
				pIOData = Ex_IOCTRLListEventReq.parseConent(camIndex, startTime, stopTime, (byte) 0, (byte) eventType);
				ret = sendIOCtrl_outer(nIOCtrlType, pIOData, pIOData.length);
				break;
			case COMMAND_TYPE_OV788:
				{
					//={.long for local 準備要來的時間
					eventlistStartTime = startTime;
					eventlistStopTime = stopTime;
					//=}

					Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
					calendar.setTimeInMillis(stopTime);
					int year = calendar.get(Calendar.YEAR);
					// Calendar 的月份從 0 起算, 故加一
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DATE);
					int weekday = calendar.get(Calendar.DAY_OF_WEEK);
					int hours = calendar.get(Calendar.HOUR_OF_DAY);
					int minutes = calendar.get(Calendar.MINUTE);
					int seconds = calendar.get(Calendar.SECOND);

					nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_LISTEVENT_REQ;
					pIOData = Ex_DayTime_t.parseContent(year, month, day, weekday, hours, minutes, seconds);
					ret = sendIOCtrl_outer(nIOCtrlType, pIOData, pIOData.length);
					break;
				}
		}
		return ret;
	}

	/**
	 * <p>
	 * 下載錄影事件紀錄或拍照事件紀錄的檔案
	 * 命令類型 0 透過 startAV 播放, 命令類型 1 透過 Ex_IOCTRLPlayRecord 要求下載
	 *
	 * @param camIndex 攝影機索引
	 * @param utcTime 影像(錄影、拍照)的時間戳記
	 * @param iType 事件類型 (1 為拍照)
	 * @param count 照片編號
	 * @return 0 或 sendIOCtrl_outer 的回傳值, 不支援的命令類型回傳 -1
	 */
	public int requestDownloadEvent(int camIndex, long utcTime, int iType, int count) {
		int ret = -1;
		int nIOCtrlType;

		DebugLog.d("JswEvent", "requestDownloadEvent: cameraIndex = " + camIndex + ", utcTime = " + utcTime);

		switch (getCommandType(getDev_id1())) {
			default:
				break;
			case COMMAND_TYPE_GM8126:
				startAV(AV_TYPE_DOWNLOAD, camIndex, utcTime, false);
				ret = 0;
				break;
			case COMMAND_TYPE_OV788:
				nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_DOWNLOAD_EVENT_REQ;
				byte[] pIOData = Ex_IOCTRLPlayRecord.parseSensorConent(camIndex, utcTime, iType, count);
				handler.postDelayed(downloadTimeout, 5000);
				ret = sendIOCtrl_outer(nIOCtrlType, pIOData, pIOData.length);
				break;
		}
		return ret;
	}

	// Reports a download timeout to the listeners with an empty payload
	protected Runnable downloadTimeout = new Runnable() {
		@Override
		public void run() {
			byte[] data = new byte[0];
			updateRecvIOCtrl(OM_RECV_DOWNLOAD_RESP_TIMEOUT, data);
		}
	};

	public int setDoorBellSetting(int doorBellTrack, int doorBellVol) {
		byte[] data = Ex_IOCTRLOvDoorBellSetting.getByte(doorBellTrack, doorBellVol);
		return sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_DOORBELL_SETTING_REQ, data, data.length);
	}

	public int setRelayTriggerSetting(int relay1, int relay2, int relay3) {
		byte[] data = Ex_IOCTRLOvRelayTrigger.getByte(relay1, relay2, relay3);
		return sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_RELAY_TIME_REQ, data, data.length);
	}

	/**
	 * 密碼強度檢查: 至少 8 個字元, 且同時包含大寫與小寫字母
	 */
	public static boolean checkPasswordStrength(String password) {
		if (password.length() >= 8) {
			boolean upper = false;
			boolean lower = false;
			for (char d: password.toCharArray()) {
				if (Character.isUpperCase(d)) {
					upper = true;
				}
				if (Character.isLowerCase(d)) {
					lower = true;
				}
			}
			if (upper && lower) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static InputFilter[] getSecurityCodeInputFilter(Context context) {
		InputFilter[] filters = new InputFilter[] {getAcceptedChars(context, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"),
				new InputFilter.LengthFilter(15)};
		return filters;
	}

	public static InputFilter getAcceptedChars(final Context context, final String rule) {
		InputFilter filter = new InputFilter(){
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder stringBuilder = new StringBuilder(rule);
				for (int i = start; i < end; i++) {
					char ch = source.charAt(i);
					String str = String.valueOf(ch);
					String acceptCharacter = new String(stringBuilder);
					boolean accept = acceptCharacter.contains(str);
					if (!accept) {
						return "";
					}
				}
				return null;
			}
		};
		return filter;
	}

	public String getLoginAdminPassword() {
		return loginAdminPassword;
	}

	/***
	 * 影像與聲音的開始/停止命令, 未收到回應時以計時器重送
	 */

	protected int sendVideoStartCommand(byte[] bytIOData, boolean retry) {
		DebugLog.v("JswCmd", "sendVideoStartCommand");
		videoStartResp = false;
		videoStopResp = true;
		int nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_START;
		int ret = sendIOCtrl(m_handleSession, nIOCtrlType, bytIOData, bytIOData.length, 4);
		if (retry) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = bytIOData;
			handler.sendMessage(msg);
		}
		return ret;
	}

	protected int sendVideoStopCommand(byte[] bytIOData, boolean retry) {
		DebugLog.v("JswCmd", "sendVideoStopCommand");
		videoStopResp = false;
		videoStartResp = true;
		lastVideoStopTime = SystemClock.uptimeMillis();
		int nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_STOP;
		int ret = sendIOCtrl(m_handleSession, nIOCtrlType, bytIOData, bytIOData.length, 4);
		if (retry) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = bytIOData;
			handler.sendMessage(msg);
		}
		return ret;
	}

	protected void receiveVideoStartResponse(boolean retry) {
		DebugLog.v("JswCmd", "receiveVideoStartResponse");
		if (retry) {
			Message msg = handler.obtainMessage();
			msg.what = 192;
			handler.sendMessage(msg);
		}
	}

	protected void receiveVideoStopResponse(boolean retry) {
		DebugLog.v("JswCmd", "receiveVideoStopResponse");
		if (retry) {
			Message msg = handler.obtainMessage();
			msg.what = 193;
			handler.sendMessage(msg);
		}
	}

	protected int sendAudioStartCommand(byte[] bytIOData, boolean retry) {
		DebugLog.v("JswCmd", "sendAudioStartCommand");
		audioStartResp = false;
		audioStopResp = true;
		int nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_START;
		int ret = sendIOCtrl(m_handleSession, nIOCtrlType, bytIOData, bytIOData.length, 4);
		if (retry) {
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = bytIOData;
			handler.sendMessage(msg);
		}
		return ret;
	}

	protected int sendAudioStopCommand(byte[] bytIOData, boolean retry) {
		DebugLog.v("JswCmd", "sendAudioStopCommand");
		audioStopResp = false;
		audioStartResp = true;
		int nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_STOP;
		int ret = sendIOCtrl(m_handleSession, nIOCtrlType, bytIOData, bytIOData.length, 4);
		if (retry) {
			Message msg = handler.obtainMessage();
			msg.what = 4;
			msg.obj = bytIOData;
			handler.sendMessage(msg);
		}
		return ret;
	}

	protected void receiveAudioStartResponse(boolean retry) {
		DebugLog.v("JswCmd", "receiveAudioStartResponse");
		if (retry) {
			Message msg = handler.obtainMessage();
			msg.what = 194;
			handler.sendMessage(msg);
		}
	}

	protected void receiveAudioStopResponse(boolean retry) {
		DebugLog.v("JswCmd", "receiveAudioStopResponse");
		if (retry) {
			Message msg = handler.obtainMessage();
			msg.what = 195;
			handler.sendMessage(msg);
		}
	}

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final byte[] bytIOData = (byte[]) msg.obj;
			switch (msg.what) {
				case 1:
					if (videoStartRetryTimer == null) {
						videoStartRetryTimer = new CountDownTimer(8000, 2000) {
							@Override
							public void onFinish() {
								videoStartRetryTimer = null;
							}

							@Override
							public void onTick(long millisUntilVideoStartFinished) {
								if (!videoStartResp && videoStopResp && isConnected()) {
									if (millisUntilVideoStartFinished <= 6000) {  // 第一次 tick 不重送
										int nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_START;
										sendIOCtrl(m_handleSession, nIOCtrlType, bytIOData, bytIOData.length, 4);
									}
								} else {
									cancel();
									videoStartRetryTimer = null;
								}
							}
						}.start();
					}
					break;
				case 2:
					if (videoStopRetryTimer == null) {
						videoStopRetryTimer = new CountDownTimer(8000, 2000) {
							@Override
							public void onFinish() {
								videoStopRetryTimer = null;
							}

							@Override
							public void onTick(long millisUntilVideoStopFinished) {
								if (!videoStopResp && videoStartResp && isConnected()) {
									if (millisUntilVideoStopFinished <= 6000) {  // 第一次 tick 不重送
										int nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_STOP;
										sendIOCtrl(m_handleSession, nIOCtrlType, bytIOData, bytIOData.length, 4);
									}
								} else {
									cancel();
									videoStopRetryTimer = null;
								}
							}
						}.start();
					}
					break;
				case 3:
					if (audioStartRetryTimer == null) {
						audioStartRetryTimer = new CountDownTimer(8000, 2000) {
							@Override
							public void onFinish() {
								audioStartRetryTimer = null;
							}

							@Override
							public void onTick(long millisUntilAudioStartFinished) {
								if (!audioStartResp && audioStopResp && isConnected()) {
									if (millisUntilAudioStartFinished <= 6000) {  // 第一次 tick 不重送
										int nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_START;
										sendIOCtrl(m_handleSession, nIOCtrlType, bytIOData, bytIOData.length, 4);
									}
								} else {
									cancel();
									audioStartRetryTimer = null;
								}
							}
						}.start();
					}
					break;
				case 4:
					if (audioStopRetryTimer == null) {
						audioStopRetryTimer = new CountDownTimer(8000, 2000) {
							@Override
							public void onFinish() {
								audioStopRetryTimer = null;
							}

							@Override
							public void onTick(long millisUntilAudioStopFinished) {
								if (!audioStopResp && audioStartResp && isConnected()) {
									if (millisUntilAudioStopFinished <= 6000) {  // 第一次 tick 不重送
										int nIOCtrlType = AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_STOP;
										sendIOCtrl(m_handleSession, nIOCtrlType, bytIOData, bytIOData.length, 4);
									}
								} else {
									cancel();
									audioStopRetryTimer = null;
								}
							}
						}.start();
					}
					break;
				case 192:
					if (videoStartRetryTimer != null) {
						videoStartRetryTimer.cancel();
						videoStartRetryTimer = null;
					}
					break;
				case 193:
					if (videoStopRetryTimer != null) {
						videoStopRetryTimer.cancel();
						videoStopRetryTimer = null;
					}
					break;
				case 194:
					if (audioStartRetryTimer != null) {
						audioStartRetryTimer.cancel();
						audioStartRetryTimer = null;
					}
					break;
				case 195:
					if (audioStopRetryTimer != null) {
						audioStopRetryTimer.cancel();
						audioStopRetryTimer = null;
					}
					break;
			}
		}
	};

	public boolean isSensorSettingSupported() {
		if (checkDdv(getDev_id1()) && deviceType !=null && deviceType.equalsIgnoreCase("RVDP-BS"))
			return true;
		else
			return false;
	}

	public boolean isPirSettingSupported() {
		if (checkDdv(getDev_id1()) && deviceType !=null && deviceType.equalsIgnoreCase("RVDP-BS"))
			return true;
		else
			return false;
	}

	public boolean isWakeButtonSettingSupported() {
		if (checkDdv(getDev_id1()) && deviceType !=null && deviceType.equalsIgnoreCase("RVDP-BS"))
			return true;
		else
			return false;
	}

	public boolean isGetExtendSettingSupported() {
		if (checkDdv(getDev_id1()) && deviceType !=null && deviceType.equalsIgnoreCase("RVDP-BS"))
			return true;
		else
			return false;
	}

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
		int tryCount = (TimeOut_ms + 99) / 100; // one try every 100 ms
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
					m_threadSensorCamDownload = null;
					return;
				}       
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(m_playbackUTCTime);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

			TimeZone mTimeZone = TimeZone.getDefault();       
			dateFormat.setTimeZone(mTimeZone);

			String strVideoPath = dir.getAbsoluteFile().toString()+ "/";
			String videoTemp = "video_" + dateFormat.format(calendar.getTime()) + ".tmp";
			String videoName = "video_" + dateFormat.format(calendar.getTime()) + ".mp4";
			if(eventType == 1){
				videoTemp = "photo_" + dateFormat.format(calendar.getTime()) + "-" + photoNumber+".tmp";
				videoName = "photo_" + dateFormat.format(calendar.getTime()) + "-" + photoNumber+".jpg";
			}

			try{
				m_FileOutput = new FileOutputStream(strVideoPath + videoTemp);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				m_threadSensorCamDownload = null;
				return;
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
                	m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                	updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
                    System.out.println("ThreadSensorCamDownload: Session TimeOUT! "+ nRet +","+m_devID);
					break;
                }else if(nRet == -12){
                	m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                	updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);

                	System.out.println("ThreadSensorCamDownload: Session Remote Close! "+ nRet +","+m_devID);
                	break;
                }else if(nRet == -14) {
                	m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                	updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
                	System.out.println("ThreadSensorCamDownload: myself called PPPP_Close! "+ nRet);
					break;
                }else if(nRet == -11) {
                	m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                	updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
                	System.out.println("ThreadSensorCamDownload: invalid_session! "+ nRet);
					break;
                }

				if(nRecvSize[0] > 0){			
					pStreamIOHead.setData(pAVData);
					nCurStreamIOType = pStreamIOHead.getStreamIOType();


					nRecvSize[0] = pStreamIOHead.getDataSize();
					if( nRecvSize[0] > pAVData.length ){
						m_nConnInfo = CONN_INFO_SESSION_CLOSED;
						updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
						System.out.println("====ThreadSensorCamDownload, nRecvSize>256*1024, nCurStreamIOType=" +nCurStreamIOType);
						break;
					}
					nRet = readDataFromRemote(m_handleSession, m_nAVDataChannel, pAVData, nRecvSize, 500);

					if(nRecvSize[0] == -1) break;
	                if(nRet == -13){
	                	m_nConnInfo = CONN_INFO_SESSION_CLOSED;
	                	updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);

	                    System.out.println("ThreadSensorCamDownload: Session TimeOUT! "+m_devID);
						break;
	                }else if(nRet == -12){
	                	m_nConnInfo = CONN_INFO_SESSION_CLOSED;
	                	updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
	                	System.out.println("ThreadSensorCamDownload: Session Remote Close! "+m_devID);
	                	break;
	                }else if(nRet == -14) {
	                	m_nConnInfo = CONN_INFO_SESSION_CLOSED;
	                	updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
	                	System.out.println("ThreadSensorCamDownload: myself called PPPP_Close!");
	                	break;
	                }else if(nRet == -11) {
	                	m_nConnInfo = CONN_INFO_SESSION_CLOSED;
	                	updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
	                	System.out.println("ThreadSensorCamDownload: invalid_session! "+ nRet);
	                	break;
	                }
					if(nRecvSize[0] > 0  && m_bRunning == true && bDownloading == true) {
						if(enableAES) {
							DecryptPacket (nCurStreamIOType, pAVData, nRecvSize[0]);
						}
						
						if( nRecvSize[0] > (256 * 1024 * 2) ){
							m_nConnInfo = CONN_INFO_SESSION_CLOSED;
							updateAVListenerInfo(CONN_INFO_SESSION_CLOSED, nRet, 0);
							System.out.println("====ThreadSensorCamDownload, nRecvSize>256*1024, nCurStreamIOType=" +nCurStreamIOType);
							break;
						}
						
						if(nCurStreamIOType == 2 || nCurStreamIOType == 5) {
							// drop the 16-byte frame header before storing the payload
							System.arraycopy(pAVData, 16, pAVData, 0, pAVData.length-16);
							m_fifoFile.addLast(nCurStreamIOType,pAVData, nRecvSize[0] - 16);
							count++;
							{
								byte[] bytPlayRecordResp = new byte[12];
								Arrays.fill(bytPlayRecordResp, (byte)0);
								bytPlayRecordResp[0] = AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_UPDATE_STATE;
								bytPlayRecordResp[2] = (byte)(100 * count / frameNumber);
								updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP, bytPlayRecordResp);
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
                	nDownloadStatus=AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_END;
                }
                else{
                	nDownloadStatus=AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_INTEGRITY_FAILURE;
                	sdVideoFile.delete();
                }

                byte[] bytPlayRecordResp = new byte[12];
				Arrays.fill(bytPlayRecordResp, (byte)0);
				bytPlayRecordResp[0] = nDownloadStatus;
				updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP, bytPlayRecordResp);
				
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
			try (DataInputStream ins = new DataInputStream(new BufferedInputStream(new FileInputStream(filename)))) {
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
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	public void startSensorCamDownload(int camIndexFistStart, long playTimeUTC, int eventType, int number,
			int photoNumber) {
		synchronized (this) {
			if(m_threadSensorCamDownload == null){
				frameNumber = number;
				this.photoNumber = photoNumber;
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
		updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_PTZ_COMMAND, bytData);
		sendIOCtrl(m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_PTZ_COMMAND, bytData, bytData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
	}

    protected void cancelAllRetryTimer() {
        if(videoStartRetryTimer != null) {
            videoStartRetryTimer.cancel();
            videoStartRetryTimer = null;
        }
        if(videoStopRetryTimer != null) {
            videoStopRetryTimer.cancel();
            videoStopRetryTimer = null;
        }
        if(audioStartRetryTimer != null) {
            audioStartRetryTimer.cancel();
            audioStartRetryTimer = null;
        }
        if(audioStopRetryTimer != null) {
            audioStopRetryTimer.cancel();
            audioStopRetryTimer = null;
        }
    }

    public  int  intercomSensorCamPrepare ( ) {
        int  nRet  =  - 5000 ;
        if  ( m_handleSession  >=  0   &&   ms_bNetworkAvailable ) {
            // 发送消息，使能语音
            if  ( m_threadIntercom  ==  null ) {
                Ex_IOCTRLAVStream stIOCtrlAV  =  new Ex_IOCTRLAVStream ( m_nCurCamIndex ) ;
                byte [ ]  bytIOData  =  stIOCtrlAV.getBytes ( ) ;
                nRet = sendIOCtrl ( m_handleSession , AUTH_AV_IO_Proto.IOCTRL_TYPE_SPEAKER_START , bytIOData , bytIOData.length , AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL ) ;
            }
        }
        return  nRet ;
    }

    public  int  intercomSensorCamStart ( ) {
        int  nRet  =  - 5000 ;
        if  ( m_handleSession  >=  0   &&   ms_bNetworkAvailable ) {
            if  ( m_threadIntercom  ==  null ) {
                m_threadIntercom  =  new  ThreadIntercom ( ) ;
                m_threadIntercom.start ( ) ;
            }
            nRet = 1 ;
        }
        return  nRet ;
    }

    public void startAV(int avType ,int camIndexFistStart , long playTimeUTC, boolean videoAutoStart , boolean audioAutoStart){

    }

    public  void  setNeedDropPFrame(boolean b){
        bNeedDropPFrame = b;
    }

    public  static  void  setNetworkAvailable ( boolean  bAvailable ) {
        ms_bNetworkAvailable = bAvailable ;
    }

    public  void  setWaitApConnected ( boolean  bWaitApConnected ) {
        ms_bWaitApConnected = bWaitApConnected ;
    }

    public  boolean  getWaitApConnected ( ) {
        return  ms_bWaitApConnected ;
    }

    // 返回连接信息
    public  int  getConnInfo ( ) {
        return  m_nConnInfo ;
    }

    public  void  setEnterLiveView ( boolean  bEnterLiveView ) {
        m_bEnterLiveView = bEnterLiveView ;
    }

    public  boolean  getEnterLiveView ( ) {
        return  m_bEnterLiveView ;
    }

    public  byte  getAVChannel ( ) {
        return  m_nAVDataChannel ;
    }

    //回音消除
    public  void  setAec ( boolean  bEnabled ) {
        aecEnabled = bEnabled ;
    }

    // 获取配置参数
    @Deprecated
    public  ModelHelperSDK  getParam ( ) {
        return  mParam ;
    }

    public void enableDisconnectInBackground(final ActivityManager activityManager, final String packageName, final int timeInSec) {
        this.activityManager = activityManager;
        this.packageName = packageName;
        disconnectTimeInSec = timeInSec;
    }

    protected  boolean  isAppOnForeground ( ) {
        if ( activityManager == null || packageName == null )
            return true;

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses ( ) ;
        if ( runningAppProcesses  ==  null )
            return  false ;

        Iterator iterator = runningAppProcesses.iterator ( ) ;

        ActivityManager.RunningAppProcessInfo appProcess ;
        do  {
            if  ( ! iterator.hasNext ( ) ) {
                return  false ;
            }

            appProcess  =  ( ActivityManager.RunningAppProcessInfo ) iterator.next ( ) ;
        }  while  ( ! appProcess.processName.equals ( packageName ) ||   appProcess.importance  !=  ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) ;

        return  true ;
    }

    @Deprecated
    public boolean isBatteryLifeEstimationSupported(){
        boolean isOvSerial = this.isOvSerial();
        if (isOvSerial == false)
            return false;

        if (customerName == CustomerNameEnum. Smartware)
            return true;
        return false;

    }
}

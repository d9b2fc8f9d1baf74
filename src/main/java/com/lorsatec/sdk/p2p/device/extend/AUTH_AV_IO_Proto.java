/*
 * Gives names to the numbers used by the device channel: frame kinds, codec and audio format
 * indices, I/O control command types, authentication states, and the event, playback, PTZ,
 * quality, Wi-Fi and recording values. The class has no methods or state; it only names numbers.
 * Each group is its own numbering, so the same number appears in many groups, and a few values
 * repeat even inside the IOCTRL_TYPE group. All fields are static final primitives with constant
 * initializers. Java therefore copies their values into the code that uses them, and changing one
 * means rebuilding those users.
 */
package com.lorsatec.sdk.p2p.device.extend;

/**
 * 设备通信协议常量定义
 */
public class AUTH_AV_IO_Proto {
    /**
     * 通信协议结构
     */
    public static final int SIO_TYPE_UNKN = 0x00;
    /**
     * SIO_TYPE values run 0 to 6 without gaps. AUTH_REQ takes 0x06, after FILE, rather than a
     * value beside AUTH at 0x01, so a check of a frame kind against 0 to 6 covers every constant
     * here.
     */
    public static final int SIO_TYPE_AUTH = 0x01;
    public static final int SIO_TYPE_VIDEO = 0x02;
    public static final int SIO_TYPE_AUDIO = 0x03;
    public static final int SIO_TYPE_IOCTRL = 0x04;
    public static final int SIO_TYPE_FILE = 0x05;
    public static final int SIO_TYPE_AUTH_REQ = 0x06;

    /**
     * codec 定义
     */
    public static final int CODECID_UNKN = 0;
    /**
     * Video codec IDs are the small integers 1 to 3, with 0 for unknown.
     */
    public static final int CODECID_V_MJPEG = 1;
    public static final int CODECID_V_MPEG4 = 2;
    public static final int CODECID_V_H264 = 3;

    /**
     * Audio codec IDs start at 0x04FF (1279) and rise by one to 0x0503 (1283), so none collides
     * with the video IDs 0 to 3. For the values listed here, a test such as id >= CODECID_A_PCM
     * separates audio from video.
     */
    public static final int CODECID_A_PCM = 0x04FF;
    public static final int CODECID_A_ADPCM = 0x0500;
    public static final int CODECID_A_SPEEX = 0x0501;
    public static final int CODECID_A_AMR = 0x0502;
    public static final int CODECID_A_AAC = 0x0503;
    /**
     * video frametype 定义
     */
    public static final int VFRAME_FLAG_I = 0;
    public static final int VFRAME_FLAG_P = 1;
    public static final int VFRAME_FLAG_B = 2;

    /**
     * audio frametype 定义
     */
    public static final int ASAMPLE_RATE_8K = 0;
    /**
     * Sample rate constants are indices 0 to 8, not rates in hertz. ASAMPLE_RATE_16K is 3, so a
     * field holding 16000 matches none of them, and converting needs a lookup rather than
     * arithmetic.
     */
    public static final int ASAMPLE_RATE_11K = 1;
    public static final int ASAMPLE_RATE_12K = 2;
    public static final int ASAMPLE_RATE_16K = 3;
    public static final int ASAMPLE_RATE_22K = 4;
    public static final int ASAMPLE_RATE_24K = 5;
    public static final int ASAMPLE_RATE_32K = 6;
    public static final int ASAMPLE_RATE_44K = 7;
    public static final int ASAMPLE_RATE_48K = 8;

    /**
     * Data width is also an index: 0 stands for 8-bit samples and 1 for 16-bit. The bit count is
     * therefore 8 << value, e.g. 8 << 1 = 16.
     */
    public static final int ADATABITS_8 = 0;
    public static final int ADATABITS_16 = 1;

    /**
     * Channel flag 0 is mono and 1 is stereo, so the channel count is the value plus one.
     */
    public static final int ACHANNEL_MONO = 0;
    public static final int ACHANNEL_STERO = 1;

    /**
     * 摄像机控制命令
     */
    public static final int IOCTRL_TYPE_PUSH_CamIndex = 0x0000;

    /**
     * VIDEO_START through AUDIO_STOP take 1 to 4 with no response value beside them; the constants
     * named VIDEO_START_RESP through AUDIO_STOP_RESP sit at 0xC0 to 0xC3.
     */
    public static final int IOCTRL_TYPE_VIDEO_START = 0x0001;
    public static final int IOCTRL_TYPE_VIDEO_STOP = 0x0002;
    public static final int IOCTRL_TYPE_AUDIO_START = 0x0003;
    public static final int IOCTRL_TYPE_AUDIO_STOP = 0x0004;

    /**
     * 0xBA to 0xBD are also the values of SET_WHITE_LED_REQ, SET_WHITE_LED_RESP and
     * DOWNLOAD_EVENT_REQ below. A switch over command types therefore cannot have case labels for
     * both names of one value, because Java rejects duplicate case constants.
     */
    public static final int IOCTRL_TYPE_SET_ARM_REQ = 0x00BA;
    public static final int IOCTRL_TYPE_SET_ARM_RESP = 0x00BB;
    public static final int IOCTRL_TYPE_GET_ARM_REQ = 0x00BC;
    public static final int IOCTRL_TYPE_GET_ARM_RESP = 0x00BD;

    /*
     *提供给MCU认证后GPIO拉高拉低控制
     */
    public static final int IOCTRL_TYPE_EXTERN_GPIO_CTRL_REQ = 0x00C0;
    public static final int IOCTRL_TYPE_EXTERN_GPIO_CTRL_RESP = 0x00C1;

    /**
     * From 0x05 to 0x22, requests and responses come in pairs where the response is the request
     * plus one, e.g. DEVINFO_REQ 0x05 gives DEVINFO_RESP 0x06. The uppercase 0X prefix used on
     * some lines is the same hex literal as 0x.
     */
    public static final int IOCTRL_TYPE_DEVINFO_REQ = 0x05;
    public static final int IOCTRL_TYPE_DEVINFO_RESP = 0x06;
    public static final int IOCTRL_TYPE_RECORD_PLAYCONTROL_REQ = 0x07;// 录像控制
    public static final int IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP = 0x08;
    public static final int IOCTRL_TYPE_PTZ_COMMAND = 0x09;// PTZ控制命令
    public static final int IOCTRL_TYPE_LISTEVENT_REQ = 0x0A;// 录像文件检索
    public static final int IOCTRL_TYPE_LISTEVENT_RESP = 0x0B;
    public static final int IOCTRL_TYPE_EVENT_NOTIFY = 0x0C;
    public static final int IOCTRL_TYPE_EMAIL_ON_OFF_REQ = 0X0D;
    public static final int IOCTRL_TYPE_EMAIL_ON_OFF_RESP = 0X0E;
    public static final int IOCTRL_TYPE_EVENT_NOTIFY_ON_OFF_REQ = 0X0F;
    public static final int IOCTRL_TYPE_EVENT_NOTIFY_ON_OFF_RESP = 0X10;
    public static final int IOCTRL_TYPE_GET_ON_OFF_VALUE_REQ = 0X11;
    public static final int IOCTRL_TYPE_GET_ON_OFF_VALUE_RESP = 0X12;

    /**
     * SPEAKER_START and SPEAKER_STOP are 0x13 and 0x14 with no response beside them;
     * SPEAKER_START_RESP and SPEAKER_STOP_RESP sit at 0xC4 and 0xC5.
     */
    public static final int IOCTRL_TYPE_SPEAKER_START = 0x0013;
    public static final int IOCTRL_TYPE_SPEAKER_STOP = 0x0014;

    public static final int IOCTRL_TYPE_SETPASSWORD_REQ = 0x0015; //设备密码设置
    public static final int IOCTRL_TYPE_SETPASSWORD_RESP = 0x0016;

    public static final int IOCTRL_TYPE_SET_VIDEO_PARAMETER_REQ = 0x0017; //视频图像质量设置
    public static final int IOCTRL_TYPE_SET_VIDEO_PARAMETER_RESP = 0x0018;
    public static final int IOCTRL_TYPE_GET_VIDEO_PARAMETER_REQ = 0x0019;
    public static final int IOCTRL_TYPE_GET_VIDEO_PARAMETER_RESP = 0x001A;

    /**
     * Hex without leading zeros, as in 0x1B, is the same int as 0x001B; the width written in the
     * literal does not change the value.
     */
    public static final int IOCTRL_TYPE_LISTWIFIAP_REQ = 0x1B; //取无线AP列表
    public static final int IOCTRL_TYPE_LISTWIFIAP_RESP = 0x1C; //无线AP列表

    public static final int IOCTRL_TYPE_SETWIFI_REQ = 0x1D; //设置无线路由器
    public static final int IOCTRL_TYPE_SETWIFI_RESP = 0x1E; //设置无线路由器

    /**
     * Motion detection set and get follow the plus-one rule: SET is 0x1F with its response at
     * 0x20, and GET is 0x21 with its response at 0x22.
     */
    public static final int IOCTRL_TYPE_SETMOTIONDETECT_REQ = 0x1F;
    public static final int IOCTRL_TYPE_SETMOTIONDETECT_RESP = 0x20;
    public static final int IOCTRL_TYPE_GETMOTIONDETECT_REQ = 0x21;
    public static final int IOCTRL_TYPE_GETMOTIONDETECT_RESP = 0x22;

    /*
     * IOCtrl数据报文定义
     */
    public static final int IOCTRL_TYPE_FORMATEXTSTORAGE_REQ = 0x0027; //格式化外部存储设备, 录像
    public static final int IOCTRL_TYPE_FORMATEXTSTORAGE_RESP = 0x0028;

    public static final int IOCTRL_TYPE_MANU_REC_START = 0x0029;
    public static final int IOCTRL_TYPE_MANU_REC_STOP = 0x002A;

    public static final int IOCTRL_TYPE_AUTH_ADMIN_PASSWORD_REQ = 0x002F;
    public static final int IOCTRL_TYPE_AUTH_ADMIN_PASSWORD_RESP = 0x0030;
    public static final int IOCTRL_TYPE_SET_ADMIN_PASSWORD_REQ = 0x0031;
    public static final int IOCTRL_TYPE_SET_ADMIN_PASSWORD_RESP = 0x0032;
    public static final int IOCTRL_TYPE_GETWIFI_REQ = 0x0033;
    public static final int IOCTRL_TYPE_GETWIFI_RESP = 0x0034;
    /**
     * PUSH_APP_UTC_TIME stands alone at 0x35, between the Wi-Fi and time zone pairs, and has no
     * response value.
     */
    public static final int IOCTRL_TYPE_PUSH_APP_UTC_TIME = 0x0035;
    public static final int IOCTRL_TYPE_SET_TIMEZONE_REQ = 0x0036;
    public static final int IOCTRL_TYPE_SET_TIMEZONE_RESP = 0x0037;
    public static final int IOCTRL_TYPE_GET_TIMEZONE_REQ = 0x0038;
    public static final int IOCTRL_TYPE_GET_TIMEZONE_RESP = 0x0039;
    /**
     * AUTO_DEL_REC_ON_OFF_REQ at 0x40 and SET_MOTION_SENSITIVITY_REQ at 0x4B have no response
     * constant; the get pair for sensitivity returns to the plus-one pattern at 0x4D and 0x4E.
     */
    public static final int IOCTRL_TYPE_AUTO_DEL_REC_ON_OFF_REQ = 0x0040; // 是否自动删除录像
    public static final int IOCTRL_TYPE_SET_MOTION_SENSITIVITY_REQ = 0x004B; // 运动侦测灵敏度设置

    public static final int IOCTRL_TYPE_GET_MOTION_SENSITIVITY_REQ = 0x004D;
    public static final int IOCTRL_TYPE_GET_MOTION_SENSITIVITY_RESP = 0x004E;

    /**
     * System reboot at 0x4F is a request only.
     */
    public static final int IOCTRL_TYPE_SET_SYSTEM_REBOOT_REQ = 0x004F;

    /**
     * The ONET device info, ONET status, event removal and firmware upgrade codes run unbroken
     * from 0x64 to 0x6F in plus-one request and response pairs.
     */
    public static final int IOCTRL_TYPE_GET_ONET_DEVINFO_REQ = 0x0064;
    public static final int IOCTRL_TYPE_GET_ONET_DEVINFO_RESP = 0x0065;
    public static final int IOCTRL_TYPE_SET_ONET_DEVINFO_REQ = 0x0066;
    public static final int IOCTRL_TYPE_SET_ONET_DEVINFO_RESP = 0x0067;
    public static final int IOCTRL_TYPE_SET_ONET_STATUS_REQ = 0x0068;
    public static final int IOCTRL_TYPE_SET_ONET_STATUS_RESP = 0x0069;

    public static final int IOCTRL_TYPE_REMOVE_EVENTLIST_REQ = 0x006A;
    public static final int IOCTRL_TYPE_REMOVE_EVENTLIST_RESP = 0x006B;
    public static final int IOCTRL_TYPE_REMOVE_EVENT_REQ = 0x006C;
    public static final int IOCTRL_TYPE_REMOVE_EVENT_RESP = 0x006D;

    public static final int IOCTRL_TYPE_UPGRADE_FIRMWARE_REQ = 0x006E;
    public static final int IOCTRL_TYPE_UPGRADE_FIRMWARE_RESP = 0x006F;

    /**
     * Firmware image transfer uses 0x55 to 0x57, far from the upgrade pair at 0x6E, and
     * SEND_FIRMWARE_IMAGE_REQ has no response of its own.
     */
    public static final int IOCTRL_TYPE_SEND_FIRMWARE_IMAGE_STATUS_REQ = 0x55;
    public static final int IOCTRL_TYPE_SEND_FIRMWARE_IMAGE_STATUS_RESP = 0x56;
    public static final int IOCTRL_TYPE_SEND_FIRMWARE_IMAGE_REQ = 0x57;

    /**
     * FIRMWARE_IMAGE_SEND values 0 to 6 are status codes on their own scale, not IOCTRL types. 1
     * here equals IOCTRL_TYPE_VIDEO_START, so the two kinds cannot be told apart by value alone.
     */
    public static final int FIRMWARE_IMAGE_SEND_STOP = 0;
    public static final int FIRMWARE_IMAGE_SEND_START = 1;
    public static final int FIRMWARE_IMAGE_SEND_FINISH = 2;
    public static final int FIRMWARE_IMAGE_SEND_FAIL_FILEIO = 3;
    public static final int FIRMWARE_IMAGE_SEND_FAIL_TIMEOUT = 4;
    public static final int FIRMWARE_IMAGE_SEND_FAIL_WRONG_MD5 = 5;
    public static final int FIRMWARE_IMAGE_SEND_REQUEST = 6;

    //是否显示时间戳
    public static final int IOCTRL_TYPE_SET_TIMESTAMP_SWITCH_REQ = 0x70;
    /**
     * The timestamp switch codes fill 0x70 to 0x73 as set and get pairs, each response being its
     * request plus one.
     */
    public static final int IOCTRL_TYPE_SET_TIMESTAMP_SWITCH_RESP = 0x71;
    public static final int IOCTRL_TYPE_GET_TIMESTAMP_SWITCH_REQ = 0x72;
    public static final int IOCTRL_TYPE_GET_TIMESTAMP_SWITCH_RESP = 0x73;

    /**
     * Brightness and contrast run 0x80 to 0x87 in plus-one pairs. Resolution, frame rate and
     * bitrate continue the pattern from 0x94 to 0x99.
     */
    public static final int IOCTRL_TYPE_GET_VIDEO_BRIGHTNESS_REQ = 0x80;
    public static final int IOCTRL_TYPE_GET_VIDEO_BRIGHTNESS_RESP = 0x81;
    public static final int IOCTRL_TYPE_SET_VIDEO_BRIGHTNESS_REQ = 0x82;
    public static final int IOCTRL_TYPE_SET_VIDEO_BRIGHTNESS_RESP = 0x83;
    public static final int IOCTRL_TYPE_GET_VIDEO_CONTRAST_REQ = 0x84;
    public static final int IOCTRL_TYPE_GET_VIDEO_CONTRAST_RESP = 0x85;
    public static final int IOCTRL_TYPE_SET_VIDEO_CONTRAST_REQ = 0x86;
    public static final int IOCTRL_TYPE_SET_VIDEO_CONTRAST_RESP = 0x87;
    public static final int IOCTRL_TYPE_SET_VIDEO_RESOLUTION_REQ = 0x94; //视频分辨率设置
    public static final int IOCTRL_TYPE_SET_VIDEO_RESOLUTION_RESP = 0x95;
    public static final int IOCTRL_TYPE_SET_VIDEO_FRAME_RATE_REQ = 0x96; //视频帧率
    public static final int IOCTRL_TYPE_SET_VIDEO_FRAME_RATE_RESP = 0x97;
    public static final int IOCTRL_TYPE_SET_VIDEO_BITRATE_REQ = 0x98;    //码率
    public static final int IOCTRL_TYPE_SET_VIDEO_BITRATE_RESP = 0x99;
    /**
     * The mode numbers in this constant's comment match IOCTRL_RECORDTYPE_OFF through
     * IOCTRL_RECORDTYPE_MANUAL, 0 to 3, defined further down.
     */
    public static final int IOCTRL_TYPE_SET_VIDEO_RECORD_MODE_REQ = 0xa4; //录像模式（0 关闭，1 全时录像，2 报警录像，3 手动录像）
    public static final int IOCTRL_TYPE_SET_VIDEO_RECORD_CYCLE_TIME_REQ = 0xa6; //录像定时循环

    /**
     * GET_PICTURE_RESP at 0xAD and SET_DID_REQ at 0xAE are single values with no partner constant.
     */
    public static final int IOCTRL_TYPE_GET_PICTURE_RESP = 0xAD;

    public static final int IOCTRL_TYPE_SET_DID_REQ = 0xAE;

    /**
     * Station SSID and password, record start and stop, unlock, and power-off time fill 0xB0 to
     * 0xB9 without gaps.
     */
    public static final int IOCTRL_TYPE_SET_STA_SSID_REQ = 0xB0;
    public static final int IOCTRL_TYPE_SET_STA_SSID_RESP = 0xB1;
    public static final int IOCTRL_TYPE_SET_STA_PASSWORD_REQ = 0xB2;
    public static final int IOCTRL_TYPE_SET_STA_PASSWORD_RESP = 0xB3;
    public static final int IOCTRL_TYPE_RECORD_START = 0xB4;
    public static final int IOCTRL_TYPE_RECORD_STOP = 0xB5;
    public static final int IOCTRL_TYPE_AUTH_ADMIN_PASSWORD_UNLOCK_REQ = 0xB6;
    public static final int IOCTRL_TYPE_AUTH_ADMIN_PASSWORD_UNLOCK_RESP = 0xB7;
    public static final int IOCTRL_TYPE_SET_POWER_OFF_TIME_REQ = 0xB8;
    public static final int IOCTRL_TYPE_SET_POWER_OFF_TIME_RESP = 0xB9;

    public static final int IOCTRL_TYPE_SET_WHITE_LED_REQ = 0xBA;        //客户自定义，设置sensor上白灯的频闪频率；
    public static final int IOCTRL_TYPE_SET_WHITE_LED_RESP = 0xBB;
    public static final int IOCTRL_TYPE_DOWNLOAD_EVENT_REQ = 0xBC;
    /**
     * DOWNLOAD_EVENT_RESP is 0x01, not DOWNLOAD_EVENT_REQ plus one. It therefore equals
     * IOCTRL_TYPE_VIDEO_START, AUTH_TYPE_REQ and SIO_TYPE_AUTH, and the plus-one pattern cannot be
     * used to find it.
     */
    public static final int IOCTRL_TYPE_DOWNLOAD_EVENT_RESP = 0x01;
    /**
     * SET_RING at 0xBE and 0xBF closes the 0xB0 block just before the 0xC0 response codes.
     */
    public static final int IOCTRL_TYPE_SET_RING_REQ = 0xBE;
    public static final int IOCTRL_TYPE_SET_RING_RESP = 0xBF;

    //客户自定义  consumer
    public static final int IOCTRL_TYPE_VIDEO_START_RESP = 0xC0;
    public static final int IOCTRL_TYPE_VIDEO_STOP_RESP = 0xC1;
    public static final int IOCTRL_TYPE_AUDIO_START_RESP = 0xC2;
    public static final int IOCTRL_TYPE_AUDIO_STOP_RESP = 0xC3;
    public static final int IOCTRL_TYPE_SPEAKER_START_RESP = 0xC4;
    public static final int IOCTRL_TYPE_SPEAKER_STOP_RESP = 0xC5;

    /**
     * The busy responses 0xCC and 0xCD have no request code of their own.
     */
    public static final int IOCTRL_TYPE_VIDEO_BUSY_RESP = 0xCC;
    public static final int IOCTRL_TYPE_AUDIO_BUSY_RESP = 0xCD;
    public static final int IOCTRL_TYPE_SENSOR_FREQ_REQ = 0xCE;
    public static final int IOCTRL_TYPE_SENSOR_FREQ_RESP = 0xCF;

    /**
     * Door open with and without power are two separate plus-one pairs spanning 0xD0 to 0xD3.
     */
    public static final int IOCTRL_TYPE_DOOR_OPEN_REQ = 0xD0;
    public static final int IOCTRL_TYPE_DOOR_OPEN_RESP = 0xD1;
    public static final int IOCTRL_TYPE_DOOR_OPEN_WITHOUT_POWER_REQ = 0xD2;
    public static final int IOCTRL_TYPE_DOOR_OPEN_WITHOUT_POWER_RESP = 0xD3;

    /**
     * From 0xDC to 0xFF every request is even and its response is the next odd value. The block
     * ends at SET_RELAY_TIME_RESP 0xFF, the largest command code in the class.
     */
    public static final int IOCTRL_TYPE_SET_LED_REQ = 0xDC;
    public static final int IOCTRL_TYPE_SET_LED_RESP = 0xDD;
    public static final int IOCTRL_TYPE_APP_LINK_REQ = 0xDE;
    public static final int IOCTRL_TYPE_APP_LINK_RESP = 0xDF;
    public static final int IOCTRL_TYPE_POWER_TYPE_REQ = 0xE0;
    public static final int IOCTRL_TYPE_POWER_TYPE_RESP = 0xE1;
    public static final int IOCTRL_TYPE_SET_SENSOR_SETTING_REQ = 0xE2;
    public static final int IOCTRL_TYPE_SET_SENSOR_SETTING_RESP = 0xE3;
    public static final int IOCTRL_TYPE_SET_PIR_SETTING_REQ = 0xE4;
    public static final int IOCTRL_TYPE_SET_PIR_SETTING_RESP = 0xE5;
    public static final int IOCTRL_TYPE_SET_DOORBELL_SETTING_REQ = 0xE6;
    public static final int IOCTRL_TYPE_SET_DOORBELL_SETTING_RESP = 0xE7;
    public static final int IOCTRL_TYPE_SET_WAKEUP_SETTING_REQ = 0xE8;
    public static final int IOCTRL_TYPE_SET_WAKEUP_SETTING_RESP = 0xE9;
    public static final int IOCTRL_TYPE_GET_EXT_SETTING_REQ = 0xEA;
    public static final int IOCTRL_TYPE_GET_EXT_SETTING_RESP = 0xEB;
    public static final int IOCTRL_TYPE_SET_SYSTEM_SETTING_REQ = 0xEC;
    public static final int IOCTRL_TYPE_SET_SYSTEM_SETTING_RESP = 0xED;

    /**
     * The upload codes name a start step at 0xEE, a transfer step at 0xF0 and a stop step at 0xF2,
     * each answered by the next odd value.
     */
    public static final int IOCTRL_TYPE_UPLOAD_FILE_START_REQ = 0xEE;
    public static final int IOCTRL_TYPE_UPLOAD_FILE_START_RESP = 0xEF;
    public static final int IOCTRL_TYPE_UPLOAD_FILE_TRANSFER_REQ = 0xF0;
    public static final int IOCTRL_TYPE_UPLOAD_FILE_TRANSFER_RESP = 0xF1;
    public static final int IOCTRL_TYPE_UPLOAD_FILE_STOP_REQ = 0xF2;
    public static final int IOCTRL_TYPE_UPLOAD_FILE_STOP_RESP = 0xF3;

    public static final int IOCTRL_TYPE_UPLOAD_START_FW_UPGRADE_REQ = 0xF4;
    public static final int IOCTRL_TYPE_UPLOAD_START_FW_UPGRADE_RESP = 0xF5;


    /**
     * Download file and download stop follow the same even-request, odd-response layout from 0xF6
     * to 0xF9.
     */
    public static final int IOCTRL_TYPE_DOWNLOAD_FILE_REQ = 0xF6;
    public static final int IOCTRL_TYPE_DOWNLOAD_FILE_RESP = 0xF7;

    public static final int IOCTRL_TYPE_DOWNLOAD_FILE_STOP_REQ = 0xF8;
    public static final int IOCTRL_TYPE_DOWNLOAD_FILE_STOP_RESP = 0xF9;

    public static final int IOCTRL_TYPE_GET_EVENT_FILE_LIST_REQ = 0xFA;
    public static final int IOCTRL_TYPE_GET_EVENT_FILE_LIST_RESP = 0xFB;

    public static final int IOCTRL_TYPE_SET_CLOUD_BLINDED_REQ = 0xFC;
    public static final int IOCTRL_TYPE_SET_CLOUD_BLINDED_RESP = 0xFD;

    public static final int IOCTRL_TYPE_SET_RELAY_TIME_REQ = 0xFE;
    public static final int IOCTRL_TYPE_SET_RELAY_TIME_RESP = 0xFF;

    /**
     * 验证类型
     */
    public static final int AUTH_TYPE_UNKN = 0x00;
    /**
     * AUTH_TYPE values form a separate 0 to 4 scale that reuses the numbers of SIO_TYPE and of the
     * low command codes.
     */
    public static final int AUTH_TYPE_REQ = 0x01;
    public static final int AUTH_TYPE_RESP = 0x02;
    public static final int AUTH_TYPE_OK = 0x03;
    public static final int AUTH_TYPE_FAILED = 0x04;

    /**
     * 报警事件驱动下的录像或抓图，IOCtrl结构
     */
    public static final byte IOCTRL_EVENT_ALL = 0x00;        // 全部事件
    /**
     * Event codes are declared as byte rather than int, so they fit a byte field or array slot
     * without a cast. Compared with an int, they widen to the same small values, 0 to 5.
     */
    public static final byte IOCTRL_EVENT_MD = 0x01;            // 侦测事件
    public static final byte IOCTRL_EVENT_IOALARM = 0x02;        // IO 报警事件
    public static final byte IOCTRL_EVENT_VIDEOLOST = 0x03;    // 视频丢失
    public static final byte IOCTRL_EVENT_VIDEORESUME = 0x04;    // 视频恢复
    public static final byte IOCTRL_EVENT_SD_EXCEP = 0x05;        // sd卡异常或空间不足 消息只有消息头的信息，没有信息体

    /**
     * 回放控制定义
     */
    public static final int IOCTRL_RECORD_PLAY_START = 0x00;            // 开始回放
    /**
     * Playback control 0 to 4, download control 0x0F to 0x16, and the error values 0xF0, 0xF1 and
     * 0xFF never overlap, so one int can hold any of them without ambiguity.
     */
    public static final int IOCTRL_RECORD_PLAY_PAUSE = 0x01;        // 暂停回放
    public static final int IOCTRL_RECORD_PLAY_RESUME = 0x02;        // 恢复回放
    public static final int IOCTRL_RECORD_PLAY_STOP = 0x03;        // 停止回放
    public static final int IOCTRL_RECORD_PLAY_END = 0x04;            // 结束回放

    public static final int IOCTRL_RECORD_DOWNLOAD_UPDATE_STATE = 0x0F; //客户自定义

    /**
     * Download start through end are consecutive at 0x10 to 0x14. UPDATE_STATE sits just before at
     * 0x0F, and the two failure codes follow at 0x15 and 0x16.
     */
    public static final int IOCTRL_RECORD_DOWNLOAD_START = 0x10;        //客户自定义
    public static final int IOCTRL_RECORD_DOWNLOAD_PAUSE = 0x11;        //客户自定义
    public static final int IOCTRL_RECORD_DOWNLOAD_RESUME = 0x12;        //客户自定义
    public static final int IOCTRL_RECORD_DOWNLOAD_CANCEL = 0x13;        //客户自定义
    public static final int IOCTRL_RECORD_DOWNLOAD_END = 0x14;        //客户自定义
    public static final int IOCTRL_RECORD_DOWNLOAD_FAILURE = 0x15;        //客户自定义
    public static final int IOCTRL_RECORD_DOWNLOAD_INTEGRITY_FAILURE = 0x16;

    public static final int IOCTRL_RECORD_PLAY_VOID_FILE = 0xF0;// 文件不存在(录像文件)
    public static final int IOCTRL_RECORD_PLAY_SD_BUSY = 0xF1;    // SD卡暂不可用，可能已被拔除
    public static final int IOCTRL_RECORD_PLAY_UNKNOW_ERROR = 0xFF;// 未知错误


    /**
     * PTZ控制命令定义
     */
    public static final int IOCTRL_PTZ_STOP = 0x0000;
    /**
     * PTZ directions take 1 to 8, with 0 as stop. After PRESET_POINT at 0x0C and SET_PRESET_POINT
     * at 0x0D the values jump to CALIBRATION at 0x10, so a range check of 0 to 0x0D would miss
     * calibration.
     */
    public static final int IOCTRL_PTZ_UP = 0x0001;
    public static final int IOCTRL_PTZ_DOWN = 0x0002;
    public static final int IOCTRL_PTZ_LEFT = 0x0003;
    public static final int IOCTRL_PTZ_RIGHT = 0x0004;
    public static final int IOCTRL_PTZ_LEFT_UP = 0x0005;
    public static final int IOCTRL_PTZ_LEFT_DOWN = 0x0006;
    public static final int IOCTRL_PTZ_RIGHT_UP = 0x0007;
    public static final int IOCTRL_PTZ_RIGHT_DOWN = 0x0008;
    public static final int IOCTRL_LENS_ZOOM_IN = 0X0009;   // 焦距调大
    public static final int IOCTRL_LENS_ZOOM_OUT = 0X000A;  // 焦距调小
    public static final int IOCTRL_PTZ_AUTO_SCAN = 0x000B;  // 自动巡航
    public static final int IOCTRL_PTZ_PRESET_POINT = 0x000C;
    public static final int IOCTRL_PTZ_SET_PRESET_POINT = 0x000D;
    public static final int IOCTRL_PTZ_CALIBRATION = 0x0010;

    /**
     * 提交码流参数设置时的视频等级
     */
    public static final int IOCTRL_QUALITY_UNKNOWN = 0;
    /**
     * Quality levels rise from 1, the lowest, to 6, the highest, with 0 as unknown, so a larger
     * value means a higher level for these constants.
     */
    public static final int IOCTRL_QUALITY_QVGA_LOW = 1; // 最低 320*240
    public static final int IOCTRL_QUALITY_QVGA_HIGH = 2;
    public static final int IOCTRL_QUALITY_VGA_LOW = 3;
    public static final int IOCTRL_QUALITY_VGA_HIGH = 4;
    public static final int IOCTRL_QUALITY_HD_LOW = 5;
    public static final int IOCTRL_QUALITY_HD_HIGH = 6;          // 最高

    /**
     * gm 码流参数定义
     */
    public static final int IOCTRL_QUALITY_GM_VGA_LOW = 2;
    /**
     * The GM levels reuse the same integers under other names: 2 is GM_VGA_LOW here but QVGA_HIGH
     * above, so one number has a different name in each set.
     */
    public static final int IOCTRL_QUALITY_GM_VGA_HIGH = 4;
    public static final int IOCTRL_QUALITY_GM_HD_LOW = 5;
    public static final int IOCTRL_QUALITY_GM_HD_LOW5 = 6;
    public static final int IOCTRL_QUALITY_GM_HD_LOW8 = 7;
    public static final int IOCTRL_QUALITY_GM_HD_LOW12 = 8;
    /**
     * GM_HD_LOW15 is an alias for GM_HD_LOW, not a new level. Both are compile-time constants that
     * fold to 5 wherever used, so a switch cannot list both.
     */
    public static final int IOCTRL_QUALITY_GM_HD_LOW15 = IOCTRL_QUALITY_GM_HD_LOW;

    /**
     * Mode 0 marks a failed wireless lookup rather than a mode; the actual modes are 1 and 2.
     */
    public static final int IOCTRL_WIFIAPMODE_NULL = 0;            // 无线索引失败
    public static final int IOCTRL_WIFIAPMODE_MANAGED = 1;            // 模式-Managed
    public static final int IOCTRL_WIFIAPMODE_ADHOC = 2;            // 模式-Ad-Hoc

    /**
     * AP加密类别定义
     */
    public static final int IOCTRL_WIFIAPENC_INVALID = 0;            // 无法识别的网络
    /**
     * Encryption types are 0 for an unrecognized network, 1 for none and 2 for WEP. Values 3 to 6
     * alternate TKIP and AES, first for WPA and then for WPA2.
     */
    public static final int IOCTRL_WIFIAPENC_NONE = 1;            // 加密类型-NONE
    public static final int IOCTRL_WIFIAPENC_WEP = 2;            // 加密类型-WEP
    public static final int IOCTRL_WIFIAPENC_WPA_TKIP = 3;            // 加密类型-WPA-TKIP
    public static final int IOCTRL_WIFIAPENC_WPA_AES = 4;            // 加密类型-WPA-AES
    public static final int IOCTRL_WIFIAPENC_WPA2_TKIP = 5;        // 加密类型-WPA2-TKIP
    public static final int IOCTRL_WIFIAPENC_WPA2_AES = 6;            // 加密类型-WPA2-AES

    /**
     * 录像类型
     */
    public static final int IOCTRL_RECORDTYPE_OFF = 0x00;            // 定时录像关闭
    public static final int IOCTRL_RECORDTYPE_FULLTIME = 0x01;        // 全时录像
    public static final int IOCTRL_RECORDTYPE_ALARM = 0x02;        // 报警录像
    public static final int IOCTRL_RECORDTYPE_MANUAL = 0x03;        // 手动录像


    //===================客户定制命令========================
    public static final int IOCTRL_TYPE_SET_DEVICE_CUSTOM_INFO_REQ = 0x51;      //Consumer
    /**
     * The custom info set request is 0x51, its response is 0x52 and the get request is 0x53, so
     * here the response sits between the two requests instead of after the get.
     */
    public static final int IOCTRL_TYPE_GET_DEVICE_CUSTOM_INFO_RESP = 0x52;
    public static final int IOCTRL_TYPE_GET_DEVICE_CUSTOM_INFO_REQ = 0x53;

    //////////////////////////////////////////////////////////////////////////
    public static final int IOCTRL_TYPE_SET_APNS_SERVER_PUSH_REQ = 0x45;      //Consumer
    /**
     * The push server codes 0x45 to 0x48 form set and get pairs with the response one above each
     * request.
     */
    public static final int IOCTRL_TYPE_SET_APNS_SERVER_PUSH_RESP = 0x46;
    public static final int IOCTRL_TYPE_GET_APNS_SERVER_PUSH_REQ = 0x47;
    public static final int IOCTRL_TYPE_GET_APNS_SERVER_PUSH_RESP = 0x48;
    ///////////////////////////////////////////////////////////////////////////


    /////////////////////////////////////////////////////////////////////////////
    //Consumer RVDP外部开关
    public static final int IOCTRL_TYPE_SET_RVDP_GATE_DOOR_REQ = 0x008E;
    /**
     * The RVDP codes are scattered: the gate door pair is 0x8E and 0x8F, and melody volume is 0x49
     * and 0x4A, between the push server block and SET_MOTION_SENSITIVITY_REQ. Track and switch
     * status run from 0x9A to 0x9D.
     */
    public static final int IOCTRL_TYPE_SET_RVDP_GATE_DOOR_RESP = 0x008F;
    public static final int IOCTRL_TYPE_SET_RVDP_MELODY_VOLUME_REQ = 0x0049;
    public static final int IOCTRL_TYPE_SET_RVDP_MELODY_VOLUME_RESP = 0x004A;
    public static final int IOCTRL_TYPE_SET_RVDP_MELODY_TRACK_REQ = 0x009A;
    public static final int IOCTRL_TYPE_SET_RVDP_MELODY_TRACK_RESP = 0x009B;
    public static final int IOCTRL_TYPE_GET_RVDP_SWITCH_STATUS_REQ = 0x009C;
    public static final int IOCTRL_TYPE_GET_RVDP_SWITCH_STATUS_RESP = 0x009D;
    /**
     * SET_RVDP_SWITCH_TYPE_REQ and SET_RVDP_SWITCH_ENABLE_REQ are adjacent requests, 0x9E and
     * 0x9F, so neither has a plus-one response.
     */
    public static final int IOCTRL_TYPE_SET_RVDP_SWITCH_TYPE_REQ = 0x009E;
    public static final int IOCTRL_TYPE_SET_RVDP_SWITCH_ENABLE_REQ = 0x009F;
    ////////////////////////////////////////////////////////////////////////////////
    //Customized  Tutk
    public static final int IOCTRL_TYPE_SET_MOTION_MASK_REQ = 0x00A0;    //支持更新移动侦测位置信息
    /**
     * Motion mask codes 0xA0 to 0xA3 lie directly below SET_VIDEO_RECORD_MODE_REQ at 0xA4 and keep
     * the plus-one pairing.
     */
    public static final int IOCTRL_TYPE_SET_MOTION_MASK_RESP = 0x00A1;
    public static final int IOCTRL_TYPE_GET_MOTION_MASK_REQ = 0x00A2;    //获取移动侦测信息
    public static final int IOCTRL_TYPE_GET_MOTION_MASK_RESP = 0x00A3;

    //Motion detect object mode
    public static final int IOCTRL_OBJECT_DETECT_MODE_OFF = 0;        //关
    /**
     * Object detect modes are 0, 1 and 3; no constant names 2, so a value of 2 matches none of
     * them.
     */
    public static final int IOCTRL_OBJECT_DETECT_MODE_PIR = 1;        //PIR
    public static final int IOCTRL_OBJECT_DETECT_MODE_SW = 3;        //SW
}

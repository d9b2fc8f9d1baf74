package com.lorsatec.sdk.p2p.device;
import android.util.Log;
import com.lorsatec.sdk.general.Packet;
import com.lorsatec.sdk.p2p.device.extend.AVIOCtrlHead;
import com.lorsatec.sdk.p2p.device.extend.DebugName;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLArmSetting;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLDeviceInfoResp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLGetOnetDevInfoResp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLPlayRecordResp;
import com.lorsatec.sdk.p2p.device.model.ModelHelperSDK;

public class P2PDev
{
    /**
     * Adds the identity hash so log lines from different device instances can be told apart.
     */
    private final String TAG = P2PDev.class.getSimpleName() + "@" + Integer.toHexString(hashCode());

    /**
     * These flags are volatile because they are written on the receive thread. That makes the
     * writes visible to threads that poll them.
     */
    protected volatile boolean m_bDownloadEnd = false;
    protected volatile boolean videoStartResp = false;
    protected volatile boolean videoStopResp = false;
    protected volatile boolean audioStartResp = false;
    protected volatile boolean audioStopResp = false;
    /**
     * Stays -1 until a type-0 message supplies a camera index.
     */
    protected int m_nCurCamIndex = -1;
    protected int mEventReportedCount = 0;
    /**
     * Starts as empty strings rather than null, so string operations are valid before any device
     * info arrives.
     */
    protected String dev_id1 = "";
    protected String strModelOfDevInfo = "";
    protected String m_devID = "";
    protected boolean m_bEmailAlert = false;
    protected boolean m_bEventNotify = false;
    protected boolean m_bManuRecStatus = false;
    protected boolean m_bAutoDelRec = false;
    protected boolean m_bSoftAP = false;
    protected boolean m_bWifiCtrl = false;
    protected boolean b_new_firmware = false;
    protected ModelHelperSDK mParam = new ModelHelperSDK();

    protected ThreadDownload m_threadDownload = null;
    /**
     * Stays false until the first 187 or 189 response. Until then m_bArmed is only its default.
     */
    private boolean bArmedReceived = false;
    private boolean m_bArmed = false;
    private Ex_IOCTRLDeviceInfoResp stDevInfo = null;

    // Reports a download timeout to the listeners with an empty payload
    protected Runnable downloadTimeout = new Runnable() {

        // Sends a zero-length array rather than null, so listeners handling 5215 can check
        // data.length without a null check.
        public void run() {
            byte[] data = new byte[0];
            updateRecvIOCtrl(5215, data);
        }
    };

    /**
     * Thread that decodes incoming control messages and forwards their payloads to the listeners.
     */
    class ThreadRecvIOCtrl extends Thread {
        /**
         * The parameter of myDoIOCtrl has the same name and hides this field. myDoIOCtrl reads
         * only the buffer passed to it.
         */
        byte[] pIOData = new byte[5120];
        /**
         * The header sits at offset 0 and the payload starts at offset 16. Most types check a
         * minimum payload size, copy the payload into a new array and forward it under the same
         * type number. Payloads that are too short and unknown types are dropped without notice.
         */
        void myDoIOCtrl(int nIOCtrlType, byte pIOData[]) {
            AVIOCtrlHead stIOCtrlHead = new AVIOCtrlHead();
            Ex_IOCTRLPlayRecordResp stPlayResp;
            byte[] data;

            stIOCtrlHead.setData(pIOData, 0);
            Log.v("hsc", "myDoIOCtrl = " + stIOCtrlHead.getIOCtrlType());
            // Rejects a negative size before any payload array is allocated, and any size that
            // would read past the buffer after the 16-byte header. With a 5120-byte buffer the
            // largest payload accepted is 5104 bytes.
            if (stIOCtrlHead.getDataSize() < 0 || stIOCtrlHead.getDataSize() > pIOData.length - 16)
                return;
            // The payload follows the 16-byte header
            switch (stIOCtrlHead.getIOCtrlType()) {
                case 0:
                    int nCamIndex;
                    if (stIOCtrlHead.getDataSize() < 4)
                        break;
                    // Reads the camera index as a little-endian int from payload bytes 0 to 3,
                    // which the 4-byte minimum guarantees.
                    nCamIndex = Packet.byteArrayToInt_Little(pIOData, 16);
                    System.out.println("AUTH_AV_IO_Proto.IOCTRL_TYPE_PUSH_CamIndex, nCamIndex=" + nCamIndex);
                    m_nCurCamIndex = nCamIndex;
                    updateAVListenerInfo(5113, 0, nCamIndex);
                    break;
                case 1: {
                    // A type-1 response cancels the pending downloadTimeout, so a late 5215
                    // timeout report is not sent after real data has arrived.
                    handler.removeCallbacks(downloadTimeout);
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());

                    updateRecvIOCtrl(1, data);
                }
                break;
                case 6: // 获取设备基本信息
                    if (stIOCtrlHead.getDataSize() < 56)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    // Each type-6 response replaces the cached stDevInfo.
                    stDevInfo = new Ex_IOCTRLDeviceInfoResp();
                    stDevInfo.setData(data, 0);
                    strModelOfDevInfo = stDevInfo.getModel();
                    // The model is parsed into mParam and the firmware flag is set before
                    // updateRecvIOCtrl(6, ...), so listeners already see both.
                    mParam.parseModel(strModelOfDevInfo);

                    System.out.println("IOCTRL_TYPE_DEVINFO_RESP, strModelOfDevInfo=" + strModelOfDevInfo + " dev_id=" + m_devID);

                    // Manual recording status is true when getTotal() is above zero, and false for
                    // zero or a negative value.
                    m_bManuRecStatus =  stDevInfo.getTotal() > 0;

                    String str = stDevInfo.getFWVersion().replace(".", "");
                    String str_temp = null;
                    if (str.length() == 4) {
                        str_temp = str.substring(0, 3);
                        str = str_temp + "0" + str.substring(3, 4);
                    }
                    int i_fireware_version = Integer.parseInt(str);
                    if (i_fireware_version >= 10500) {
                        b_new_firmware = true;
                    } else {
                        b_new_firmware = false;
                    }

                    updateRecvIOCtrl(6, data);
                    break;
                case 8: // 录像
                {
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;

                    if(stIOCtrlHead.getDataSize() < 12)
                        break;

                    stPlayResp = new Ex_IOCTRLPlayRecordResp(pIOData, 16);
                    int state = stPlayResp.getCmd();

                    Log.d(TAG, this + ", AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP@" + Integer.toHexString(state));

                    // m_bDownloadEnd is cleared before a thread may be created. If a download
                    // thread already exists, a repeated start state neither restarts it nor picks
                    // up the new file size.
                    if (state == 16) {
                        m_bDownloadEnd = false;
                        if (m_threadDownload == null) {
                            m_threadDownload = new ThreadDownload(stPlayResp.getFileSize());
                            m_threadDownload.start();
                        }
                    }
                    else if (state == 20) {
                        m_bDownloadEnd = true;
                        manuel_stopDownload(false);
                    }
                    else if (state == 19) {
                        manuel_stopDownload(false);
                    }
                    else if (state == 0) {
                        if(getVideoSubName().equals(".mp4")){
                            m_bDownloadEnd = false;
                            if (m_threadDownload == null) {
                                m_threadDownload = new ThreadDownload(stPlayResp.getFileSize());
                                m_threadDownload.start();
                            }
                        }
                    }else if (state == 4) {
                        if(getVideoSubName().equals(".mp4")){
                            m_bDownloadEnd = true;
                        }
                    }


                    // For ".mp4" the end-of-download state 20 is consumed here and never forwarded
                    // to listeners. Every other state, including 20 for other extensions, falls
                    // through to updateRecvIOCtrl(8, ...).
                    if(getVideoSubName().equals(".mp4") && state == 20){
                        break;
                    }

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(8, data);
                }
                break;
                case 11:
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;

                    if(stIOCtrlHead.getDataSize() < 12)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(11, data);
                    System.out.println("LISTEVENT RESP DataSize="
                            + data.length);
                    break;
                case 12:
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;

                    if(stIOCtrlHead.getDataSize() < 24)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    // Types 12 and 48 both count as reported events. The counter only increases
                    // here and is never reset in this class.
                    mEventReportedCount++;
                    updateRecvIOCtrl(12, data);
                    break;
                case 18:
                    if(stIOCtrlHead.getDataSize() <=0 || stIOCtrlHead.getDataSize() < 8)
                        break;
                    // Flags are read from payload bytes 0, 1, 3, 4 and 6. Bytes 2, 5 and 7 are not
                    // read. The 8-byte minimum keeps byte 6 inside the payload.
                    m_bEmailAlert = pIOData[16] != (byte)0x00;

                    m_bEventNotify = pIOData[17] != (byte)0x00;

                    m_bAutoDelRec = pIOData[19] != (byte) 0x00;

                    m_bSoftAP = pIOData[20] != (byte) 0x00;

                    m_bWifiCtrl = pIOData[22] != (byte) 0x00;
                    DebugName.Debug(DebugName.EXTERNAL_WIFI_ON_OFF, "IOCTRL_TYPE_GET_ON_OFF_VALUE_RESP", "P2PDEV", "m_bWifiCtrl=" + m_bWifiCtrl);

                    // Only this type is forwarded with a null payload. Listeners must read the
                    // flags from the fields set above.
                    updateRecvIOCtrl(18,null);
                    break;
                case 22:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(22, data);
                    break;
                case 26:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(26, data);
                    break;
                case 28:
                    if (stIOCtrlHead.getDataSize() < 4)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(28, data);
                    break;
                case 30:
                    if (stIOCtrlHead.getDataSize() < 4)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(30, data);
                    break;
                case 34:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(34, data);
                    break;
                case 40:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(40, data);
                    break;
                case 46:
                    // Forwarded only when the payload holds at least 264 bytes.
                    if (stIOCtrlHead.getDataSize() < 264)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(46, data);
                    break;
                case 48:
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;
                    if(stIOCtrlHead.getDataSize() < 8)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    mEventReportedCount++;
                    updateRecvIOCtrl(48, data);
                    break;
                case 50:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(50, data);
                    break;
                case 57:
                    if (stIOCtrlHead.getDataSize() < 16)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(57, data);
                    break;
                case 68:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(68, data);
                    break;
                case 72:
                    if (stIOCtrlHead.getDataSize() < 1)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(72, data);
                    break;
                case 74: {
                    // Without a minimum size check, a zero-size payload is forwarded as an empty
                    // array.
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(74, data);
                }
                break;
                case 78:
                    if (stIOCtrlHead.getDataSize() < 2)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(78, data);
                    break;
                case 82:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(82, data);
                    break;
                case 86:
                    // Forwarded only when the payload holds at least 40 bytes.
                    if (stIOCtrlHead.getDataSize() < 40)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(86, data);
                    break;

                case 101: // 获取网络基本信息
                    System.out.println("P2PDev IOCTRL_TYPE_GET_ONET_DEVINFO_RESP updateRecvIOCtrl datasize=" + stIOCtrlHead.getDataSize());
                    if(stIOCtrlHead.getDataSize() <= 0 || stIOCtrlHead.getDataSize() < 32)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(101, data);
                    // Listeners receive the copy first. The parse afterwards only feeds the log
                    // line below.
                    Ex_IOCTRLGetOnetDevInfoResp stOnetresp = new Ex_IOCTRLGetOnetDevInfoResp(data,0);

                    System.out.println("P2PDev.IOCTRL_TYPE_GET_ONET_DEVINFO_RESP, dev_id:"+dev_id1+"\nUser Login:"+stOnetresp.getUser_login()+"\nUser Active:"+stOnetresp.getUser_active()+"\nSD file count:"+stOnetresp.getSD_file_count()+"\nSD overwrite count:"+stOnetresp.getSD_overwrite_count()+"\nNet Lan IP:"+stOnetresp.getNetLanIP()+"\nNet Wan IP:"+stOnetresp.getNetWanIP());
                    break;

                case 107:
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;
                    if(stIOCtrlHead.getDataSize() < 12)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(107, data);
                    break;
                case 109:
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;
                    if(stIOCtrlHead.getDataSize() < 12)
                        break;

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(109, data);
                    break;
                case 111:
                    System.out.println("IOCTRL_TYPE_UPGRADE_FIRMWARE_RESP, datasize=" + stIOCtrlHead.getDataSize());
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(111, data);
                    break;
                case 113:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(113, data);
                    break;
                case 115:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(115, data);
                    break;
                case 129:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(129, data);
                    break;
                case 143: {
                    // Forwarded at any size, including an empty array.
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(143, data);
                }
                break;
                case 155: {
                    // Forwarded at any size, including an empty array.
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(155, data);
                }
                break;
                case 157:
                    if (stIOCtrlHead.getDataSize() < 8)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(157, data);
                    break;
                case 161:
                    if (stIOCtrlHead.getDataSize() < 16)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(161, data);
                    break;
                case 163:
                    if (stIOCtrlHead.getDataSize() < 16)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(163, data);
                    break;
                case 173: {
                    // Cancels the download timeout the same way type 1 does, before forwarding.
                    handler.removeCallbacks(downloadTimeout);
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(173, data);
                }
                break;

                case 177:
                case 179:
                // These three types need at least one payload byte and are forwarded under their
                // own type number.
                case 181: {
                    if (stIOCtrlHead.getDataSize() <= 0)
                        break;
                    byte[] data1 = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data1, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data1);
                }
                break;

                case 187:
                case 189:
                    // The 44-byte minimum (5 + 39) applies to both 187 and 189. The armed state is
                    // cached and bArmedReceived is set before listeners are notified, so they can
                    // read it.
                    if (stIOCtrlHead.getDataSize() < 5 + 39)
                        break;
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    Ex_IOCTRLArmSetting mArmSetting = new Ex_IOCTRLArmSetting(data);
                    m_bArmed = mArmSetting.getEnable();
                    bArmedReceived = true;
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    break;

                // Each response flag is set before receive...Response() is called and before
                // listeners are told. Code that waits on the flag therefore sees it no later than
                // the forwarded event.
                case 192: // 开始接收视频
                    videoStartResp = true;
                    receiveVideoStartResponse(isAvCommandRetrySupported());
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());

                    updateRecvIOCtrl(192, data);
                    break;
                case 193: // 结束接收视频
                    videoStopResp = true;
                    receiveVideoStopResponse(isAvCommandRetrySupported());
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(193, data);
                    break;
                case 194: // 开始接收音频信息
                    audioStartResp = true;
                    receiveAudioStartResponse(isAvCommandRetrySupported());
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(194, data);
                    break;
                case 195: // 停止接收音频信息
                    audioStopResp = true;
                    receiveAudioStopResponse(isAvCommandRetrySupported());
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(195, data);
                    break;
                case 196: // 开始对讲
                    intercomThreadStart();

                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(196, data);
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
                    // Sets videoStartResp like 192 but does not call receiveVideoStartResponse.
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
                case 225:
                case 235:
                case 239:
                case 241:
                case 245: {
                    // These types are forwarded at any size under their own type number.
                    data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                }
                break;
                default:
                    break;
            }
        }
    }
}

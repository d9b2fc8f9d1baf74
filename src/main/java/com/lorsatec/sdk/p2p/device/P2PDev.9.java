package com.lorsatec.sdk.p2p.device;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import com.lorsatec.sdk.general.DebugLog;
import com.lorsatec.sdk.general.Packet;
import com.lorsatec.sdk.p2p.device.extend.CustomerNameEnum;
import com.lorsatec.sdk.p2p.device.extend.Ex_DayTime_t;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLDeviceInfoResp;
import com.lorsatec.sdk.p2p.device.extend.FWVersion;
import com.lorsatec.sdk.p2p.device.model.ModelHelperSDK;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class P2PDev {
    /**
     * Resolved once at class load from the external storage directory.
     */
    private static final String RECORD_FOLDER_PATH = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(File.separator).append("record").toString();
    private static final String SNAPSHOT_FOLDER_PATH = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(File.separator).append("snapshot").toString();
    /**
     * The identity hash tells instances apart in the log.
     */
    private final String TAG = new StringBuilder(String.valueOf(P2PDev.class.getSimpleName())).append("@").append(Integer.toHexString(hashCode())).toString();
    protected int frameRate = 0;
    protected int fwVersionInt = 0;
    protected int batteryMode = -1;
    protected long _id = 0;
    protected String cam_name = "";
    protected String dev_id1 = "";
    protected String view_pwd = "";
    protected String strModelOfDevInfo = "";
    protected String deviceType = null;
    protected Bitmap snapshot = null;
    protected boolean b_new_firmware = false;
    protected ModelHelperSDK mParam = new ModelHelperSDK();
    protected ThreadDownload m_threadDownload = null;
    protected CustomerNameEnum customerName = CustomerNameEnum.None;
    private Ex_IOCTRLDeviceInfoResp stDevInfo = null;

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
                // Only model 3 returns true without looking at stDevInfo. Models 4 to 11 need
                // device info first.
                FWVersion minSupportedVersion = FWVersion.create(false, new byte[]{1, 0, 6, 2});
                if (this.stDevInfo.getFWVersionObj().compareTo(minSupportedVersion) != 1) {
                    DebugLog.v(TAG, new StringBuilder("isSupportFirmwareUpgrade(): Not support version! ").append(this.stDevInfo.getFWVersionObj()).toString());
                    return false;
                }
                FWVersion localImageVersion = FWVersion.create(false, new byte[]{1, 0, 8, 17});
                if (localImageVersion.compareTo(this.stDevInfo.getFWVersionObj()) == 1) {
                    return false;
                }
                DebugLog.i(TAG, new StringBuilder("isSupportFirmwareUpgrade(): This is the latest version! ").append(this.stDevInfo.getFWVersionObj()).toString());
                return false;
            default:
                // stDevInfo may be null here. StringBuilder then appends "null".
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
        // This only logs. The return below repeats the same check.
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
        // With no download thread the name is "".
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

    /**
     * Both names are resolved inside getStoragePath(). Null or empty names return false without
     * touching the file system.
     */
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

    /**
     * OV-series downloads live under record/<first 11 DID chars>, while others live under the
     * getStoragePath() folder, so each series wipes a different tree.
     */
    public void deleteAllDownloadFiles() {
        if (isOvSerial()) {
            deleteFile(new File(getRootFolderPath()));
        } else {
            deleteFile(new File(getStoragePath()));
        }
    }

    /**
     * Children are deleted before their directory because File.delete() fails on a non-empty
     * directory.
     */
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
        // Gives "video_" plus yyyyMMddHHmmss in the device's default zone. Locale.US keeps the
        // digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        return new StringBuilder("video").append("_").append(format.format(calendar.getTime())).toString();
    }

    public String getStoragePath() {
        File destDir = null;
        // A three-part DID such as "ABCD-123456-EFGHI" maps to record/HD-123456/. Any other shape,
        // including the default "", maps to record/ itself.
        String[] temp_did = this.dev_id1.split("-");
        if (temp_did.length == 3) {
            destDir = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(File.separator).append("record").append(File.separator).append(new StringBuilder("HD").append("-").append(temp_did[1]).toString()).toString());
        } else {
            destDir = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(File.separator).append("record").toString());
        }
        // mkdir creates one level only, so record/ must already exist. A failed mkdir is ignored
        // and the path is still returned.
        if (!destDir.exists()) {
            try {
                destDir.mkdir();
            } catch (SecurityException e) {
            }
        }
        // The returned path always ends with a separator.
        return new StringBuilder(String.valueOf(destDir.getAbsoluteFile().toString())).append(File.separator).toString();
    }

    /**
     * 1 for DIDs starting with "CO" or "DO" (case-sensitive), else 0. This selects the time format
     * in changeDateTime.
     */
    protected static int getCommandType(String did) {
        int commandType = 0;
        if (checkSensorCam(did) || checkDdv(did)) {
            commandType = 1;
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

    /**
     * Matches only this one DID, ignoring case.
     */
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
        // Within the OV series, only a sensor cam reporting type SAPPAS lacks audio. Every DDV
        // reports true.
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
        // Models 0, 1 and 2 and this one DID cannot change the password.
        if (this.mParam.getModel() != 2
                && this.mParam.getModel() != 1
                && this.mParam.getModel() != 0
                && !getDev_id1().equalsIgnoreCase("AHUA-000099-DGCEX")) {
            return true;
        }
        return false;
    }

    /**
     * Only model 0 lacks an event list.
     */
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
        byte[] to_feed_log;
        // Command type 1 (DIDs starting with "CO" or "DO") takes local wall-clock fields. Command
        // type 0 takes UTC seconds. Both are sent as command 53.
        switch (getCommandType(getDev_id1())) {
            case 0:
                calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                // Epoch millis do not depend on the calendar's zone. The division truncates to
                // whole seconds before the value is packed little-endian.
                long nUtcTime = calendar.getTimeInMillis();
                nUtcTime = nUtcTime / 1000;
                byte[] bytUtcTime = Packet.longToByteArray_Little(nUtcTime);
                sendIOCtrl_outer(53, bytUtcTime, bytUtcTime.length);
                return;
            case 1:
                int tm_year;
                int tm_month;
                int tm_day;
                int tm_hour;
                int tm_min;
                int tm_sec;
                calendar = Calendar.getInstance();
                // Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH,
                // HOUR_OF_DAY, MINUTE and SECOND. MONTH is 0-based, hence the +1, so January is
                // sent as 1.
                tm_year = calendar.get(1);
                tm_month = calendar.get(2) + 1;
                tm_day = calendar.get(5);
                tm_hour = calendar.get(11);
                tm_min = calendar.get(12);
                tm_sec = calendar.get(13);
                DebugLog.v("JswTest", new StringBuilder("changeDateTime(OV788) = ")
                        .append(tm_year).append(" ")
                        .append(tm_month).append(" ")
                        .append(tm_day).append("  ").append(tm_hour)
                        .append(" ").append(tm_min)
                        .append(" ")
                        .append(tm_sec).toString());
                to_feed_log = Ex_DayTime_t.parseContentSensorCam(tm_year, tm_month, tm_day, tm_hour, tm_min, tm_sec);
                sendIOCtrl_outer(53, to_feed_log, to_feed_log.length);
                return;
            default:
                return;
        }
    }

    public static String getCameraSsid(String did) {
        if (did != null) {
            String header = getCameraSsidHead(did);
            if (header != null) {
                // Needs a DID of at least 11 chars. For "DOAB-123456-XYZWV", chars 4 to 10 are
                // "-123456", giving "RVDP-123456", which isCameraAp accepts.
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

    /**
     * ssid must be non-null. The prefixes are matched case-sensitively.
     */
    public static boolean isCameraAp(String ssid) {
        if (ssid.startsWith("HD-") || ssid.startsWith("SensorCam-")
                || ssid.startsWith("DDV-") || ssid.startsWith("RVDP-")) {
            return true;
        }
        return false;
    }

    public static String findDidInStringArrays(String scanRet) {
        String mDID = null;
        // 17 is the length of the pattern's match (4 + 1 + 6 + 1 + 5). For "x ABCD-123456-EFGHI y"
        // the first match "ABCD-123456-EFGHI" is returned, otherwise null.
        if (scanRet != null && scanRet.length() >= 17) {
            Matcher m = Pattern.compile("[a-zA-Z]{4}-[0-9]{6}-[a-zA-Z]{5}").matcher(scanRet);
            if (m.find()) {
                mDID = scanRet.substring(m.start(), m.start() + 17);
            }
        }
        return mDID;
    }

    /**
     * Non CO/DO devices always report 0.
     */
    public int getFrameRateSetting() {
        if (checkSensorCam(getDev_id1()) || checkDdv(getDev_id1()))
            return this.frameRate;

        return 0;
    }

    /**
     * For the OV series, mParam is always parsed as "OV788", and the raw model goes to deviceType,
     * which the RVDP-* and SAPPAS checks read. A null model is stored as "".
     */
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
        // For the OV series this stays null until setModelOfDevInfo has run.
        if (isOvSerial()) {
            return this.deviceType;
        }
        return this.strModelOfDevInfo;
    }

    public boolean isNewFirmware() {
        return this.b_new_firmware;
    }

    /**
     * Result holds a followed by b. Lengths 2 and 3 give 5 bytes, with b starting at index 2.
     */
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

    /**
     * Models 0 and 1 have no snapshot.
     */
    public boolean isSnapshotSupported() {
        return (this.mParam.getModel() == 1 || this.mParam.getModel() == 0) ? false : true;
    }

    /**
     * Models 0 and 1 have no recording.
     */
    public boolean isRecordSupported() {
        return (this.mParam.getModel() == 1 || this.mParam.getModel() == 0) ? false : true;
    }

    public boolean isManualRecordSupported() {
        // Models 0, 1 and 2 have no manual recording.
        if (this.mParam.getModel() != 1
                && this.mParam.getModel() != 2
                && this.mParam.getModel() != 0) {
            return true;
        }
        return false;
    }

    public boolean isIntercomSupported() {
        // Models 6, 7, 8, 9 and 11, and every DDV, support intercom.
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
        // Models 0, 1, 2 and 3 cannot download files.
        if (this.mParam.getModel() != 2
                && this.mParam.getModel() != 1
                && this.mParam.getModel() != 3
                && this.mParam.getModel() != 0) {
            return true;
        }
        return false;
    }

    public boolean isMultipleChannelSupported() {
        // Only models 1 and 2 are multi-channel.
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
        // Same as isDoorOpenSupported minus RVDP-GSOD.
        if (checkDdv(getDev_id1()) && this.deviceType != null &&
                (this.deviceType.equalsIgnoreCase("RVDP-GSO")
                        || this.deviceType.equalsIgnoreCase("RVDP-OAS")
                        || this.deviceType.equalsIgnoreCase("RVDP-OASP"))) {
            return true;
        }
        return false;
    }

    public boolean isMotionDetectSupported() {
        // The default is true, including non-DDVs and an unset deviceType. Only RVDP-BS and
        // RVDP-OAS opt out.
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
        // Requires both the OV series and the Smartware customer.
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

    /**
     * RVDP-BS qualifies at any version. Sensor cams need fwVersionInt >= 639, and RVDP-OAS or
     * RVDP-OASP need >= 630.
     */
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
        // An unreadable file, a missing <version> tag (parseInt of null) or a non-numeric value
        // all land in the catch and count as "not greater". For example, a file value of 10639
        // becomes 639, which is greater than a fwVersionInt of 638.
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

    /**
     * Returns the text of the first element named targetTag, or null if the document ends without
     * one. Namespace processing is off, so a prefixed tag is compared by its raw name.
     */
    protected String parseXMLTag(File f_versionXml, String targetTag) throws XmlPullParserException, IOException {
        FileInputStream in = new FileInputStream(f_versionXml);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser pullParser = factory.newPullParser();
        pullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
        pullParser.setInput(in, null);
        // XmlPullParser event codes: 0 START_DOCUMENT, 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG. The
        // loop stops at END_DOCUMENT.
        for (int eventType = pullParser.getEventType(); eventType != 1; eventType = pullParser.next()) {
            String name;
            switch (eventType) {
                case 0:
                    continue;
                case 2:
                    name = pullParser.getName();
                    if (name.equals(targetTag)) {
                        // nextText() throws XmlPullParserException if the element holds child
                        // elements. The exception propagates to the caller.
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
        // One byte, 1 for bound and 0 for unbound, sent as command 252.
        byte[] data = new byte[1];
        data[0] = isBinded ? (byte) 1 : (byte) 0;
        sendIOCtrl_outer(252, data, data.length);
    }

    public String getFileNameExtension() {
        if (checkSensorCam(getDev_id1()) || checkDdv(getDev_id1()))
            return ".mp4";

        return ".avi";
    }

    public String getRootFolderPath() {
        // Uses the first 11 DID chars, so "ABCD-123456-EFGHI" gives record/ABCD-123456. A shorter
        // DID throws StringIndexOutOfBoundsException. The firmware, sd and cloud folders hang
        // below this root.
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
}

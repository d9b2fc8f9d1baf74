package com.lorsatec.sdk.p2p.device;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import com.lorsatec.sdk.general.CountDownTimer;
import com.lorsatec.sdk.general.DebugLog;
import com.lorsatec.sdk.p2p.device.extend.Ex_DayTime_t;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLListEventReq;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLOvDoorBellSetting;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLOvRelayTrigger;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLPlayRecord;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import org.xmlpull.v1.XmlPullParserException;

public class P2PDev {

	protected String deviceType;               // 裝置型號字串
	protected String loginAdminPassword;       // 紀錄登入的密碼

	// 事件列表請求的時間區間
	protected long eventlistStartTime;
	protected long eventlistStopTime;
	protected int m_handleSession = -1;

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

	/**
	 * Same path rule as getFirmwareFileUrl, reading the image_md5 tag instead of image_file.
	 */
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

	/**
	 * Same folder rule as the two methods above, and the file name is always version.xml.
	 */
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

	/**
	 * Any iType other than 1 counts as a video, and photoNumber is then ignored.
	 */
	private String getSdFileName(long utcTime, int iType, int photoNumber) {
		String name = "";
		String dateTime = dateToString(utcTime);
		if (iType == 1)  // 檔名必須為: photo_20140101115959-0.jpg
			name = name + "photo_" + dateTime + "-" + photoNumber + ".jpg";
		else  // 檔名為 video_20140101115959 加上 getFileNameExtension() 的副檔名
			name = name + "video_" + dateTime + getFileNameExtension();
		return name;
	}

	/**
	 * The cloud video name always ends in ".mp4", so it can differ in extension from the SD name
	 * built by getFileNameExtension.
	 */
	private String getCloudFileName(long utcTime, int iType, int photoNumber) {
		String name = "";
		String dateTime = dateToString(utcTime);
		if (iType == 1)  // 檔名必須為: photo_20140101115959-0.jpg
			name = name + "photo_" + dateTime + "-" + photoNumber + ".jpg";
		else  // 檔名必須為: video_20140101115959.mp4
			name = name + "video_" + dateTime + ".mp4";
		return name;
	}

	/**
	 * Formats in the default time zone, e.g. 1 Jan 2014 11:59:59 local time becomes
	 * "20140101115959". A new SimpleDateFormat is made on each call because instances are not
	 * thread-safe.
	 */
	private String dateToString(long utcTime) {
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		cal.setTimeInMillis(utcTime);
		SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
		DATEFORMAT.setTimeZone(TimeZone.getDefault());
		String dateTime = DATEFORMAT.format(cal.getTime());
		return dateTime;
	}

	/**
	 * Returns height over width, e.g. 720 / 1280 = 0.5625. Until both frame sizes are positive, a
	 * fixed ratio is used: 0.55 when either id check passes, else 0.75.
	 */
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
		sendIOCtrl_outer(222, data, data.length);
	}

	/**
	 * 要求取得延伸設定
	 */
	public void getExtendSetting() {
		byte[] data = new byte[0];
		sendIOCtrl_outer(234, data, data.length);
	}

	public void doorOpen() {
		byte[] data = new byte[0];
		sendIOCtrl_outer(208, data, data.length);
	}

	public void doorOpenWithoutPower() {
		byte[] data = new byte[0];
		sendIOCtrl_outer(210, data, data.length);
	}

	/**
	 * 手動設定did
	 */
	public void setDid(String did) {
		// Sent as raw bytes in the default charset with no terminator, and the length is the byte
		// count.
		byte[] pIOData = did.getBytes();
		sendIOCtrl_outer(174, pIOData, pIOData.length);
	}

	public int requestDeviceInfo() {
		int ret;
		int nIOCtrlType = 5;

		// The device-info request carries four zero bytes.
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
		// shorter code. Each code must encode to at most 32 bytes to stay in its field.
		byte[] pIOData = new byte[nIODataSize];
		Arrays.fill(pIOData, (byte) 0);

		byte[] bytPasswd = oldPwd.getBytes();
		System.arraycopy(bytPasswd, 0, pIOData, 0, bytPasswd.length);
		bytPasswd = newPwd.getBytes();
		System.arraycopy(bytPasswd, 0, pIOData, 32, bytPasswd.length);

		nIOCtrlType = 21;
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

		// Same 64-byte layout as requestSetSecurityCode: the old password at offset 0, the new one
		// at offset 32.
		byte[] pIOData = new byte[nIODataSize];
		Arrays.fill(pIOData, (byte) 0);

		byte[] bytPasswd = oldPwd.getBytes();
		System.arraycopy(bytPasswd, 0, pIOData, 0, bytPasswd.length);
		bytPasswd = newPwd.getBytes();
		System.arraycopy(bytPasswd, 0, pIOData, 32, bytPasswd.length);

		nIOCtrlType = 49;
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

		// Stored before the send, so it holds the entered password even if the device rejects it.
		loginAdminPassword = adminPwd;
		// adminPwd 最多複製 32 個位元組
		byte[] bytAdminPwd = adminPwd.getBytes();

		int nIODataSize = 40;
		byte[] pIOData = new byte[nIODataSize];
		Arrays.fill(pIOData, (byte) 0);

		// Copies at most 32 bytes, e.g. a 40-byte password is cut to its first 32. Bytes 32 to 39
		// always stay zero.
		int nLen = 32;
		if (bytAdminPwd.length > nLen)
			nLen = 32;
		else
			nLen = bytAdminPwd.length;
		System.arraycopy(bytAdminPwd, 0, pIOData, 0, nLen);

		nIOCtrlType = 47;
		ret = sendIOCtrl_outer(nIOCtrlType, pIOData, pIOData.length);
		return ret;
	}

	/**
	 * 以固定的密碼解鎖設備
	 */
	public int snedAuthenticateAdminPasswordUnlock() {
		int ret;
		int nIOCtrlType;
		// Cleared so getLoginAdminPassword returns null after an unlock.
		loginAdminPassword = null;

		if (isOvSerial()) {  // OV 系列
			// OV devices take the unlock command with no payload.
			ret = sendIOCtrl_outer(182, null, 0);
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

			nIOCtrlType = 47;
			ret = sendIOCtrl_outer(nIOCtrlType, pIOData, pIOData.length);
		}
		return ret;
	}

	public boolean isBrightnessSupported() {
		// This is the inverse of the other RVDP-BS checks: it returns false only for that model
		// when checkDdv accepts the id. A null deviceType gives true here.
		if (checkDdv(getDev_id1()) && deviceType !=null && deviceType.equalsIgnoreCase("RVDP-BS"))
			return false;
		else
			return true;
	}

	/**
	 * A null deviceType makes this and the similar checks below return false.
	 */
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
			// An unknown command type sends nothing and returns -1.
			default:
				break;
			case 0:
				nIOCtrlType = 10;
				pIOData = Ex_IOCTRLListEventReq.parseConent(camIndex, startTime, stopTime, (byte) 0, (byte) eventType);
				ret = sendIOCtrl_outer(nIOCtrlType, pIOData, pIOData.length);
				break;
			// Only the stop time is sent, as calendar fields in the default time zone. The full
			// range is kept only in the two fields below.
			case 1:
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
					// Calendar numbers weekdays from 1 for Sunday to 7 for Saturday, and the value
					// is passed on unchanged.
					int weekday = calendar.get(Calendar.DAY_OF_WEEK);
					int hours = calendar.get(Calendar.HOUR_OF_DAY);
					int minutes = calendar.get(Calendar.MINUTE);
					int seconds = calendar.get(Calendar.SECOND);

					nIOCtrlType = 10;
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
			case 0:
				// Playback goes through startAV, and 0 is returned whatever it does.
				startAV(3, camIndex, utcTime);
				ret = 0;
				break;
			case 1:
				nIOCtrlType = 188;
				byte[] pIOData = Ex_IOCTRLPlayRecord.parseSensorConent(camIndex, utcTime, iType, count);
				// Armed before the send, so the 5000 ms timeout is pending even if the send fails
				// at once.
				handler.postDelayed(downloadTimeout, 5000);
				ret = sendIOCtrl_outer(nIOCtrlType, pIOData, pIOData.length);
				break;
		}
		return ret;
	}

	/**
	 * Delivers type 5215 with an empty payload through updateRecvIOCtrl, the same path a received
	 * reply takes.
	 */
	protected Runnable downloadTimeout = new Runnable() {
		@Override
		public void run() {
			byte[] data = new byte[0];
			updateRecvIOCtrl(5215, data);
		}
	};

	public int setDoorBellSetting(int doorBellTrack, int doorBellVol) {
		byte[] data = Ex_IOCTRLOvDoorBellSetting.getByte(doorBellTrack, doorBellVol);
		return sendIOCtrl_outer(230, data, data.length);
	}

	public int setRelayTriggerSetting(int relay1, int relay2, int relay3) {
		byte[] data = Ex_IOCTRLOvRelayTrigger.getByte(relay1, relay2, relay3);
		return sendIOCtrl_outer(254, data, data.length);
	}

	/**
	 * 密碼強度檢查: 至少 8 個字元, 且同時包含大寫與小寫字母
	 */
	public static boolean checkPasswordStrength(String password) {
		// Length counts UTF-16 chars, and a null password throws. "abcdefgH" passes; "abcdefgh"
		// fails because it has no upper-case letter. Digits and symbols are neither required nor
		// counted.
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
		// Allows only ASCII letters and digits, up to 15 characters.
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

	protected volatile boolean videoStartResp = false;  // 目前是否收到「啟動影像」命令的回應
	/**
	 * These flags are volatile because the send methods write them and the timer ticks read them,
	 * possibly on different threads.
	 */
	protected volatile boolean videoStopResp = false;  // 目前是否收到「停止影像」命令的回應
	protected volatile boolean audioStartResp = false;  // 目前是否收到「啟動說話」命令的回應
	protected volatile boolean audioStopResp = false;  // 目前是否收到「停止說話」命令的回應
	protected int frameWidth = 0;  // 圖像的寬度值
	protected int frameHeight = 0;  // 圖像的高度值
	protected long lastVideoStopTime = 0; // 最後一次影像停止的時間 (SystemClock.uptimeMillis)
	protected CountDownTimer videoStartRetryTimer = null;
	protected CountDownTimer videoStopRetryTimer = null;
	protected CountDownTimer audioStartRetryTimer = null;
	protected CountDownTimer audioStopRetryTimer = null;

	protected int sendVideoStartCommand(byte[] bytIOData, boolean retry) {
		DebugLog.v("JswCmd", "sendVideoStartCommand");
		// Setting the opposite flag to true lets this command's retry loop run. The matching stop
		// command does the reverse, so the newer command of the pair wins.
		videoStartResp = false;
		videoStopResp = true;
		int nIOCtrlType = 1;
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
		// Uses the uptime clock, which is not changed by wall-clock adjustments.
		lastVideoStopTime = SystemClock.uptimeMillis();
		int nIOCtrlType = 2;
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
		int nIOCtrlType = 3;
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
		int nIOCtrlType = 4;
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

	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that builds this
	 * object. All retry timers are created and cleared through these messages on that thread. For
	 * messages 192 to 195 msg.obj is null, and the cast still succeeds.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final byte[] bytIOData = (byte[]) msg.obj;
			switch (msg.what) {
				case 1:
					// While a timer is running, another start message does not replace it, so
					// retries keep sending the first payload.
					if (videoStartRetryTimer == null) {
						// Runs for 8000 ms with a tick every 2000 ms. Only ticks with 6000 ms or
						// less left resend, so a tick with more time left only checks the flags.
						// The timer keeps the bytIOData of the message that created it.
						videoStartRetryTimer = new CountDownTimer(8000, 2000) {
							@Override
							public void onFinish() {
								videoStartRetryTimer = null;
							}

							@Override
							public void onTick(long millisUntilVideoStartFinished) {
								// Resends only while this start is unanswered, the opposite flag
								// is still true and the session is connected. A later stop command
								// sets videoStartResp to true, which ends this loop on its next
								// tick.
								if (!videoStartResp && videoStopResp && isConnected()) {
									if (millisUntilVideoStartFinished <= 6000) {  // 第一次 tick 不重送
										int nIOCtrlType = 1;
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
										int nIOCtrlType = 2;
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
										int nIOCtrlType = 3;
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
										int nIOCtrlType = 4;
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
				// Messages 192 to 195 come from the receive*Response methods. Each stops its retry
				// timer before the 8000 ms run out.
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

}

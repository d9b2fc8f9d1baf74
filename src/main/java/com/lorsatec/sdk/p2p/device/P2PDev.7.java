package com.lorsatec.sdk.p2p.device;

import android.graphics.Bitmap;
import android.util.Log;
import com.syrevio.util.H264Codec;
import com.lorsatec.sdk.decoder.HwH264Decoder;
import com.lorsatec.sdk.p2p.device.extend.AVFrameHead;
import com.lorsatec.sdk.p2p.device.extend.DebugName;
import java.nio.ByteBuffer;

public class P2PDev {
	private final String TAG = P2PDev.class.getSimpleName() + "@" + Integer.toHexString(hashCode());
	protected static Object m_syncObj = new Object(); // 用于同步视频数据的解码
	protected volatile boolean m_bGetRealPic = false;
	protected volatile boolean m_bPlaybackPause = false;
	protected volatile boolean m_bPlaybackEnd = false;
	protected volatile boolean m_bRunning = false;
	protected int frameIndex = 0;
	protected int m_nConnMode = -1;
	protected int m_handleSession = -1;
	protected int frameWidth = 0;
	protected int frameHeight = 0;
	protected FIFO m_fifoVideo = new FIFO();
	protected byte m_nAVDataChannel = 1;
	protected String dev_id1 = "";
	protected Bitmap snapshot = null;
	protected boolean bNeedDropPFrame = false;
	protected boolean getIFrame = false;
	protected HwH264Decoder m_decoder = null;

	class ThreadRecvIOCtrl extends Thread {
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
		if (raw == null) {
			return null;
		}
		final String HEXES = "0123456789ABCDEF";
		int nLen = raw.length;
		nLen = nLen > size ? size : nLen;

		StringBuilder hex = new StringBuilder(2 * nLen);
		for (int kk = pos, num = pos + size; kk < num; kk++) {
			hex.append(HEXES.charAt((raw[kk] & 0xF0) >> 4)).append(HEXES.charAt((raw[kk] & 0x0F))).append(" ");
		}
		return hex.toString();
	}

	class ThreadPlayVideo extends Thread {
		private final int COE_BIG = 10;
		private final int COE_SMALL = 6;
		volatile boolean bPlaying = true;
		long mTick1 = 0;
		long recordingTick = 0;

		AVFrameHead stFrameHead = new AVFrameHead();
		boolean bFirstFrame_video = true;
		int[] out_4para = new int[4];
		public static final int MAX_FRAMEBUF = 1920 * 1080 * 2;
		byte[] out_bmp565 = new byte[MAX_FRAMEBUF];

		int bmpWidth = 0;
		int bmpHeight = 0;
		int bmpSizeInBytes = 0;
		Bitmap bmpLast = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
		ByteBuffer bytBuffer = ByteBuffer.wrap(out_bmp565);

		long m_nFirstTickLocal_video = 0;
		long m_nTick2_video = 0;

		long m_nFirstTimestampDevice_video = 0;
		long nLastDevTimeStamp = 0;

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
						updateAVListenerInfo(5211, 0, 0);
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
							updateAVListenerInfo(5214, 0, 0);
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
				updateAVListenerInfo2(5114, 0, stFrameHead.isRemoteRecording());
				recordingStatus = 0;
			}

			DebugName.Debug(DebugName.VIDEO_DISPLAY, "myDoVideoData", "P2PDev",
					"!m_bGetRealPic=" + (!m_bGetRealPic) + " (tick2-mTick1)>3000=" + (tick2 - mTick1 > 3000)
							+ " bFirstFrame_video=" + bFirstFrame_video);
			if (!m_bGetRealPic && (tick2 - mTick1 > 3000 || bFirstFrame_video)) {
				mTick1 = tick2;// 每隔3秒上报一次通道信息和分辨率

				updateAVListenerInfo(5111, stFrameHead.getOnlineNum(), m_nConnMode);

				updateAVListenerInfo(5112, bmpWidth, bmpHeight);

				if (bmpHeight <= 480) {
					isHD = false;
				} else {
					isHD = true;
				}
			}

			switch (stFrameHead.getCodecID()) {
			case 3:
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
							updateAVListenerInfo(5210, 0, 0);
							break;
						} else {

							DebugName.Debug(DebugName.VIDEO_DISPLAY, "CODECID_V_H264", "P2PDev", "getIFrame=" + getIFrame);
							if (getIFrame) {

								getDecoder().decodeFrame(pAVData, stFrameHead.getTimeStamp());
								int width = getDecoder().getWidth();
								int height = getDecoder().getHeight();
								if (width > 0 && height > 0) {
									updateAVListenerInfo(5112, width, height);
								}
								updateAVListenerInfo(5115, 0,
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
									updateAVListenerInfo(5112, bmpWidth, bmpHeight);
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
								updateAVListenerInfo(5210, 0, 0);
								break;
							}
							updateAVListenerVFrame(bmpLast);
							updateAVListenerInfo(5115, 0, 0);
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
					updateAVListenerInfo(5112, bmpWidth, bmpHeight);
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
}

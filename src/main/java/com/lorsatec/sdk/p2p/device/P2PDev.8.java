package com.lorsatec.sdk.p2p.device;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;
import com.syrevio.util.AdpcmCodec;
import com.syrevio.util.ImaAdpcmCodec;
import com.lorsatec.sdk.p2p.device.extend.AVFrameHead;
import com.lorsatec.sdk.p2p.device.model.ModelHelperSDK;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Owns the live audio playback, file download and two-way intercom threads, which share the FIFOs
 * and the m_bRunning flag.
 */
public class P2PDev {
	private final String TAG = new StringBuilder(P2PDev.class.getSimpleName()).append("@").append(Integer.toHexString(hashCode())).toString();
	protected volatile boolean m_bPlaybackPause = false;
	protected volatile boolean m_bDownloadEnd = false;
	
	protected volatile boolean m_bRunning = false;
	protected int m_handleSession = -1;
	protected long m_playbackUTCTime = 0;
	
	protected FIFO m_fifoAudio = new FIFO();
	protected FIFO m_fifoFile = new FIFO();
	protected byte m_nAVDataChannel = 1;
	protected boolean dropAudioData = false;	
	protected boolean aecEnabled = true;
	protected AudioTrack m_AudioTrack = null;
	protected ModelHelperSDK mParam = new ModelHelperSDK();
	protected ThreadIntercom m_threadIntercom = null;
	private ThreadRecvAVData m_threadRecvAVData = null;
	
	class ThreadPlayAudio extends Thread {
		/**
		 * Number of queued frames to collect before playback starts or restarts after the queue
		 * runs dry.
		 */
		private final int MAX_AUDIO_BUF_NUM = mParam.isRVDP() ? 8 : 25;
		private final int MIN_AUDIO_BUF_NUM = 1;
		/**
		 * Holds whole 640-byte decoded blocks: 6 blocks (3840 bytes) at 4200, or 3 blocks (1920
		 * bytes) at 2048.
		 */
		private final int MAX_AUDIOBUF = mParam.isRVDP() ? 2 * 1024 : 4200;
		/**
		 * One 160-byte ADPCM block decodes to 640 bytes of 16-bit PCM, a 4:1 ratio.
		 */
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
				// ThreadIntercom sets this when the device has no two-way intercom, and its
				// stopThread clears it. While it is set, incoming audio is thrown away instead of
				// played.
				if (dropAudioData) {
					m_fifoAudio.removeAll();
					continue;
				}
				
				nAudioFIFONum = m_fifoAudio.getNum();
				boolean isOV = isOvSerial();
				// OV-series devices skip the jitter buffer and play each frame as soon as it
				// arrives.
				if (!isOV) {
					// Until the queue reaches the threshold, silence is written to keep the track
					// fed.
					if (nAudioFIFONum < nAUDIO_BUF_NUM) {						//buffering
						// The threshold is 1 only after a buffer was filled. An empty queue here
						// means playback ran dry, so the full threshold is restored and the buffer
						// refills.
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
					// Once the buffer is full, frames are drained one at a time until the queue is
					// empty.
					nAUDIO_BUF_NUM = MIN_AUDIO_BUF_NUM;							//min buffer
				}
				
				// During a paused playback on channel 3, frames stay queued so they are not lost.
				if (m_bPlaybackPause && m_nAVDataChannel == 3) {
					try {
						Thread.sleep(6);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				
				audioData = m_fifoAudio.removeHead();
				// Each frame starts with a 16-byte AVFrameHead. Shorter frames are dropped.
				if (audioData != null && audioData.length >= 16) {
					stFrameHead.setData(audioData, 0);
					// The track is built from the first frame's header: 16 kHz for OV, otherwise 8
					// kHz. Only models 4 and 10 pass the header's ADPCM pre-sample. The decoder
					// state is always reset from that same header.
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
					// Moves the payload to the front so the codec reads from offset 0.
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
					// If stop() fails, the track is left unflushed.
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
			
			// Drains what is left only after the thread has ended, so nothing is still reading the
			// queue.
			byte[] pAudio = null;
			while (!m_fifoAudio.isEmpty()) {
				pAudio = m_fifoAudio.removeHead();
				pAudio = null;
			}
		}

		private void myDoAudioData(final int handleSession, final int nCodecID, long nDevTimestamp, byte[] bytAudioData, int nAudioDataSize) {
			switch (nCodecID) {
			case 1280:		// ADPCM
				int nSize = 0;
				int nLeft = nAudioDataSize;
				// Only whole 160-byte blocks are decoded. A trailing partial block is dropped, so
				// 500 bytes give 3 blocks and lose 20 bytes.
				for (int i = 0; i < nAudioDataSize / ADPCM_ENCODE_BYTE_SIZE; i++) {
					nLeft = nAudioDataSize - i * ADPCM_ENCODE_BYTE_SIZE;
					// Shifts the current block to offset 0, because decode always reads from the
					// start of the array.
					System.arraycopy(bytAudioData, i * ADPCM_ENCODE_BYTE_SIZE, bytAudioData, 0, nLeft);
					AdpcmCodec.decode(bytAudioData, ADPCM_ENCODE_BYTE_SIZE, bufTmp);
					// Flushes pRaw before the next 640-byte block would overflow it.
					if (nSize + ADPCM_DECODE_BYTE_SIZE > pRaw.length) {
						m_AudioTrack.write(pRaw, 0, nSize);
						nSize = 0;
					}
					System.arraycopy(bufTmp, 0, pRaw, nSize, ADPCM_DECODE_BYTE_SIZE);
					nSize += ADPCM_DECODE_BYTE_SIZE;
				}
				m_AudioTrack.write(pRaw, 0, nSize);
				break;
			case 1279:		// PCM
				// PCM is boosted only on two-way devices, and more with echo cancelling on. With
				// it off, the boost applies only while no intercom thread exists.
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

		/**
		 * Scales little-endian signed 16-bit samples in place and clamps them to the 16-bit range.
		 * Example: bytes 0x00,0x40 give 16384, and 16384 × 2.5 = 40960, clamped to 32767 and
		 * written back as 0xFF,0x7F.
		 */
		private int AmplifyPCMData(byte[] pData, int nLen, int nBitsPerSample, float multiple) {
			int nCur = 0;
			long volum = 0;
			int minData = -32768;
			int maxData = 32767;
			if (16 == nBitsPerSample) {
				while (nCur < nLen) {
					// The high byte is not masked, so its sign extends and gives the sample's
					// sign.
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

	/**
	 * Writes m_fifoFile chunks to a .tmp file. At the end the file is renamed to the final name,
	 * or deleted if incomplete.
	 */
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
                // A file with the final name is removed first, so an older download is never
                // mistaken for this one.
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

                // "rws" writes file content and metadata to storage on every write.
                raf = new RandomAccessFile(cacheFile, "rws");
                // When the size is known, the file is preallocated and writing starts at offset 0.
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
            	// Data is written only once a playback UTC time is set. Until then chunks stay
            	// queued.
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
            	// A known size counts as complete only if exactly that many bytes were written.
            	// With no size, the m_bDownloadEnd flag decides.
            	if (TOTAL_SIZE > 0) {
            		downloadVideoRenameOrDelete(videoCacheSize == TOTAL_SIZE);
            		if (m_nAVDataChannel == 4) {
            			byte[] data = new byte[12];
            			Arrays.fill(data, (byte) 0);
            			// Reports the result to the receiver as 0x14 (complete) or 0x15
            			// (incomplete) in a 12-byte payload.
            			data[0] = (byte)(videoCacheSize == TOTAL_SIZE ? 0x14 : 0x15);
            			updateRecvIOCtrl(8, data);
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
			// A minimum buffer under 2048 bytes is replaced with 4096.
			if (nMinBufSize < 2 * 1024) {
				nMinBufSize = 4 * 1024;
			}
			
			AudioRecord recorder = null;
			if (m_bRunning) {
				// VOICE_COMMUNICATION is used only for two-way devices with echo cancelling
				// enabled, otherwise the plain microphone.
				int audioSource = isBiDirectionalIntercomSupported() && aecEnabled ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
	            recorder = new AudioRecord(audioSource, audioBitrate, AudioFormat.CHANNEL_IN_MONO,
	            		AudioFormat.ENCODING_PCM_16BIT, nMinBufSize);
	            // Hardware effects are on for one-way devices, and for two-way devices only when
	            // echo cancelling is enabled.
	            boolean hwFeatureEnable = !isBiDirectionalIntercomSupported() || aecEnabled;
	            // The echo canceller and noise suppressor are attached only on OV devices. Gain
	            // control applies to all.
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
				// 640 bytes is 320 16-bit samples, 40 ms at 8 kHz, sent as raw PCM.
				inBuf = new byte[640];
				outBuf = new byte[160];
			}
			
            while (m_bRunning && bIntercoming) {
            	nReadBytes = recorder.read(inBuf, 0, inBuf.length);
            	// Boosts capture before the length check. A negative read count skips the loop.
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
						// The encoder reports the bytes it produced (resArray[0]) and the
						// unencoded bytes left over (resArray[1]). The leftover is moved to the
						// front and encoded on the next pass.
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
								// Encoded data is sent in batches of at least 768 bytes.
								// soundBuffer holds 1024, so each encoded chunk must be at most
								// 256 bytes.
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
            
            // The effects are released before the recorder they are attached to.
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
			
			// Clearing the flag lets the playback thread play incoming audio again.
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
		// Checked against getDev_id1 on every call. It selects 16 kHz audio with IMA ADPCM upload
		// and no playback jitter buffer.
		if (checkSensorCam(getDev_id1()) ||	checkDdv(getDev_id1())) {
			return true;
		}
		return false;
	}
    
    public boolean isSensorCam(){
    	return checkSensorCam(getDev_id1());
    }
    
}

/*
 * Wraps an Android MediaCodec H.264 ("video/avc") decoder that renders decoded frames straight to
 * a Surface. init creates the codec, configures it with fixed codec-specific data and starts it.
 * Each decodeFrame call queues one encoded frame and handles at most one output result, and uninit
 * stops and releases the codec. All three lock the per-instance syncObj, so they can be called
 * from different threads, and configure also holds a lock shared by every instance. decodeFrame
 * records the output size and frame rate, which the getters expose and uninit partly resets.
 */
package com.lorsatec.sdk.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.lorsatec.sdk.p2p.device.extend.DebugName;

import java.io.IOException;
import java.nio.ByteBuffer;

public class HwH264Decoder {
	/**
	 * Process-wide flag that is only stored and returned here; init and decodeFrame do not check
	 * it.
	 */
	private static boolean mHardwareDecodeFlag = true;
	
	public static boolean isUseHardwareDecoer(){
		return mHardwareDecodeFlag;
	}
	
	public static void setHardwareDecode(boolean flag){
		mHardwareDecodeFlag = flag;
	}
	
	static int totalcount = 0;
	/**
	 * Field initializers run before the constructor body increments totalcount, so the suffix is
	 * the number of instances created earlier, e.g. "0" for the first.
	 */
	final String TAG = "jsw-hw-h264decoder" + Integer.toString(totalcount);
	MediaCodec m_decoder = null;
	MediaFormat m_format = null;
	ByteBuffer[] m_inputBuffers = null;
	ByteBuffer[] m_outputBuffers = null;
	MediaCodec.BufferInfo m_info = null;
	Surface surface;
	boolean m_initialized = false;
	private Object syncObj = new Object();
	/**
	 * Static, so only one codec configure runs at a time across all decoders; syncObj guards just
	 * this instance.
	 */
	private static final Object globalSyncObj = new Object();
	private int width = 0;
	private int height = 0;
	
	private int count=0;
	private long startTime=0;
	private double fps=0;
	
	public HwH264Decoder() {
		totalcount++;
	}
	
	/**
	 * Returns true without doing anything when already initialized or when sur is null. Returns
	 * false only if creating or configuring the codec throws, leaving the decoder uninitialized.
	 */
	public boolean init(Surface sur,int width_,int height_) {
		DebugName.Debug(DebugName.HW_DECODE,"init", "HwH264Decoder", "this.surface != surface"+(this.surface != sur) + " m_initialized="+m_initialized);

		// A different surface on an initialized decoder tears it down first so it can be rebuilt
		// for the new surface; passing null also tears it down, and the call then returns true
		// while uninitialized.
		if (this.surface != sur  && m_initialized)
			uninit();
		
		synchronized (syncObj) {
			if (!m_initialized && sur != null) 
			{
				if (this.surface == sur)
					return true;
				surface= sur;
				
				final String mimeType = "video/avc";
				
				DebugName.Debug(DebugName.HW_DECODE,"init", "HwH264Decoder", "Create decoder");
				try {
					m_decoder = MediaCodec.createDecoderByType(mimeType);
				} catch (IOException e1) {
					e1.printStackTrace();
					return false;
				}
	            					
				DebugName.Debug(DebugName.HW_DECODE,"init", "HwH264Decoder","Create format "+mimeType+" width="+width_+" height"+height_);
				m_format = MediaFormat.createVideoFormat(mimeType, width_, height_);

				// Fixed SPS/PPS headers passed to the codec as csd-0/csd-1
				byte[] header_sps =new byte[31] ;					
				header_sps[3] =0x1;					
				header_sps[4] =0x67;					
				header_sps[5] =0x64;					
				header_sps[6] =0x0;		
				header_sps[7] =0x28;					
				header_sps[8] =-84;					
				header_sps[9] =0x34;					
				header_sps[10] =-59;					
				header_sps[11] =0x01;					
				header_sps[12] =-32;					
				header_sps[13] =0x11;					
				header_sps[14] =0x1f;					
				header_sps[15] =0x78;					
				header_sps[16] =0x0B;					
				header_sps[17] =0x50;		
				header_sps[18] =0x10;					
				header_sps[19] =0x10;					
				header_sps[20] =0x1F;					
				header_sps[21] =0x00;					
				header_sps[22] =0x00;		
				header_sps[23] =0x03;					
				header_sps[24] =0x03;					
				header_sps[25] =-23;					
				header_sps[26] =0x00;					
				header_sps[27] =0x00;		
				header_sps[28] =-22;					
				header_sps[29] =0x60;					
				header_sps[30] =-108;					
				
				byte[] header_pps =new byte[8];					
				header_pps[3] =0x1;					
				header_pps[4] =0x68;					
				header_pps[5] =-18;					
				header_pps[6] =0x3C;					
				header_pps[7] =-128;					
				
				m_format.setByteBuffer("csd-0", ByteBuffer.wrap(header_sps));
				m_format.setByteBuffer("csd-1", ByteBuffer.wrap(header_pps));
				// decodeFrame copies each frame whole into one input buffer, so this bounds the
				// frame size the codec is asked to accept.
				m_format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1572864);
				
				DebugName.Debug(DebugName.HW_DECODE,"init", "HwH264Decoder", "Configure media ");
				synchronized(globalSyncObj) {
					try {
						m_decoder.configure(m_format, surface, null, 0);
					} catch (IllegalStateException e) {
						Log.d(TAG,"Catch IllegalStateException exception");
						m_decoder.release();
						return false;
					}
				}
				
				
				DebugName.Debug(DebugName.HW_DECODE,"init", "HwH264Decoder", "Start decoder");
				m_decoder.start();
				
				// The arrays are cached; decodeFrame indexes them directly and refreshes the
				// output array on INFO_OUTPUT_BUFFERS_CHANGED.
				m_inputBuffers = m_decoder.getInputBuffers();
				m_outputBuffers = m_decoder.getOutputBuffers();
				
				DebugName.Debug(DebugName.HW_DECODE,"init", "HwH264Decoder", "Input buffer size="+m_inputBuffers.length+" Output buffer size="+m_outputBuffers.length);
				m_info = new MediaCodec.BufferInfo();
				m_initialized = true;
				try {
					// Sleeps 100 ms while still holding syncObj, so decodeFrame and uninit on this
					// instance wait until it ends.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return true;
		}

	}
	/**
	 * Returns 0 and does nothing when uninitialized. Otherwise it waits up to 10 ms (the timeouts
	 * are in microseconds) for an input buffer and queues codecData if one is free. It then waits
	 * up to 100 ms for one output result and returns its index or status code.
	 */
	public int decodeFrame(byte[] codecData, long timestamp) throws MediaCodec.CodecException {
		int outIndex = 0;
		int inIndex = -1;
		
		synchronized (syncObj) {
			if (m_initialized)
			{
				
				try{
					inIndex = m_decoder.dequeueInputBuffer(10000);
	
					if (inIndex >= 0) {
						// fill inputBuffers[inputBufferIndex] with valid data
						ByteBuffer buffer = m_inputBuffers[inIndex];
						buffer.clear();
						// codecData must fit in the buffer's capacity; the whole array is queued
						// as a single input buffer with the caller's timestamp.
						buffer.put(codecData, 0, codecData.length);
						m_decoder.queueInputBuffer(inIndex, 0, codecData.length, timestamp, 0);
					}
					
				}catch(IllegalStateException ILE){
					Log.e(TAG,"decodeFrame, dequeueInputBuffer IllegalStateException:"+ILE.toString());
					// On a codec state error this returns the input index, which is -1 if the
					// dequeue itself threw, and skips output handling.
					return inIndex;
				}
				try{
					outIndex = m_decoder.dequeueOutputBuffer(m_info, 100000);
				}catch(IllegalStateException ILE){
					Log.e(TAG,"decodeFrame, dequeueOutputBuffer IllegalStateException:"+ILE.toString());
					// Treated as no output yet, so the result follows the INFO_TRY_AGAIN_LATER
					// path below.
					outIndex = MediaCodec.INFO_TRY_AGAIN_LATER;
				}
				switch (outIndex) {
				case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
					Log.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
					m_outputBuffers = m_decoder.getOutputBuffers();
					break;
				case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
					MediaFormat outputFormat = m_decoder.getOutputFormat();
					width = outputFormat.getInteger("width");
					height = outputFormat.getInteger("height");
					// Height is capped at 1080, e.g. a reported 1088 becomes 1080, while width is
					// kept as reported.
					height = (height > 1080 ? 1080 : height);
					Log.d(TAG, "INFO_OUTPUT_FORMAT_CHANGED " + m_decoder.getOutputFormat());
					break;
				case MediaCodec.INFO_TRY_AGAIN_LATER:
					if (m_info.size == 0) {
						// m_info keeps the values of the last output buffer dequeued. So 5116 is
						// returned only when that size was 0 or nothing has been dequeued yet;
						// otherwise the platform's try-again constant is returned.
						outIndex = 5116;
					}
					break;
				default:
					// Measure the output frame rate, updated every 15 frames
					
					if(count == 0){
						startTime = System.currentTimeMillis();
					}else if(count % 15 == 0){
						long endTime = System.currentTimeMillis();
						// count frames have been rendered since startTime was taken on the first
						// one, e.g. count 15 over 500 ms gives 30.0; equal times give Infinity
						// from the double division.
						fps = (double)(count*1000L)/(endTime-startTime);
						
					}
					count ++;
					
					ByteBuffer buffer = m_outputBuffers[outIndex];
					Log.v(TAG,"We can't use this buffer but render it due to the API limit, " + buffer);
	
					try {
						// true renders the frame to the configured surface and hands the buffer
						// back to the codec; its contents are never read here.
						m_decoder.releaseOutputBuffer(outIndex, true);
					}catch(IllegalStateException ISE) {
						Log.e(TAG,"decodeFrame, Release output buffer IllegalStateException:"+ISE.toString());
					}
					
					break;
				}
				 }
			
			return outIndex;
		}
	}
	
	public void uninit() {			
		DebugName.Debug(DebugName.HW_DECODE,"uninit", "HwH264Decoder", " Uninit");

		synchronized (syncObj) {

			if (m_initialized) 
			{
				Log.d(TAG,"uninit");
				// Resetting count makes the next decoded frame restart the fps timing, though fps
				// keeps its last value until then.
				count = 0;
				width = 0;
				height = 0;
				m_format = null;
				try {
					// stop is caught on a state error so that release below still runs.
					m_decoder.stop();
				} catch(IllegalStateException ISE) {
					Log.e(TAG,"IllegalStateException:"+ISE.toString());
				}
				
				m_decoder.release();
				m_initialized = false;	
				// Clearing surface lets a later init with the same surface build a new codec
				// instead of returning early.
				surface = null;
			}
		}
	}
	
	
	public int getWidth()
	{
		return width;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public double getFps()
	{
		return fps;
	}
	
	public int getDecodeOutputCount()
	{
		return count;
	}
}

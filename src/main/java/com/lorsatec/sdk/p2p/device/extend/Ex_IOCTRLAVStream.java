/*
 * Builds an 8-byte stream request from a channel index, a quality code and an audio-notify value,
 * all given through the constructors. getBytes writes each value as a single byte and leaves the
 * other bytes zero. The Quality and AUDIO_NOTIFY constants name the codes that callers pass in.
 */
package com.lorsatec.sdk.p2p.device.extend;

import android.util.Log;

import java.util.Arrays;

public class Ex_IOCTRLAVStream {
	public final static int QualityBySetting = 0;
	public final static int QualityFullHd = 1;
	public final static int QualityHd = 2;
	public final static int QualitySd = 3;
	public final static int QualityAutomatic = 4;
	public final static int AUDIO_NOTIFY_NOT_CONSUME=0;
	public final static int AUDIO_NOTIFY_CONSUMED=1;	
	
	int channel = 0;
	int resolution = 0;
	int audioNotify = 0;

	public Ex_IOCTRLAVStream() {
		;
	}

	/**
	 * Constructors that omit arguments leave those fields at 0, which equals QualityBySetting and
	 * AUDIO_NOTIFY_NOT_CONSUME.
	 */
	public Ex_IOCTRLAVStream(int index) {
		channel = index;
	}
	
	public Ex_IOCTRLAVStream(int index, int quality) {
		channel = index;
		resolution = quality;
	}

	public Ex_IOCTRLAVStream(int index, int quality, int consumedAudioNotify) {
		channel = index;
		resolution = quality;
		audioNotify = consumedAudioNotify;
		Log.i("Ex_IOCTRLAVStream", "index:" + index + " quality:" + quality+ " call answer:" + consumedAudioNotify);
	}

	public byte[] getBytes() {
		byte[] byts = new byte[8];
		Arrays.fill(byts, (byte) 0);

		// Each value is cut to its low byte: the channel goes to byte 0, resolution to byte 4 and
		// audioNotify to byte 5. For example, channel 0 with QualityHd and AUDIO_NOTIFY_CONSUMED
		// gives 00 00 00 00 02 01 00 00.
		byts[0] = (byte) channel;
		byts[4] = (byte) resolution;
		byts[5] = (byte) audioNotify;
		Log.i("Ex_IOCTRLAVStream", "getBytes(), index:" + channel + " quality:" + resolution + " call answer:" + audioNotify);
		return byts;
	}
}

/*
 * Decodes an audio-setting response into an outgoing and an incoming group: codec, sample rate,
 * data bits, channel, volume and ECC byte for each. It can also build a 16-byte request that sets
 * only the outgoing volume. The wire volume is one higher than the position the caller sees:
 * getOutVolume subtracts one and setOutVolume adds one.
 */
package com.lorsatec.sdk.p2p.device.extend;

import java.util.Arrays;

public class Ex_IOCTRLDoorbellSpeakerVolume {

	public final static int LEN_HEAD = 16;
	public final static int SET_AUDIO_SETTING_REQ = 0xC6;
	public final static int SET_AUDIO_SETTING_RESP = 0xC7;
	public final static int GET_AUDIO_SETTING_REQ = 0xC8;
	public final static int GET_AUDIO_SETTING_RESP = 0xC9;

	private byte out_CODECID = 0;
	private byte out_SAMPLERATE = 0;
	private byte out_DATABITS = 0;
	private byte out_CHANNEL = 0;
	private int out_VOLUME = 0;
	private byte out_ECC = 0;
	private byte in_CODECID = 0;
	private byte in_SAMPLERATE = 0;
	private byte in_DATABITS = 0;
	private byte in_CHANNEL = 0;
	private byte in_VOLUME = 0;
	private byte in_ECC = 0;

	public Ex_IOCTRLDoorbellSpeakerVolume(byte[] data) {
		getData(data);
	}

	public Ex_IOCTRLDoorbellSpeakerVolume() {
		reset();
	}

	private void reset() {
		out_CODECID = 0;
		out_SAMPLERATE = 0;
		out_DATABITS = 0;
		out_CHANNEL = 0;
		out_VOLUME = 0;
		out_ECC = 0;

		in_CODECID = 0;
		in_SAMPLERATE = 0;
		in_DATABITS = 0;
		in_CHANNEL = 0;
		in_VOLUME = 0;
		in_ECC = 0;
	}

	/**
	 * Despite its name, this method writes the fields. It reads bytes 0–5 for the outgoing group
	 * and 9–14 for the incoming group, and skips bytes 6–8. A null array or one shorter than 15
	 * bytes throws.
	 */
	public void getData(byte[] data) {

		out_CODECID = data[0];
		out_SAMPLERATE = data[1];
		out_DATABITS = data[2];
		out_CHANNEL = data[3];

		out_VOLUME = data[4];
		out_ECC = data[5];
		in_CODECID = data[9];
		in_SAMPLERATE = data[10];
		in_DATABITS = data[11];
		in_CHANNEL = data[12];
		in_VOLUME = data[13];
		in_ECC = data[14];
	}

	public int getOutVolume() {
		int outVolumePos = 0;
		// A wire volume of 5 gives position 4. Zero, or a signed byte above 127 read as negative,
		// gives 0.
		if (out_VOLUME > 0)
			outVolumePos = out_VOLUME - 1;
		return outVolumePos;
	}

	public byte[] setOutVolume(int position) {
		byte[] mbyte = new byte[LEN_HEAD];
		Arrays.fill(mbyte, (byte) 0);
		// Position 4 is sent as 5 in byte 4. Every other byte, including the incoming settings,
		// stays zero.
		mbyte[4] = (byte) (position + 1);
		return mbyte;
	}
}

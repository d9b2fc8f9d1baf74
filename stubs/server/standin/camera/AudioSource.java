/*
 * Part of the stand-in camera (stubs/server): the microphone it streams, a continuous tone as
 * s16le mono PCM (codec 0x4FF as is, or fed to ImaAdpcmEncoder for codec 0x500).
 */
package standin.camera;

public class AudioSource {
    public static final int TONE_HZ = 440;

    private final int sampleRate;
    private long sampleNo;

    /** 8000 for the base path, 16000 for the OV path. */
    public AudioSource(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** The next bytes / 2 samples of the tone (bytes rounded down to even), continuing the phase. */
    public byte[] nextPcm(int bytes) {
        byte[] out = new byte[bytes & ~1];
        for (int i = 0; i < out.length; i += 2) {
            int s = (int) Math.round(8000 * Math.sin(2 * Math.PI * TONE_HZ * sampleNo++ / sampleRate));
            out[i] = (byte) s;
            out[i + 1] = (byte) (s >> 8);
        }
        return out;
    }
}

/*
 * Part of the stand-in camera (stubs/server): standard IMA ADPCM encoder for the audio frames it
 * sends (codec 0x500). 4 bits per sample, two samples per byte with the earlier sample in the LOW
 * nibble, no block header: 160 bytes hold 320 samples. The state carries on across calls, so the
 * frames form one stream; predictor() and stepIndex() taken before encode() are the values the
 * frame head carries (head[6-7] and head[5]).
 */
package standin.camera;

public class ImaAdpcmEncoder {
    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEP_TABLE = {
        7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
        50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230,
        253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963,
        1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327,
        3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487,
        12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767
    };

    private int predictor;
    private int stepIndex;

    /** The decoder's predictor before the next sample (-32768..32767). */
    public int predictor() {
        return predictor;
    }

    /** The decoder's step index before the next sample (0..88). */
    public int stepIndex() {
        return stepIndex;
    }

    /** Encodes s16le mono PCM: every 4 bytes (2 samples) give one byte; a trailing rest is dropped. */
    public byte[] encode(byte[] pcm16le) {
        byte[] out = new byte[pcm16le.length / 4];
        for (int i = 0; i < out.length; i++) {
            int lo = encodeSample((short) ((pcm16le[4 * i] & 0xFF) | (pcm16le[4 * i + 1] << 8)));
            int hi = encodeSample((short) ((pcm16le[4 * i + 2] & 0xFF) | (pcm16le[4 * i + 3] << 8)));
            out[i] = (byte) (lo | (hi << 4));
        }
        return out;
    }

    /** Picks the 4-bit code for one sample and moves the state on exactly as a decoder will. */
    private int encodeSample(int sample) {
        int step = STEP_TABLE[stepIndex];
        int diff = sample - predictor;
        int code = 0;
        if (diff < 0) {
            code = 8;
            diff = -diff;
        }
        int delta = step >> 3;
        if (diff >= step) {
            code |= 4;
            diff -= step;
            delta += step;
        }
        if (diff >= step >> 1) {
            code |= 2;
            diff -= step >> 1;
            delta += step >> 1;
        }
        if (diff >= step >> 2) {
            code |= 1;
            delta += step >> 2;
        }
        predictor = Math.max(-32768, Math.min(32767, (code & 8) != 0 ? predictor - delta : predictor + delta));
        stepIndex = Math.max(0, Math.min(88, stepIndex + INDEX_TABLE[code]));
        return code;
    }
}

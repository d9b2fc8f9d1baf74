/*
 * Part of the stand-in camera (stubs/server): draws a moving test picture (a white box sliding over a
 * blue background, a bar sweeping down) and encodes it to Annex-B H.264 with jcodec's H264Encoder.
 * Frame 0 and every KEY_INTERVAL-th frame after it is an IDR frame with SPS and PPS in front
 * (AVFrameHead flag 0); all others are P frames (flag 1).
 */
package standin.camera;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder.EncodedFrame;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class VideoEncoder {
    public static final int KEY_INTERVAL = 30;

    private final H264Encoder encoder = H264Encoder.createH264Encoder();
    private final Picture picture;
    private final ByteBuffer buffer;
    private final int width;
    private final int height;
    private int frameNo;
    private boolean keyFrame;

    /** Even width and height; sizes that are not multiples of 16 are cropped in the SPS. */
    public VideoEncoder(int width, int height) {
        this.width = width;
        this.height = height;
        encoder.setKeyInterval(KEY_INTERVAL);
        picture = Picture.create(width, height, ColorSpace.YUV420J);
        buffer = ByteBuffer.allocate(encoder.estimateBufferSize(picture));
    }

    /** The next frame as Annex-B NAL units (start codes included). */
    public byte[] nextFrame() {
        draw(frameNo++);
        buffer.clear();
        EncodedFrame frame = encoder.encodeFrame(picture, buffer);
        keyFrame = frame.isKeyFrame();
        ByteBuffer data = frame.getData();
        byte[] out = new byte[data.remaining()];
        data.get(out);
        return out;
    }

    /** Whether the frame last returned by nextFrame() is an I (IDR) frame. */
    public boolean isKeyFrame() {
        return keyFrame;
    }

    private void draw(int n) {
        fill(0, 0, width, height, 70, 170, 110);            // blue background
        int box = Math.max(16, height / 4) & ~1;
        int x = (n * 8) % Math.max(2, width - box) & ~1;
        int y = (height - box) / 2 & ~1;
        fill(x, y, box, box, 235, 128, 128);                // white box moving right
        int barY = (n * 4) % Math.max(2, height - 8) & ~1;
        fill(0, barY, width, 8, 150, 44, 21);               // green bar moving down
    }

    /** Fills a rectangle (even x, y, w, h) with the colour Y, U, V (0-255). */
    private void fill(int x, int y, int w, int h, int yv, int uv, int vv) {
        byte[][] planes = picture.getData();
        for (int row = y; row < Math.min(height, y + h); row++) {
            Arrays.fill(planes[0], row * width + x, row * width + Math.min(width, x + w), (byte) (yv - 128));
        }
        int cw = width / 2;
        for (int row = y / 2; row < Math.min(height, y + h) / 2; row++) {
            int from = row * cw + x / 2;
            int to = row * cw + Math.min(width, x + w) / 2;
            Arrays.fill(planes[1], from, to, (byte) (uv - 128));
            Arrays.fill(planes[2], from, to, (byte) (vv - 128));
        }
    }
}

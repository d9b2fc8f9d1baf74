/*
 * Part of the stand-in camera (stubs/server): the files it holds on its SD card for downloads.
 * makeMp4 muxes VideoEncoder frames with jcodec's MP4 muxer (file starts with an "ftyp" box of major
 * brand "isom"); makeJpeg draws a photo with javax.imageio (starts FF D8).
 */
package standin.camera;

import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.Brand;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

public final class RecordFiles {
    public static final int FPS = 25;

    private RecordFiles() {
    }

    /** An MP4 record of the given number of frames (FPS per second) from a VideoEncoder. */
    public static byte[] makeMp4(int width, int height, int frames) {
        VideoEncoder encoder = new VideoEncoder(width, height);
        byte[][] data = new byte[frames][];
        int total = 0;
        for (int i = 0; i < frames; i++) {
            data[i] = encoder.nextFrame();
            total += data[i].length;
        }
        try {
            ByteBufferSeekableByteChannel out =
                    ByteBufferSeekableByteChannel.writeToByteBuffer(ByteBuffer.allocate(total + 64 * frames + 4096));
            MP4Muxer muxer = MP4Muxer.createMP4Muxer(out, Brand.MP4);
            MuxerTrack track = muxer.addVideoTrack(Codec.H264,
                    VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
            for (int i = 0; i < frames; i++) {
                track.addFrame(Packet.createPacket(ByteBuffer.wrap(data[i]), i, FPS, 1, i,
                        Packet.FrameType.UNKNOWN, null));
            }
            muxer.finish();
            ByteBuffer contents = out.getContents();
            byte[] mp4 = new byte[contents.remaining()];
            contents.get(mp4);
            return mp4;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A JPEG photo: a white box and a green bar on a blue background. */
    public static byte[] makeJpeg(int width, int height) {
        // The photo is drawn, not captured, so every call for one size gives the same picture,
        // whereas a camera's photo shows what it saw.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 80, 200));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillRect(width / 3, height / 3, height / 3, height / 3);
        g.setColor(new Color(30, 200, 60));
        g.fillRect(0, height * 2 / 3, width, Math.max(2, height / 20));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}

/*
 * Part of the stand-in camera (stubs/server): the camera's side of a firmware push, written from
 * what SettingAdvancedHelper and P2PDev.sendFirmwareFile send. The image comes as IO control 87
 * blocks {u32 LE length, 1024 data bytes} or as FILE units on channel 1 (payload in clear); 85
 * {u32 LE size, ASCII MD5 at 4..35} closes it, and the camera answers 86 (40 bytes): result u32 LE
 * at 0 (0 = size and MD5 of what it received match, 1 = they don't), bytes received at 4, their MD5
 * in ASCII hex at 8..39. A matched image is kept; 110 asks to install it, answered by 111 with
 * result u32 LE at 0 (0 = done, 1 = no matched image). Each 85 starts the next push afresh.
 */
package standin.camera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class FirmwareUpdate {
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private byte[] image; // the last matched image

    /** IO control 85, 87 or 110; p is zero-filled to at least 64 bytes. */
    synchronized void onIoCtrl(CameraSession s, int type, byte[] p) throws IOException {
        if (type == 87) {
            int n = CameraSession.u32(p, 0);
            if (n >= 0 && n <= 1024 && 4 + n <= p.length) {
                received.write(p, 4, n);
            }
        } else if (type == 85) {
            byte[] data = received.toByteArray();
            received.reset();
            String md5 = md5(data);
            boolean ok = data.length == CameraSession.u32(p, 0)
                    && md5.equalsIgnoreCase(new String(p, 4, 32, StandardCharsets.US_ASCII));
            if (ok) {
                image = data;
            }
            byte[] reply = new byte[40];
            CameraSession.putInt(reply, 0, ok ? 0 : 1);
            CameraSession.putInt(reply, 4, data.length);
            System.arraycopy(md5.getBytes(StandardCharsets.US_ASCII), 0, reply, 8, 32);
            s.sendIoCtrl(86, reply);
        } else if (type == 110) {
            byte[] reply = new byte[8];
            // Answering 111 here only reports whether a matched image is held and installs
            // nothing, so the kept image stays as it was, whereas a camera installs the image it
            // is asked to.
            CameraSession.putInt(reply, 0, image != null ? 0 : 1);
            s.sendIoCtrl(111, reply);
        }
    }

    /** A FILE unit on channel 1: head[8-11] = payload size, head[12-15] = the caller's data type. */
    synchronized void onFile(byte[] head, byte[] payload) {
        if (CameraSession.u32(head, 8) == payload.length) {
            received.write(payload, 0, payload.length);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Part of the stand-in camera (stubs/server): one P2P session with the SDK, the camera's end of it.
 * It reads the stream units [N: 3 bytes LE][stream type] + N bytes that the app sends on channels
 * 0-2, does the auth handshake with the camera's security code, makes a fresh session key, and
 * encrypts and decrypts the 16-byte heads with it (AES-128-ECB, keys zero-padded to 16 bytes).
 * IO control goes to StandInCamera.onIoCtrl, other units to StandInCamera.onStream.
 */
package standin.camera;

import standin.p2p.P2PLink;

import java.io.DataInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CameraSession {
    /** Stream types of the wire unit. */
    public static final int AUTH = 1, VIDEO = 2, AUDIO = 3, IOCTRL = 4, FILE = 5, AUTH_REQ = 6;
    /** Auth types in the body of an AUTH unit. */
    private static final int AUTH_CHALLENGE = 1, AUTH_ANSWER = 2, AUTH_OK = 3, AUTH_FAILED = 4;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final StandInCamera camera;
    private final P2PLink link;
    private byte[] challenge;           // guarded by this
    private volatile byte[] sessionKey; // set once the app has answered the challenge rightly

    CameraSession(StandInCamera camera, P2PLink link) {
        this.camera = camera;
        this.link = link;
    }

    /** Starts the readers; on P2PDev's path the camera sends its challenge unprompted. */
    void start() throws IOException {
        for (int ch = 0; ch <= 2; ch++) {
            final int channel = ch;
            Thread reader = new Thread(() -> readLoop(channel), "standin-camera-ch" + ch);
            reader.setDaemon(true);
            reader.start();
        }
        if (!camera.isOvPath()) {
            sendChallenge();
        }
    }

    public boolean isAuthorized() {
        return sessionKey != null;
    }

    public boolean isClosed() {
        return link.isClosed();
    }

    /** Drops the session, as a camera that loses its connection. */
    public void close() {
        link.close();
    }

    private void readLoop(int ch) {
        DataInputStream in = new DataInputStream(link.in(ch));
        byte[] head = new byte[4];
        try {
            while (true) {
                in.readFully(head);
                byte[] body = new byte[(head[0] & 0xFF) | (head[1] & 0xFF) << 8 | (head[2] & 0xFF) << 16];
                in.readFully(body);
                receive(ch, head[3] & 0xFF, body);
            }
        } catch (IOException e) {
            // the app closed the session, or it was dropped here
        }
        if (ch == 0) {
            close();
            camera.ended(this);
        }
    }

    private void receive(int ch, int type, byte[] body) throws IOException {
        if (ch == 0 && type == AUTH_REQ) {
            if (camera.isOvPath()) {
                sendChallenge();
            }
            return;
        }
        if (ch == 0 && type == AUTH) {
            checkAnswer(body);
            return;
        }
        byte[] key = sessionKey;
        if (key == null || body.length < 16) {
            return; // nothing but auth before the app is authorized
        }
        byte[] head = aes(Cipher.DECRYPT_MODE, key, body);
        byte[] payload = Arrays.copyOfRange(body, 16, body.length);
        if (type == IOCTRL) {
            if (16 + u16(head, 2) != body.length) {
                return;
            }
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= head[4];
            }
            camera.onIoCtrl(this, u16(head, 0), payload);
        } else {
            camera.onStream(this, ch, type, head, payload);
        }
    }

    private synchronized void sendChallenge() throws IOException {
        challenge = new byte[16];
        RANDOM.nextBytes(challenge);
        send(0, AUTH, authHead(AUTH_CHALLENGE, 16), challenge);
    }

    /** The app's answer R must be AES-Encrypt(key = security code, challenge). */
    private void checkAnswer(byte[] body) throws IOException {
        byte[] c;
        synchronized (this) {
            c = challenge;
            challenge = null;
        }
        if (c == null || body.length < 32 || u16(body, 0) != AUTH_ANSWER) {
            return;
        }
        byte[] pwd = camera.getSecurityCode().getBytes();
        if (Arrays.equals(aes(Cipher.ENCRYPT_MODE, pwd, c), Arrays.copyOfRange(body, 16, 32))) {
            byte[] key = new byte[16];
            RANDOM.nextBytes(key);
            sessionKey = key;
            send(0, AUTH, authHead(AUTH_OK, 16), aes(Cipher.ENCRYPT_MODE, pwd, key));
        } else {
            send(0, AUTH, authHead(AUTH_FAILED, 0), new byte[0]);
        }
    }

    private static byte[] authHead(int authType, int size) {
        byte[] head = new byte[16];
        putShort(head, 0, authType);
        putShort(head, 2, size);
        return head;
    }

    /** Sends an IO control reply or message on channel 0. */
    public void sendIoCtrl(int type, byte[] payload) throws IOException {
        byte[] head = new byte[16];
        putShort(head, 0, type);
        putShort(head, 2, payload.length);
        send(0, IOCTRL, head, payload);
    }

    /**
     * Sends one unit: head (16 bytes, AVIOCtrlHead or AVFrameHead) + payload. For VIDEO, AUDIO and
     * FILE, head[8-11] is set to the payload size. VIDEO, AUDIO and IOCTRL are encrypted: a fresh
     * XOR key at head[4] over the payload, then the head AES-encrypted with the session key. AUTH
     * and FILE go in clear, as the app never decrypts them.
     */
    public void send(int ch, int streamType, byte[] head, byte[] payload) throws IOException {
        byte[] h = head.clone();
        byte[] packet = new byte[20 + payload.length];
        int n = 16 + payload.length;
        packet[0] = (byte) n;
        packet[1] = (byte) (n >>> 8);
        packet[2] = (byte) (n >>> 16);
        packet[3] = (byte) streamType;
        System.arraycopy(payload, 0, packet, 20, payload.length);
        if (streamType == VIDEO || streamType == AUDIO || streamType == FILE) {
            putInt(h, 8, payload.length);
        }
        if (streamType == VIDEO || streamType == AUDIO || streamType == IOCTRL) {
            h[4] = (byte) (1 + RANDOM.nextInt(255));
            for (int i = 20; i < packet.length; i++) {
                packet[i] ^= h[4];
            }
            h = aes(Cipher.ENCRYPT_MODE, sessionKey, h);
        }
        System.arraycopy(h, 0, packet, 4, 16);
        link.write(ch, packet, 0, packet.length);
    }

    /** One AES-128-ECB block (the first 16 bytes of data); the key is zero-padded or cut to 16. */
    static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            return cipher.doFinal(data, 0, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    static int u32(byte[] b, int at) {
        return u16(b, at) | u16(b, at + 2) << 16;
    }

    static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >>> 8);
    }

    static void putInt(byte[] b, int at, int v) {
        putShort(b, at, v);
        putShort(b, at + 2, v >>> 16);
    }
}

// Stand-in for the Java side of the missing P2P transport library (com.p2p.pppp_api.PPPP_APIs).
// It does not look the device up by its DID: it opens one TCP connection to the address in the
// system property "pppp.server" (host:port, default 127.0.0.1:32100) and sends the DID in a
// handshake, which the device side (test scope: standin.p2p.P2PListener) accepts or refuses.
// Wire format: client -> device the DID as DataOutput.writeUTF; device -> client one byte,
// 0 = accepted, 1 = DID not carried. Then, both ways, frames [channel u8][length u32 BE][bytes];
// channels 0-7 are independent byte streams. A session ends when either side closes the socket.
package com.p2p.pppp_api;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PPPP_APIs {
    private static final String SERVER_PROPERTY = "pppp.server";
    private static final String DEFAULT_SERVER = "127.0.0.1:32100";
    private static final int CHANNEL_COUNT = 8;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private static final int ERROR_PPPP_SUCCESSFUL = 0;
    private static final int ERROR_PPPP_NOT_INITIALIZED = -1;
    private static final int ERROR_PPPP_TIME_OUT = -3;
    private static final int ERROR_PPPP_INVALID_ID = -4;
    private static final int ERROR_PPPP_INVALID_PARAMETER = -5;
    private static final int ERROR_PPPP_DEVICE_NOT_ONLINE = -6;
    private static final int ERROR_PPPP_INVALID_SESSION_HANDLE = -11;
    private static final int ERROR_PPPP_SESSION_CLOSED_REMOTE = -12;
    private static final int ERROR_PPPP_SESSION_CLOSED_TIMEOUT = -13;
    private static final int ERROR_PPPP_SESSION_CLOSED_CALLED = -14;

    private static volatile boolean initialized = false;
    private static final AtomicInteger nextHandle = new AtomicInteger(0);
    private static final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private static final Set<Socket> pendingConnects = ConcurrentHashMap.newKeySet();

    public static int PPPP_Initialize(byte[] initString) {
        initialized = true;
        return ERROR_PPPP_SUCCESSFUL;
    }

    public static int PPPP_DeInitialize() {
        initialized = false;
        PPPP_Connect_Break();
        for (Integer handle : sessions.keySet()) {
            PPPP_ForceClose(handle);
        }
        return ERROR_PPPP_SUCCESSFUL;
    }

    /** Returns a session handle >= 0, -4 when the device refuses the DID, -6 when no device answers. */
    public static int PPPP_Connect(String did, byte bEnableLanSearch, int udpPort) {
        if (!initialized) {
            return ERROR_PPPP_NOT_INITIALIZED;
        }
        if (did == null) {
            return ERROR_PPPP_INVALID_ID;
        }
        Socket socket = new Socket();
        pendingConnects.add(socket);
        try {
            socket.connect(serverAddress(), CONNECT_TIMEOUT_MS);
            socket.setSoTimeout(CONNECT_TIMEOUT_MS);
            socket.setTcpNoDelay(true);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.writeUTF(did);
            out.flush();
            // One unbuffered byte, so that data the device sends right after it stays for the reader.
            int answer = socket.getInputStream().read();
            pendingConnects.remove(socket);
            if (answer != 0 || socket.isClosed()) {
                closeQuietly(socket);
                return answer == 1 ? ERROR_PPPP_INVALID_ID : ERROR_PPPP_DEVICE_NOT_ONLINE;
            }
            socket.setSoTimeout(0);
            int handle = nextHandle.getAndIncrement();
            sessions.put(handle, new Session(handle, socket, out));
            return handle;
        } catch (IOException e) {
            // Nothing listening, no answer in time, or PPPP_Connect_Break closed the socket.
            closeQuietly(socket);
            return ERROR_PPPP_DEVICE_NOT_ONLINE;
        } finally {
            pendingConnects.remove(socket);
        }
    }

    /** Makes every pending PPPP_Connect return a negative value. */
    public static int PPPP_Connect_Break() {
        for (Socket socket : pendingConnects) {
            closeQuietly(socket);
        }
        return ERROR_PPPP_SUCCESSFUL;
    }

    public static int PPPP_Check(int handle, st_PPPP_Session sessionInfo) {
        Session session = sessions.get(handle);
        if (session == null) {
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        sessionInfo.mode = 0; // every session is a direct connection
        synchronized (session) {
            return session.closeCode;
        }
    }

    public static int PPPP_Check_Buffer(int handle, byte channel, int[] writeSize, int[] readSize) {
        Session session = sessions.get(handle);
        if (session == null) {
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        if (channel < 0 || channel >= CHANNEL_COUNT) {
            return ERROR_PPPP_INVALID_PARAMETER;
        }
        synchronized (session) {
            writeSize[0] = session.unsent[channel];
            readSize[0] = session.received[channel].size();
            return session.closeCode;
        }
    }

    /**
     * Reads exactly size[0] bytes: 0 when they all came, -3 on timeout, or the session's close code.
     * size[0] is set to the number of bytes taken (and removed from the channel).
     */
    public static int PPPP_Read(int handle, byte channel, byte[] buf, int[] size, int timeoutMs) {
        int wanted = size[0];
        size[0] = 0;
        Session session = sessions.get(handle);
        if (session == null) {
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        if (channel < 0 || channel >= CHANNEL_COUNT || wanted < 0 || wanted > buf.length) {
            return ERROR_PPPP_INVALID_PARAMETER;
        }
        return session.read(channel, buf, wanted, size, timeoutMs);
    }

    /** Queues the bytes for sending and returns their count, or the session's close code. */
    public static int PPPP_Write(int handle, byte channel, byte[] buf, int size) {
        Session session = sessions.get(handle);
        if (session == null) {
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        if (channel < 0 || channel >= CHANNEL_COUNT || size < 0 || size > buf.length) {
            return ERROR_PPPP_INVALID_PARAMETER;
        }
        return session.write(channel, buf, size);
    }

    /** Closes the session after the queued bytes are sent. */
    public static int PPPP_Close(int handle) {
        Session session = sessions.remove(handle);
        if (session == null) {
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        session.close(false);
        return ERROR_PPPP_SUCCESSFUL;
    }

    /** Closes the session at once; queued bytes are dropped. */
    public static int PPPP_ForceClose(int handle) {
        Session session = sessions.remove(handle);
        if (session == null) {
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        }
        session.close(true);
        return ERROR_PPPP_SUCCESSFUL;
    }

    private static InetSocketAddress serverAddress() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        int colon = server.lastIndexOf(':');
        return new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already gone
        }
    }

    /** One connection: a reader thread fills the channel buffers, a writer thread sends queued frames. */
    private static final class Session {
        private static final byte[] END = new byte[0]; // tells the writer to stop

        private final Socket socket;
        private final DataOutputStream out;
        private final BlockingQueue<byte[]> outgoing = new LinkedBlockingQueue<>();
        // Guarded by this session:
        final ByteQueue[] received = new ByteQueue[CHANNEL_COUNT];
        final int[] unsent = new int[CHANNEL_COUNT];
        int closeCode = ERROR_PPPP_SUCCESSFUL;

        Session(int handle, Socket socket, DataOutputStream out) {
            this.socket = socket;
            this.out = out;
            for (int i = 0; i < CHANNEL_COUNT; i++) {
                received[i] = new ByteQueue();
            }
            startDaemon(this::readLoop, "PPPP-read-" + handle);
            startDaemon(this::writeLoop, "PPPP-write-" + handle);
        }

        private static void startDaemon(Runnable loop, String name) {
            Thread thread = new Thread(loop, name);
            thread.setDaemon(true);
            thread.start();
        }

        synchronized int read(int channel, byte[] buf, int wanted, int[] size, int timeoutMs) {
            ByteQueue queue = received[channel];
            long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
            while (queue.size() < wanted && closeCode == ERROR_PPPP_SUCCESSFUL) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    break;
                }
                try {
                    TimeUnit.NANOSECONDS.timedWait(this, left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (closeCode == ERROR_PPPP_SESSION_CLOSED_CALLED) {
                return closeCode;
            }
            // Bytes that came before a remote close are still handed out.
            int n = Math.min(wanted, queue.size());
            queue.take(buf, n);
            size[0] = n;
            if (n == wanted) {
                return ERROR_PPPP_SUCCESSFUL;
            }
            return closeCode != ERROR_PPPP_SUCCESSFUL ? closeCode : ERROR_PPPP_TIME_OUT;
        }

        synchronized int write(int channel, byte[] buf, int size) {
            if (closeCode != ERROR_PPPP_SUCCESSFUL) {
                return closeCode;
            }
            byte[] frame = new byte[5 + size];
            frame[0] = (byte) channel;
            frame[1] = (byte) (size >>> 24);
            frame[2] = (byte) (size >>> 16);
            frame[3] = (byte) (size >>> 8);
            frame[4] = (byte) size;
            System.arraycopy(buf, 0, frame, 5, size);
            unsent[channel] += size;
            outgoing.add(frame);
            return size;
        }

        void close(boolean force) {
            synchronized (this) {
                closeCode = ERROR_PPPP_SESSION_CLOSED_CALLED;
                notifyAll();
            }
            if (force) {
                outgoing.clear();
                closeQuietly(socket);
            }
            outgoing.add(END);
        }

        /** Records why the connection ended (unless it was closed here first) and drops it. */
        private void ended(int code) {
            synchronized (this) {
                if (closeCode == ERROR_PPPP_SUCCESSFUL) {
                    closeCode = code;
                }
                notifyAll();
            }
            outgoing.add(END);
            closeQuietly(socket);
        }

        private void readLoop() {
            int code = ERROR_PPPP_SESSION_CLOSED_REMOTE;
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    int channel = in.read();
                    if (channel < 0) {
                        break; // the device closed the connection
                    }
                    int length = in.readInt();
                    if (channel >= CHANNEL_COUNT || length < 0) {
                        throw new IOException("bad frame");
                    }
                    byte[] data = new byte[length];
                    in.readFully(data);
                    synchronized (this) {
                        received[channel].add(data);
                        notifyAll();
                    }
                }
            } catch (IOException e) {
                code = ERROR_PPPP_SESSION_CLOSED_TIMEOUT; // the connection was lost, not closed
            }
            ended(code);
        }

        private void writeLoop() {
            try {
                byte[] frame;
                while ((frame = outgoing.take()) != END) {
                    out.write(frame);
                    if (outgoing.isEmpty()) {
                        out.flush();
                    }
                    synchronized (this) {
                        unsent[frame[0]] -= frame.length - 5;
                    }
                }
                out.flush();
                closeQuietly(socket);
            } catch (IOException e) {
                ended(ERROR_PPPP_SESSION_CLOSED_TIMEOUT);
            } catch (InterruptedException e) {
                ended(ERROR_PPPP_SESSION_CLOSED_TIMEOUT);
            }
        }
    }

    /** A growing byte buffer: bytes are added at the end and taken from the front. */
    private static final class ByteQueue {
        private byte[] data = new byte[8192];
        private int start = 0;
        private int end = 0;

        int size() {
            return end - start;
        }

        void add(byte[] bytes) {
            if (end + bytes.length > data.length) {
                int n = size();
                byte[] to = data;
                if (n + bytes.length > data.length) {
                    to = new byte[Math.max(2 * data.length, n + bytes.length)];
                }
                System.arraycopy(data, start, to, 0, n);
                data = to;
                start = 0;
                end = n;
            }
            System.arraycopy(bytes, 0, data, end, bytes.length);
            end += bytes.length;
        }

        void take(byte[] to, int n) {
            System.arraycopy(data, start, to, 0, n);
            start += n;
            if (start == end) {
                start = 0;
                end = 0;
            }
        }
    }
}

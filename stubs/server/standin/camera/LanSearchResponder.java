/*
 * Stand-in for a camera's LAN search answer: it listens on UDP port 7200 and answers each "WAI0"
 * probe that LanSearchManager broadcasts with a "WAI1" reply carrying its DID at bytes 16-32,
 * sent back to the prober's address and port.
 * The SDK binds 0.0.0.0:7200 itself, so this must run in a network namespace of its own (as root):
 *   ip netns exec NS java -cp target/test-classes standin.camera.LanSearchResponder DID [PORT]
 * and the SDK run gets -Dlansearch.broadcast=<broadcast address of that namespace's subnet>.
 */
package standin.camera;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public final class LanSearchResponder implements Closeable {
    public static final int PORT = 7200;
    private static final int DID_OFFSET = 16;
    private static final int DID_LENGTH = 17;

    private final DatagramSocket socket;
    private final byte[] reply;
    private final Thread thread;

    private LanSearchResponder(String did, int port) throws SocketException {
        byte[] id = did.getBytes(StandardCharsets.UTF_8);
        if (id.length > DID_LENGTH) {
            throw new IllegalArgumentException("DID longer than " + DID_LENGTH + " bytes: " + did);
        }
        reply = new byte[36];
        System.arraycopy("WAI1".getBytes(StandardCharsets.US_ASCII), 0, reply, 0, 4);
        System.arraycopy(id, 0, reply, DID_OFFSET, id.length);
        socket = new DatagramSocket(port);
        thread = new Thread(this::serve, "lan-search-responder");
        thread.setDaemon(true);
    }

    /** Starts answering probes on the given UDP port (0.0.0.0) in this process. */
    public static LanSearchResponder start(String did, int port) throws SocketException {
        LanSearchResponder responder = new LanSearchResponder(did, port);
        responder.thread.start();
        return responder;
    }

    public int port() {
        return socket.getLocalPort();
    }

    private void serve() {
        byte[] buf = new byte[124];
        while (!socket.isClosed()) {
            DatagramPacket probe = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(probe);
                if (probe.getLength() >= 4 && new String(buf, 0, 4, StandardCharsets.US_ASCII).equals("WAI0")) {
                    socket.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.err.println("LanSearchResponder: " + e);
                }
            }
        }
    }

    @Override
    public void close() {
        socket.close();
    }

    /** Arguments: DID [PORT]. Prints "ready PORT" once it listens, then runs until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: LanSearchResponder DID [PORT]");
            System.exit(2);
        }
        LanSearchResponder responder = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : PORT);
        System.out.println("ready " + responder.port());
        System.out.flush();
        responder.thread.join();
    }
}

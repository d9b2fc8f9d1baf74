// Device side of the stand-in P2P transport: the camera's end of the connection that
// stubs/java/com/p2p/pppp_api/PPPP_APIs opens in place of the missing P2P library.
// Listens on 127.0.0.1, reads the client's DID (DataInput.readUTF) and answers one byte:
// 0 = accepted, 1 = a DID this device does not carry (refused; it then waits for the next client).
package standin.p2p;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class P2PListener implements Closeable {
    private static final int HANDSHAKE_TIMEOUT_MS = 5000;

    private final ServerSocket server;
    private volatile String[] dids;

    /** Binds 127.0.0.1:port (0 = any free port); the device carries the given DIDs. */
    public P2PListener(int port, String... dids) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        setDids(dids);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The DIDs this device answers to, compared ignoring case. */
    public void setDids(String... dids) {
        this.dids = dids.clone();
    }

    /** Waits for a client that asks for a DID this device carries. */
    public P2PLink accept() throws IOException {
        while (true) {
            Socket socket = server.accept();
            try {
                socket.setSoTimeout(HANDSHAKE_TIMEOUT_MS);
                socket.setTcpNoDelay(true);
                String did = new DataInputStream(socket.getInputStream()).readUTF();
                boolean carried = carries(did);
                socket.getOutputStream().write(carried ? 0 : 1);
                if (carried) {
                    socket.setSoTimeout(0);
                    return new P2PLink(socket, did);
                }
            } catch (IOException e) {
                // the client broke off its handshake
            }
            socket.close();
        }
    }

    private boolean carries(String did) {
        for (String own : dids) {
            if (own.equalsIgnoreCase(did)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}

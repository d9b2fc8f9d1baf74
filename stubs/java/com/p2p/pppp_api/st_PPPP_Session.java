// Stand-in for the session info class of the missing P2P transport library (com.p2p.pppp_api).
// PPPP_APIs.PPPP_Check fills it; the SDK reads only the connection mode.
package com.p2p.pppp_api;

public class st_PPPP_Session {
    /** 0 = P2P (direct), 1 = relay. The stand-in always connects directly. */
    int mode = 0;

    public st_PPPP_Session() {
    }

    public int getMode() {
        return mode;
    }
}

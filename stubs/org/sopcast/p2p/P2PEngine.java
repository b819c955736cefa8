/*
 * Stand-in for the P2P engine, which is not rebuilt here: only the call the app makes,
 * reset() at logout, which has no engine state to drop.
 */
package org.sopcast.p2p;

public class P2PEngine {
    public void reset() {
    }
}

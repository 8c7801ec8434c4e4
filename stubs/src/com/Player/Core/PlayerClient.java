/*
 * Stand-in for the camera vendor's P2P player SDK client (com.Player.Core.PlayerClient), with only
 * the members this app calls. It is a plain stand-in: no connection is made.
 */
package com.Player.Core;

/** The relay client the player connects through. */
public class PlayerClient {

    public PlayerClient() {
    }

    /**
     * Would create the relay client for host:port. The stand-in makes no connection and always
     * returns 1 (success).
     */
    public int PlayerClient_RTS_CreateClient(String host, int port) {
        return 1;
    }
}

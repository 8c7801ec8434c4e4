package com.mitavex.tv.utilsapp;

/**
 * Holds the current session id in memory; null until one is set.
 */
public class SingleSessionId {

    private static final SingleSessionId instance = new SingleSessionId();

    private String session_id;

    private SingleSessionId() {
    }

    public static SingleSessionId getInstance() {
        return instance;
    }

    public String getSession_id() {
        return session_id;
    }
}

package com.mitavex.tv.user;

/**
 * A connection log line of the push client, posted on the EventBus.
 */
public class LogInfo {
    private String msg;

    public LogInfo(String msg) {
        this.msg = msg;
    }
}

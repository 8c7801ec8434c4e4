/*
 * Wraps one message string, read and written through getBbs and setBbs.
 */
package com.mitavex.tv.user;

public class MessageInfo {
    private String msg;

    public String getBbs() {
        return msg;
    }

    public void setBbs(String msg) {
        this.msg = msg;
    }
}

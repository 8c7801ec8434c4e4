package com.mitavex.tv.netty;

/**
 * A keep-alive message of the push client: serial number and request code.
 */
public class KeepAliveMessage {
    private String sn;
    private int reqCode;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setReqCode(int reqCode) {
        this.reqCode = reqCode;
    }
}

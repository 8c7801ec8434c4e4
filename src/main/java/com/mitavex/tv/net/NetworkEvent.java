/*
 * Mutable value object that carries a message and an availability flag. The network receiver posts
 * it on EventBus so subscribers can react to connectivity changes.
 */
package com.mitavex.tv.net;

/**
 * 网络状态事件
 */
public class NetworkEvent {
    private String msg;
    /**
     * True when at least one network reported CONNECTED at the time of the broadcast.
     */
    private boolean netisavailable;

    public NetworkEvent(String msg,boolean netisavailable) {
        this.msg = msg;
        this.netisavailable = netisavailable;
    }

    public boolean isNetisavailable() {
        return netisavailable;
    }

    public void setNetisavailable(boolean netisavailable) {
        this.netisavailable = netisavailable;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

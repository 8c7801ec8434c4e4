/*
 * Holds one video tile's device name, image URL and a current int, with plain getters and setters.
 */
package com.mitavex.tv.user.bean;

public class VideoItemBean {
    private String device_name;
    private String imge_url;
    /**
     * Plain int that reads 0 until set; no range is enforced here.
     */
    private int current;

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getImge_url() {
        return imge_url;
    }

    public void setImge_url(String imge_url) {
        this.imge_url = imge_url;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }
}

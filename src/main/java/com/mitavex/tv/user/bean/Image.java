package com.mitavex.tv.user.bean;

import java.io.Serializable;

/**
 * An image reference; image_url is absolute, or empty when there is none.
 */
public class Image implements Serializable {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}

package com.mitavex.tv.user;

/**
 * The newest app version the server offers.
 */
public class Version {
    private String version_code;
    private String download_url;

    public String getVersion_code() {
        return version_code;
    }

    public String getDownload_url() {
        return download_url;
    }
}

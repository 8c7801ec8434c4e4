package com.mitavex.tv.dataservice.request;

import java.util.HashMap;

/**
 * One HTTP call.
 */
public interface HttpRequest {

    String getUrl();

    /**
     * 0 GET, 1 POST, 2 PUT, 3 DELETE.
     */
    int getMethod();

    /**
     * Connect and read timeout, in ms.
     */
    int getTimeout();

    HashMap<String, String> getBodyParams();

    HashMap<String, String> getHeaders();
}

/*
 * Describes a plain download of one image: a GET to the given URL with the shared 15-second
 * timeout and no body or headers.
 */
package com.mitavex.tv.dataservice.request;

import java.util.HashMap;

/**
 * GET of an image URL, with no body or headers.
 */
public class BasicImageRequest implements ImageRequest {

    private static final int TIMEOUT_MS = 15000;

    private final String url;

    public BasicImageRequest(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getMethod() {
        // 0 is GET, by the HttpRequest method codes.
        return 0;
    }

    @Override
    public int getTimeout() {
        return TIMEOUT_MS;
    }

    @Override
    public HashMap<String, String> getBodyParams() {
        // Both body and headers are null rather than empty maps.
        return null;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return null;
    }
}

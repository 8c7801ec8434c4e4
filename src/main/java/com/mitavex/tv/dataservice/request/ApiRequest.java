package com.mitavex.tv.dataservice.request;

/**
 * A call to the app's API, whose header is built just before it is sent.
 */
public interface ApiRequest extends HttpRequest {

    void formatRequestParams();

    /**
     * 0 means the answer is not cached.
     */
    int getCacheStrategy();
}

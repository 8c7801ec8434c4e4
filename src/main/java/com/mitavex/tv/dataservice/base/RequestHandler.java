package com.mitavex.tv.dataservice.base;

import com.google.gson.JsonObject;

/**
 * Callbacks of one request, on the main thread.
 */
public interface RequestHandler<Q, R> {

    void onRequestStart(Q request);

    void onRequestProgress(Q request, int progress, int total);

    /**
     * @param json the answer's data object for API calls; null for plain HTTP and images
     */
    void onRequestFinish(Q request, R response, JsonObject json);

    void onRequestFailed(Q request, R response, String errorMessage);
}

/*
 * Holds a single process-wide map from request to response. Every access is synchronized on the
 * instance. The context argument of getInstance is not used, and put replaces the earlier answer
 * for an equal request.
 */
package com.mitavex.tv.cache;

import android.content.Context;

import com.mitavex.tv.dataservice.request.ApiRequest;
import com.mitavex.tv.dataservice.response.ApiResponse;

import java.util.HashMap;

/**
 * In-memory store of API answers, by request.
 */
public class RequestCache {

    private static RequestCache instance;

    /**
     * Keys match by the request's equals and hashCode.
     */
    private final HashMap<ApiRequest, ApiResponse> cache = new HashMap<ApiRequest, ApiResponse>();

    private RequestCache() {
    }

    public static synchronized RequestCache getInstance(Context context) {
        if (instance == null) {
            instance = new RequestCache();
        }
        return instance;
    }

    public synchronized void put(ApiRequest request, ApiResponse response) {
        cache.put(request, response);
    }

    public synchronized void clear() {
        cache.clear();
    }
}

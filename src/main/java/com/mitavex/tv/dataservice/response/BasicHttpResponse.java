/*
 * Holds one HTTP reply as given to the constructor. The fields are final, but the header map and
 * byte arrays are kept and returned by reference, not copied.
 */
package com.mitavex.tv.dataservice.response;

import java.util.HashMap;

/**
 * Status, headers and body bytes of one HTTP reply. Status 0 means no usable reply.
 */
public class BasicHttpResponse implements HttpResponse {

    private final int statusCode;
    private final HashMap<String, String> headers;
    /**
     * Body on success; the error bytes go in the separate field below.
     */
    private final byte[] result;
    private final byte[] error;

    public BasicHttpResponse(int statusCode, HashMap<String, String> headers, byte[] result,
                             byte[] error) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.result = result;
        this.error = error;
    }

    @Override
    public HashMap<String, String> getHeader() {
        // The same map passed to the constructor; changes by a caller are visible to every reader.
        return headers;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public byte[] getResult() {
        return result;
    }

    @Override
    public byte[] getError() {
        return error;
    }
}

package com.mitavex.tv.dataservice.request;

/**
 * Download of one image.
 */
public interface ImageRequest extends HttpRequest {
}

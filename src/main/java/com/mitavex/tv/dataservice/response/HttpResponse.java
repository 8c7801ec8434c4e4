/*
 * Response carrying an HTTP status code and a single-valued header map.
 */
package com.mitavex.tv.dataservice.response;

import com.mitavex.tv.dataservice.base.Response;

import java.util.HashMap;

public interface HttpResponse extends Response {
	HashMap<String, String> getHeader();

	int getStatusCode();
}

/*
 * HTTP response that also exposes its JSON body, decoded result model and cache origin.
 */
package com.mitavex.tv.dataservice.response;

import com.google.gson.JsonObject;
import com.mitavex.tv.datamodel.ResultModel;

public interface ApiResponse extends HttpResponse {
	ResultModel getResultModel();
	
	JsonObject getJsonResult();
	
	boolean isFromCache();
}

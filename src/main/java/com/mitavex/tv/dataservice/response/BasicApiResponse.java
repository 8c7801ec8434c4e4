/*
 * Wraps an HTTP reply so API callers can read its body as a Gson JsonObject or as a ResultModel,
 * and records whether the reply came from the cache. The constructor keeps the result bytes in
 * decryptResult, or null when they are missing or empty. getResultModel decodes the output of
 * getJsonResult through DecodeFactory.
 */
package com.mitavex.tv.dataservice.response;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mitavex.tv.datamodel.DecodeFactory;
import com.mitavex.tv.datamodel.ResultModel;

import java.util.HashMap;

public class BasicApiResponse extends BasicHttpResponse implements ApiResponse {
	private byte[] decryptResult;
	private boolean isFromCache = false;

	public BasicApiResponse(int statusCode, HashMap<String, String> headers, byte[] result,
                            byte[] error, boolean isFromCache) {
		super(statusCode, headers, result, error);
		this.isFromCache = isFromCache;
		// Must run after the super call, because it reads the result bytes that the superclass
		// constructor stored.
		decryptResult = decryptResultData();
	}

	public BasicApiResponse(int statusCode, HashMap<String, String> headers, byte[] result,
                            byte[] error) {
		this(statusCode, headers, result, error, false);
	}

	private byte[] decryptResultData() {
		if (getResult() == null || getResult().length == 0) {
			return null;
		}
		return getResult();
	}

	@Override
	public boolean isFromCache() {
		return isFromCache;
	}

	@Override
	public JsonObject getJsonResult() {
		if (decryptResult == null || decryptResult.length == 0) {
			return null;
		}
		try {
			// Each call parses the bytes again, decoding them with the platform default charset.
			return (JsonObject) new JsonParser()
					.parse(new String(decryptResult));
		} catch (JsonParseException | ClassCastException e) {
			// Malformed JSON, or JSON that is not an object, is logged and reported as null rather
			// than thrown.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public ResultModel getResultModel() {
		return DecodeFactory.decode(getJsonResult(),
				ResultModel.class);
	}

}

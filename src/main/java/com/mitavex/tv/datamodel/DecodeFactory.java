package com.mitavex.tv.datamodel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Turns an API answer into a model object with Gson.
 */
public class DecodeFactory {

    private static final Gson GSON = new Gson();

    /**
     * Decodes the answer's "body" object when there is one, else the JSON itself.
     *
     * @return null for null json
     */
    public static <T> T decode(JsonObject json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        JsonElement body = json.get("body");
        if (body != null && body.isJsonObject()) {
            return GSON.fromJson(body, cls);
        }
        return GSON.fromJson(json, cls);
    }
}

package com.mitavex.tv.utilsapp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers.
 */
public class GSONUtils {

    private static final Gson GSON = new Gson();

    /**
     * The array under key, each element decoded as cls; null when the key is absent or not an
     * array.
     */
    public static <T> List<T> getListBean(JsonObject json, Class<T> cls, String key) {
        if (json == null) {
            return null;
        }
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        for (JsonElement item : element.getAsJsonArray()) {
            list.add(GSON.fromJson(item, cls));
        }
        return list;
    }
}

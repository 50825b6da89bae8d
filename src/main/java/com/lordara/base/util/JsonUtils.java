package com.lordara.base.util;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json helpers of the library.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** The object's fields as a JSONObject (Gson names), or null when it doesn't form an object. */
    public static JSONObject toJson(Object object) {
        try {
            // An object that serializes to a JSON array, a primitive or null gives null, since
            // JSONObject rejects it.
            return new JSONObject(GSON.toJson(object));
        } catch (JSONException e) {
            return null;
        }
    }
}

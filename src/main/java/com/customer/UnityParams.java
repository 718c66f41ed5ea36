package com.customer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON string that Unity passes to an entry point. A null or malformed string gives empty
 * params, so every key reads as absent.
 */
public final class UnityParams {
    private final JSONObject json;

    private UnityParams(JSONObject json) {
        this.json = json;
    }

    public static UnityParams parse(String json) {
        if (json != null) {
            try {
                return new UnityParams(new JSONObject(json));
            } catch (JSONException e) {
                Log.w("TG_UnityParams", "not JSON: " + json);
            }
        }
        return new UnityParams(new JSONObject());
    }

    /**
     * The value as text; a nested object or array as its JSON. Null when the key is absent.
     */
    public String getString(String key) {
        return json.isNull(key) ? null : json.opt(key).toString();
    }
}

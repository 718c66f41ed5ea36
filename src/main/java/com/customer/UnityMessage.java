package com.customer;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to Unity: its values are sent as one JSON object to the given game object and method.
 */
public class UnityMessage {
    private final String gameObject;
    private final String method;
    private final JSONObject values = new JSONObject();

    public UnityMessage(String gameObject, String method) {
        this.gameObject = gameObject;
        this.method = method;
    }

    /**
     * A reply to a request, carrying the request's notify as every other reply does.
     */
    public static UnityMessage create(String gameObject, String method, UnityParams params) {
        UnityMessage message = new UnityMessage(gameObject, method);
        message.put("notify", params.getString("notify"));
        return message;
    }

    public void put(String key, Object value) {
        try {
            values.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            CommonFunc.logDebug("TG_UnityMessage", "put ex:" + e);
        }
    }

    public void setError(String message) {
        put("error", message);
    }

    public void send() {
        UnityPlayer.UnitySendMessage(gameObject, method, values.toString());
    }
}

package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a Graph API request (a service that can't be reached here). The "me" request
 * answers, on the main looper, with the one field the token knows of its user: the id.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        Log.d("GraphRequest", "fields " + parameters.getString("fields"));
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject object = new JSONObject();
            GraphResponse response;
            try {
                object.put("id", accessToken.getUserId());
                response = new GraphResponse(null);
            } catch (JSONException e) {
                object = null;
                response = new GraphResponse(new FacebookRequestError(e.getMessage()));
            }
            callback.onCompleted(object, response);
        });
    }
}

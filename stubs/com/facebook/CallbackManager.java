package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook callback manager: an activity result goes to the callback registered
 * for its request code.
 */
public class CallbackManager {
    private final Map<Integer, ResultCallback> callbacks = new HashMap<>();

    private CallbackManager() {}

    public interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    /**
     * A class here; the SDK's CallbackManager is an interface, with registration on its
     * implementation.
     */
    public void registerCallback(int requestCode, ResultCallback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}

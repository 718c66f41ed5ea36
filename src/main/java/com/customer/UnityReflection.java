/*
 * Gives plug-in code the activity held in UnityPlayer.currentActivity; all three getters return
 * that same field.
 */
package com.customer;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The activity Unity runs in.
 */
public final class UnityReflection {
    private UnityReflection() {}

    public static Activity getCurrentActivity() {
        return UnityPlayer.currentActivity;
    }

    public static Activity getActivity() {
        return getCurrentActivity();
    }

    public static Activity getUnityActivity() {
        return getCurrentActivity();
    }
}

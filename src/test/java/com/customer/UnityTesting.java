package com.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: Unity's activity, the main looper, the messages Unity got and the log. */
public final class UnityTesting {
    private UnityTesting() {}

    /** A new Unity activity (launched with the intent, when given); no messages or log yet. */
    public static Activity startUnity(Intent intent) {
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
        ShadowLog.clear();
        return activity;
    }

    /** Runs the main looper's tasks, delayed ones included, until none is left. */
    public static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        do {
            looper.runToEndOfTasks();
        } while (!looper.getNextScheduledTaskTime().equals(Duration.ZERO));
    }

    /** The messages Unity received with this notify, in order. */
    public static List<JSONObject> sent(String notify) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            JSONObject json = new JSONObject(message[2]);
            if (notify.equals(json.optString("notify"))) {
                found.add(json);
            }
        }
        return found;
    }

    /** The results of the messages Unity received with this notify. */
    public static List<String> results(String notify) throws JSONException {
        List<String> found = new ArrayList<>();
        for (JSONObject json : sent(notify)) {
            found.add(json.optString("result"));
        }
        return found;
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Sets a static field, for state that outlives a test. */
    public static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}

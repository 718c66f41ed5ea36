package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

/**
 * Stand-in for the AIHelp SDK (a customer service that can't be reached here). init succeeds when
 * the app key, domain and app id are all given, and tells the initialization callback on the main
 * looper. The user, the push token and the entrance shown are kept and written to the log; there
 * are no unread messages.
 */
public class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";
    private static OnAIHelpInitializedCallback initializedCallback;
    private static UserConfig userConfig;
    private static String pushToken;
    private static String shownEntrance;
    private static int unreadMessageCount = 0;

    public static void enableLogging(boolean enable) {
        Log.d(TAG, "enableLogging " + enable);
    }

    public static void init(Context context, String appKey, String domain, String appId) {
        boolean success = !isEmpty(appKey) && !isEmpty(domain) && !isEmpty(appId);
        Log.d(TAG, "init " + domain + " " + appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initializedCallback != null) {
                initializedCallback.onAIHelpInitialized(success, success ? "initialized" : "app key, domain and app id are required");
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
    }

    public static void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMessageCountArrived(unreadMessageCount));
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
        Log.d(TAG, "updateUserInfo " + userConfig);
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        pushToken = token;
        Log.d(TAG, "setPushTokenAndPlatform " + pushToken + " " + platform);
    }

    public static void show(String entranceId) {
        shownEntrance = entranceId;
        Log.d(TAG, "show " + shownEntrance);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

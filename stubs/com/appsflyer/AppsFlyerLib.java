package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the AppsFlyer SDK (an attribution service that can't be reached here). start
 * reports organic conversion data, first launch only the first time; the AppsFlyer id is made
 * once and kept; the deep link is the launching intent's data URI, when it has one.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener conversionListener;
    private Context context;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean debug) {
        Log.d(TAG, "setDebugLog " + debug);
    }

    public void setMinTimeBetweenSessions(int seconds) {
        Log.d(TAG, "setMinTimeBetweenSessions " + seconds);
    }

    /**
     * Only logged, so start is never held back until a customer user id is set, as the real SDK
     * does when this is true.
     */
    public void waitForCustomerUserId(boolean wait) {
        Log.d(TAG, "waitForCustomerUserId " + wait);
    }

    /**
     * The dev key is ignored; the listener and context are kept for start and
     * subscribeForDeepLink.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        this.context = context;
        return this;
    }

    public void setCustomerUserId(String id) {
        Log.d(TAG, "setCustomerUserId " + id);
        AppsFlyerProperties.getInstance().set("AppUserId", id);
    }

    /**
     * Answers at once on the calling thread with no network request: success, then organic data
     * whose is_first_launch is true only on the first start.
     */
    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        this.context = context;
        SharedPreferences prefs = prefs(context);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        listener.onSuccess();
        if (conversionListener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            data.put("is_first_launch", firstLaunch);
            conversionListener.onConversionDataSuccess(data);
        }
    }

    public void logSession(Context context) {
        Log.d(TAG, "logSession");
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        Uri uri = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        if (uri == null) {
            listener.onDeepLinking(new DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null));
            return;
        }
        Map<String, String> values = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            values.put(name, uri.getQueryParameter(name));
        }
        listener.onDeepLinking(new DeepLinkResult(DeepLinkResult.Status.FOUND, new DeepLink(new JSONObject(values))));
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        Log.d(TAG, "logEvent " + eventName + " " + eventValues);
        listener.onSuccess();
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.d(TAG, "updateServerUninstallToken " + token);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }
}

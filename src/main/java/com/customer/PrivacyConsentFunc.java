/*
 * Applies the user's privacy choice, sent from Unity as JSON, to AppLovin, Facebook and Firebase,
 * and records it in shared static flags. setPrivacyPolicy sets isChild and isAgreePrivacy, which
 * LogEventCtr checks before forwarding events. When useUMP is on, it then starts the Google
 * consent flow through requestCmpConsent. onCmpConsentDone is the completion callback that sets
 * canRequestAdWithCMP and asks the ad system to request ads.
 */
package com.customer;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.customer.advertisementSys.NativeAdvertisementSystem;
import com.customer.firebaseService.NativeFirebase;
import com.customer.googleCMPSolution.GoogleCMPSolutionClass;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixnenor.match3.android.resources.R;
import com.unity3d.player.UnityPlayer;

/**
 * 隐私协议相关
 */
public enum PrivacyConsentFunc {

    INSTANCE;

    public static boolean bDebug = true;

    /**
     * Read once, when the class is first used, from a string resource; only the exact text "true"
     * enables UMP, and UnityPlayer.currentActivity must already be set by then.
     */
    public static boolean useUMP = UnityPlayer.currentActivity.getString(R.string.UMPTrigger).equals("true");

    /**
     * Becomes true only in onCmpConsentDone, which returns early without UMP, so it stays false
     * whenever useUMP is false.
     */
    public static boolean canRequestAdWithCMP = false;//也需要依赖 useUMP
    public static boolean isAgreePrivacy = false;
    public static boolean isChild = false;

    private static String TAG = "TG_PrivacyConsent";

    /**
     * 设置隐私协议
     * 打开 CMP
     */
    public static void setPrivacyPolicy(String jsonData) {
        CommonFunc.logDebug(TAG, "_TAG_PrivacyPolicySet(" + jsonData + ")");

        UnityParams params = UnityParams.parse(jsonData);

        Activity activity = getActivity();
        String childStr = params.getString("childStr");
        // Only the exact value "isChild" marks a child; the flag is reassigned on every call, so a
        // later call can clear it.
        if (childStr.equals("isChild")) {
            CommonFunc.logDebug(TAG, "childStr status:isChild");
            isChild = true;
        } else {
            CommonFunc.logDebug(TAG, "childStr status:notChild");
            isChild = false;
        }

        String result = params.getString("result");
        // Any result other than "agree" takes the refusal branch.
        if (result.equals("agree")) {

            CommonFunc.logDebug(TAG, "setConsent status:agree");

            AppLovinPrivacySettings.setHasUserConsent(true, activity);
            AppLovinPrivacySettings.setDoNotSell(false, activity);
            // An empty option array clears Facebook's data-processing restriction; the refusal
            // branch sets the "LDU" option instead.
            AdSettings.setDataProcessingOptions(new String[]{});

            try {
                // getInstance throws when no default Firebase app exists yet, and the catch then
                // initializes it from the current activity.
                FirebaseApp.getInstance();
                CommonFunc.logDebug(TAG, "FirebaseApp 初始化成功");
            } catch (Exception e) {
                FirebaseApp.initializeApp(getActivity());
                CommonFunc.logDebug(TAG, "FirebaseApp 初始化失败 手动初始化");
            }
            //  Firebase setAutoInitEnabled
            try {

                FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                FirebaseAnalytics.getInstance(getActivity()).setAnalyticsCollectionEnabled(true);
                CommonFunc.logDebug(TAG, "FirebaseApp 功能模块隐私设置成功");

                // Set only if both Firebase calls above succeed; an exception leaves the flag
                // unchanged.
                NativeFirebase.initBaseSuccess = true;

            } catch (Exception e) {
                Log.d(TAG, "firebaseApp 初始化失败：：" + e.getMessage());
            }

            //  Facebook initialize
            try {
                FacebookSdk.setAutoLogAppEventsEnabled(true);
                FacebookSdk.setAutoInitEnabled(true);
                FacebookSdk.fullyInitialize();
                FacebookSdk.setAdvertiserIDCollectionEnabled(true);
                Log.d(TAG, "FacebookSdk 初始化成功");

            } catch (Exception e) {
                Log.d(TAG, "FacebookSdk 初始化失败：：" + e.getMessage());
            }

            // Set even if the SDK steps failed, because each failure is caught and only logged.
            isAgreePrivacy = true;

        } else {

            AppLovinPrivacySettings.setHasUserConsent(false, activity);
            AppLovinPrivacySettings.setDoNotSell(true, activity);
            AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);

            try {
                FirebaseApp.getInstance();
                CommonFunc.logDebug(TAG, "FirebaseApp 2 初始化成功");
            } catch (Exception e) {
                FirebaseApp.initializeApp(getActivity());
                CommonFunc.logDebug(TAG, "FirebaseApp 2 初始化失败 手动初始化");
            }
            //  Firebase setAutoInitEnabled
            try {

                // Refusal only turns off messaging auto-init; the analytics collection setting is
                // left as it was.
                FirebaseMessaging.getInstance().setAutoInitEnabled(false);
                CommonFunc.logDebug(TAG, "FirebaseApp 2 功能模块隐私设置成功");

                NativeFirebase.initBaseSuccess = true;
            } catch (Exception e) {
                Log.d(TAG, "firebaseApp 2 初始化失败：：" + e.getMessage());
            }

            //  Facebook settings
            try {
                // Unlike the agree branch, refusal never calls fullyInitialize.
                FacebookSdk.setAutoLogAppEventsEnabled(false);
                FacebookSdk.setAdvertiserIDCollectionEnabled(false);
                Log.d(TAG, "FacebookSdk 2 初始化成功");
            } catch (Exception e) {
                Log.d(TAG, "FacebookSdk 2 初始化失败：：" + e.getMessage());
            }
            isAgreePrivacy = false;
        }

        // The consent flow runs after the SDK settings, whichever choice was made.
        if (useUMP) {
            requestCmpConsent();
        }
    }

    public static void requestCmpConsent() {

        CommonFunc.logDebug(TAG, "TM_yveWJhd2aA useUMP:" + useUMP + "  isChild:" + isChild);

        // This method is public, so the guard repeats the useUMP check for callers that bypass
        // setPrivacyPolicy.
        if (!useUMP) {
            return;
        }
        // Passes isChild from the last setPrivacyPolicy call, or false if that was never called.
        GoogleCMPSolutionClass.initConsent(getActivity(), isChild);
    }

    /**
     * 隐私协议同意完成回调
     */
    public static void onCmpConsentDone() {
        CommonFunc.logDebug(TAG, "TM_vESspeh9LJ");

        if (!useUMP) {
            return;
        }

        // The flag is set before the ad request starts, so it is already true while that request
        // runs.
        canRequestAdWithCMP = true;
        NativeAdvertisementSystem.requestAdWithConsent();
    }

    public static Activity getActivity() {
        return UnityReflection.getCurrentActivity();
    }
}

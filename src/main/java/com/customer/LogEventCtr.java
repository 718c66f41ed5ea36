/*
 * Forwards a tracking event from Unity-side JSON to Firebase and/or AppsFlyer, but only once
 * privacy consent has been recorded. logEventCtr parses the JSON, splits the platFormArr list on
 * commas and hands the same fields string to each platform that is named and enabled.
 */
package com.customer;

import com.customer.appsflyerService.NativeAppsflyer;
import com.customer.firebaseService.NativeFirebase;

/**
 * 参数埋点事件分发相关
 */
public enum LogEventCtr {

    INSTANCE;

    public static boolean bDebug = true;

    private static String TAG = "TG_LogEventCtr";


    public static void logEventCtr(String jsonData) {

        CommonFunc.logDebug(TAG, "_TAG_LogEvent(" + jsonData + ")");

        // isAgreePrivacy is set only by PrivacyConsentFunc.setPrivacyPolicy, so events logged
        // before the user agrees are dropped.
        if (!PrivacyConsentFunc.isAgreePrivacy) {
            CommonFunc.logDebug(TAG, "_TAG_LogEvent privacy policy disagree");
            return;
        }

        UnityParams params = UnityParams.parse(jsonData);
        String platformArr = params.getString("platFormArr");//分发多个打点接口
        String fields = params.getString("fields");// 业务层直传服务接口

        // Names are matched exactly, so "firebase, appsflyer" skips AppsFlyer, unknown names are
        // ignored and a repeated name logs twice.
        String[] platforms = platformArr.split(",");

        for (int n = 0; n < platforms.length; n++) {

            if (platforms[n].equals("firebase") && NativeFirebase.isUseFirebase) {

                NativeFirebase.logEventFromJson(fields);

            } else if (platforms[n].equals("appsflyer") && NativeAppsflyer.isUseAppsflyer) {

                NativeAppsflyer.logEvent(fields);
            }

        }
    }
}

/*
 * Static entry point that decides from string resources whether AppsFlyer is used and forwards
 * calls to one AppsflyerBasic instance. setAppsflyer must run first. When the appsflyerTrigger
 * resource is "true", it creates and initializes that instance; otherwise the instance stays null,
 * and the init, uid and event calls do nothing or return null. initAppsflyer then hands the parsed
 * JSON and its "uid" value to the instance, which starts tracking.
 */
package com.customer.appsflyerService;

import android.app.Activity;
import android.util.Log;

import com.customer.CommonFunc;
import com.customer.UnityParams;
import com.customer.UnityReflection;
import com.ixnenor.match3.android.resources.R;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public  enum  NativeAppsflyer {
    INSTANCE;

    public static boolean bDebug = true;

    private static String TAG = "TG_NativeAppsflyer";
    private static AppsflyerBasic basic;
    /**
     * Both flags are read once when the class initializes, so UnityPlayer.currentActivity must be
     * set by then; each is true only for the exact resource text "true".
     */
    public static final boolean isUseAppsflyer = UnityPlayer.currentActivity.getString(R.string.appsflyerTrigger).equals("true");
    public static final boolean isUseAppsflyerAdRevenue = UnityPlayer.currentActivity.getString(R.string.appsflyerSDK_adRevenue_Trigger).equals("true");

    private static boolean setFinish = false;

    private static boolean isAgreePolicy = false;

    private static void log(String tag,String msg)
    {
        if (bDebug)
            Log.d(tag,msg);
    }

    public  static  void setAppsflyer()
    {
        CommonFunc.logDebug(TAG,"_TAG_AppsflyerSet   isUseAppsflyer:::" + isUseAppsflyer);
        // Only the first call takes effect. The debug flag is copied to AppsflyerBasic before the
        // instance is created, so its init logging follows that flag.
        if (setFinish)
            return;

        bDebug = CommonFunc.isDebug();

        if (isUseAppsflyer) {
            AppsflyerBasic.setDebug(bDebug);
            basic = new AppsflyerBasic(getActivity());
            basic.init();
        }

        setFinish = true;
    }

    public static  void initAppsflyer(String json)
    {
        log(TAG,"_TAG_AppsflyerInit(" + json + ")");
        UnityParams params = UnityParams.parse(json);
        String uid = params.getString("uid");

        if (basic != null)
        {
            // Params are set before startWithUid because the messages it sends to Unity read them.
            basic.setParams(params);
            basic.startWithUid(uid);
        }

    }

    public static boolean getIsUseAppsflyer()
    {
        if (isUseAppsflyer)
        {
            CommonFunc.logDebug(TAG,"_TAG_GetIsUseAppsflyer()");
            return  true;
        }
        return  false;
    }

    public static String getAppsFlyerUid()
    {
        if (basic != null)
        {

            String uid = basic.getAppsFlyerUid();
            CommonFunc.logDebug(TAG,"TM_gnj0AjYGp4()::" + uid);
            return  uid;
        }

        return  null;
    }

    public static void logEvent(String jsonData)
    {
        NativeAppsflyer.log(TAG,"TM_rrcgWf6k76(" + jsonData + ")");

        if (basic != null)
        {
            basic.logEvent(jsonData);
        }

    }
    /**
     * Only logs the revenue details; nothing is passed to the SDK.
     */
    public static void logAdRevenue(String monetizationNetwork, String mediationNetwork, Locale eventRevenueCurrency, double eventRevenue, String placement, String adtype, String adunit, String revenueType, String impressionId)
    {
        NativeAppsflyer.log(TAG,"TM_tV1n5p4gQZ  monetizationNetwork::" + monetizationNetwork
                + "  mediationNetwork::" + mediationNetwork
                + " eventRevenueCurrency::" + eventRevenueCurrency.toString()
                + " eventRevenue" + eventRevenue);
    }

    public  static  Activity  getActivity()
    {
        return UnityReflection.getActivity();
    }

}

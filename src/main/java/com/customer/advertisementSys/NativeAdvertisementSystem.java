/*
 * Routes ad requests that arrive as JSON strings to a single Applovin_max instance held in a
 * static field. setAdvertisement must run first. It creates that instance only when the
 * advertisementType resource equals "MAX"; otherwise every later call returns early, and
 * getAdIsReady returns false. initAdvertisement then passes in the parsed parameters and starts
 * the SDK, subject to the consent flags in PrivacyConsentFunc. It also sets luaFinish, so that
 * requestAdWithConsent can initialize later once consent allows. The preload, show, hide and ready
 * calls each read only the "ADType" key from their JSON.
 */
package com.customer.advertisementSys;

import android.app.Activity;

import com.customer.CommonFunc;
import com.customer.PrivacyConsentFunc;
import com.customer.UnityParams;
import com.customer.UnityReflection;
import com.ixnenor.match3.android.resources.R;
import com.unity3d.player.UnityPlayer;

public enum  NativeAdvertisementSystem {

    INSTANCE;

    private static Applovin_max adSys;
    public  static  boolean bDebug = true;
    private static String TAG = "TG_NativeAdvertise";
    /**
     * Read once when the enum class is initialized, so UnityPlayer.currentActivity must already be
     * set by the first access to any member.
     */
    private static final String advertisementType = UnityPlayer.currentActivity.getString(R.string.advertisementType);
    private static boolean setFinish = false;

    public  static boolean luaFinish = false;


    public static void setAdvertisement()
    {
        CommonFunc.logDebug(TAG,"_TAG_AdvertisementSet   advertisementType:::"+advertisementType);
        // Only the first call takes effect, so the debug flag and the choice of SDK are fixed by
        // it.
        if (setFinish)
            return;

        bDebug = CommonFunc.isDebug();

        if (advertisementType.equals("MAX"))
        {
            Applovin_max.setDebug(bDebug);
            adSys = new Applovin_max(getActivity());
        }

        setFinish = true;
    }

    public static void initAdvertisement(String json)
    {
        CommonFunc.logDebug(TAG,"_TAG_AdvertisementInit(" + json + ")");
        UnityParams params = UnityParams.parse(json);

        if (adSys == null) return;
        adSys.setUnityParams(params);

        // Set even when consent blocks initialization below, because requestAdWithConsent checks
        // it to know the parameters are already in place.
        luaFinish = true;

        // with UMP, ads are only requested once consent allows it
        if (PrivacyConsentFunc.useUMP == true) {
            if (PrivacyConsentFunc.canRequestAdWithCMP) {
                adSys.initialize();
            }
            else
            {
                CommonFunc.logDebug(TAG,"_TAG_AdvertisementInit canRequestAdWithCMP false");
            }

        }
        else
        {
            adSys.initialize();
        }
    }

    public static void preloadAd(String json)
    {
        CommonFunc.logDebug(TAG,"_TAG_PreloadAD(" + json + ")");
        UnityParams params = UnityParams.parse(json);
        if (adSys == null) return;
        adSys.checkAdReady(params.getString("ADType"));
    }

    public static void  showAd(String json)
    {
        CommonFunc.logDebug(TAG,"_TAG_ShowAD(" + json + ")");
        UnityParams params = UnityParams.parse(json);
        if (adSys == null) return;
        adSys.showAd(params.getString("ADType"));
    }

    public static void hideAd(String json)
    {
        CommonFunc.logDebug(TAG,"_TAG_HideAD(" + json + ")");
        UnityParams params = UnityParams.parse(json);
        if (adSys == null) return;
        adSys.hideBanner(params.getString("ADType"));
    }

    public static boolean getAdIsReady(String json)
    {
        CommonFunc.logDebug(TAG,"_TAG_GetADIsReady(" + json + ")");
        UnityParams params = UnityParams.parse(json);

        if (adSys == null) return false;
        return adSys.isAdReady(params.getString("ADType"));
    }

    public static String getAdvertiseSysType()
    {
        CommonFunc.logDebug(TAG,"_TAG_GetAdvertiseSysType");
        return  advertisementType;
    }

    public static void requestAdWithConsent() {

        CommonFunc.logDebug(TAG,"TM_ru6G4lwBYk");

        // Does nothing until initAdvertisement has supplied parameters. Without UMP it does
        // nothing at all, since initAdvertisement already initialized in that case.
        if (!luaFinish)
            return;

        if (PrivacyConsentFunc.useUMP) {
            if (adSys == null) return;

            if (PrivacyConsentFunc.canRequestAdWithCMP) {
                adSys.initialize();
            }
            else
            {
                CommonFunc.logDebug(TAG,"TM_ru6G4lwBYk canRequestAdWithCMP false");
            }

        }
    }

    public  static Activity  getActivity()
    {
        return UnityReflection.getActivity();
    }

}

/*
 * Wraps the AppsFlyer SDK for one activity in two stages. First, init registers the dev key and a
 * conversion listener. Then startWithUid, once privacy consent is given and a non-empty user id is
 * supplied, sets the customer id, starts tracking, logs a session and subscribes to deep links.
 * Conversion data (as Gson JSON) and deep links (as their text form) are Base64-encoded and sent
 * to Unity as messages addressed by the "gameobject" and "method" params, tagged with the notify
 * names from setParams. Conversion data can arrive before start, so it is buffered and sent when
 * start completes. initFinish gates getAppsFlyerUid and logEvent, so setParams and startWithUid
 * must come first.
 */
package com.customer.appsflyerService;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.customer.CommonFunc;
import com.customer.PrivacyConsentFunc;
import com.customer.UnityMessage;
import com.customer.UnityParams;
import com.google.gson.Gson;
import com.ixnenor.match3.android.resources.R;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsflyerBasic {

    private static final String TAG = "TG_AppsflyerBasic";

    /**
     * Static, so setDebug affects every instance; it controls both the local log helper and the
     * SDK's own debug log, which is set during init.
     */
    private static boolean bDebug = true;

    private boolean setFinish = false;
    private boolean initFinish = false;
    private boolean uidSet = false;

    /**
     * Placed in the "notify" field of outgoing Unity messages so the receiver can tell conversion
     * data from deep links; both are null until setParams runs.
     */
    private String conversionDataNotify;
    private String deepLinkNotify;

    public Activity mActivity;

    /**
     * Latest conversion data as URL-safe Base64 with no line breaks, kept so data that arrives
     * before startWithUid can be sent once start completes.
     */
    private String conversionDataBuffer;

    private void log(String tag,String msg)
    {
        if (bDebug)
            Log.d(tag,msg);
    }

    AppsflyerBasic(Activity activity) {

        mActivity = activity;
    }

    private UnityParams unity_params;

    /**
     * Must precede startWithUid, because the listeners and the buffered send read unity_params,
     * which is null until set here.
     */
    public void setParams(UnityParams params) {

        unity_params = params;

        conversionDataNotify = params.getString("conversionDataNotify");
        deepLinkNotify = params.getString("deepLinkNotify");
    }

    public void init()
    {


        log(TAG,"TM_h0hW2iamWJ");

        // Only the first call registers with the SDK. The dev key is masked in the log, so only
        // whether it is empty is visible.
        if (setFinish)
            return;

        String afDevKey = UnityPlayer.currentActivity.getString(R.string.appsflyerDevKey);

        CommonFunc.logDebug(TAG,"modifylogCheck afDevKey:::" + (afDevKey.isEmpty() ? "" : "****")
        + " debugStatus：" + bDebug);

        AppsFlyerLib appF = AppsFlyerLib.getInstance();

        appF.setDebugLog(bDebug);
        appF.setMinTimeBetweenSessions(0);

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionDataMap) {
                for (String attrName : conversionDataMap.keySet())
                    log(TAG, "Conversion attribute: " + attrName + " = " + conversionDataMap.get(attrName));

                // Example: a map {af_status=Organic} becomes the JSON {"af_status":"Organic"},
                // whose UTF-8 bytes are encoded with the URL-safe Base64 alphabet and no newlines
                // before being buffered.
                String conversionData = new Gson().toJson(conversionDataMap);
                byte[] data = conversionData.getBytes(Charset.forName("UTF-8"));
                conversionDataBuffer = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP );
                log("AppsFlyerLib.LOG_TAG","conversionData_string: " + conversionData);

                // once started, the conversion data goes straight to Unity; otherwise it is sent on start
                if (initFinish) {
                    UnityMessage msg = new UnityMessage(unity_params.getString("gameobject"), unity_params.getString("method"));
                    msg.put("notify", conversionDataNotify);
                    msg.put("result", conversionDataBuffer);
                    msg.send();
                }
            }

            @Override
            public void onConversionDataFail(String s) {
                log(TAG, "error getting conversion data: " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                log(TAG, "onAppOpenAttribution: This is fake call.");
            }

            @Override
            public void onAttributionFailure(String s) {
                log(TAG, "error onAttributionFailure : " + s);
            }
        };

        // Passing false means init does not hold back for a customer user id; the id is set later
        // in startWithUid, before start.
        appF.waitForCustomerUserId(false);

        appF.init(afDevKey, conversionListener, mActivity);

        setFinish = true;
    }


    public void startWithUid(String uid)
    {
        log(TAG,"TM_dvXB7AQhAq  uid::" + uid);

        // Without consent the call returns before any state changes, so a later call made after
        // consent can still start the SDK.
        if (!PrivacyConsentFunc.isAgreePrivacy) {
            log(TAG,"TM_dvXB7AQhAq  privacy policy disagree");
            return;
        }

        if (initFinish) return;

        AppsFlyerLib appF = AppsFlyerLib.getInstance();
        String afDevKey = UnityPlayer.currentActivity.getString(R.string.appsflyerDevKey);
        CommonFunc.logDebug(TAG,"modifylogCheck afDevKey:::" + (afDevKey.isEmpty() ? "" : "****")
        );

        // The id the SDK already stores. setCustomerUserId is skipped when the new uid matches it,
        // and a null or empty uid leaves uidSet false, so the method returns without starting.
        String AFcustomerId = AppsFlyerProperties.getInstance().getString("AppUserId");

        if (uid != null && !uid.equals("")) {
            if (!uid.equals(AFcustomerId)) {
                appF.setCustomerUserId(uid);
            }
            uidSet = true;
        }

        if (!uidSet)
            return;

        if (initFinish) return;

        appF.start(mActivity,
                afDevKey,
                new AppsFlyerRequestListener() {

                    @Override
                    public void onSuccess() {
                        log(TAG, "Launch sent successfully, got 200 response code from server");
                    }

                    @Override
                    public void onError(int i, String s) {
                        log(TAG, "Launch failed to be sent:\n" +
                                "Error code: " + i + "\n"
                                + "Error description: " + s);
                    }
                });

        AppsFlyerLib.getInstance().logSession(mActivity);

        // Sends conversion data that arrived before initFinish was set; data arriving after it is
        // sent directly by the listener.
        if (conversionDataBuffer != null && !conversionDataBuffer.equals("")) {
            UnityMessage msg = new UnityMessage(unity_params.getString("gameobject"), unity_params.getString("method"));
            msg.put("notify", conversionDataNotify);
            msg.put("result", conversionDataBuffer);
            msg.send();
        }

        appF.subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                // Only FOUND results reach Unity; NOT_FOUND and error results are only logged.
                if (dlStatus == DeepLinkResult.Status.FOUND) {
                    Log.d("AppsFlyerLib.LOG_TAG", "Deep link found");
                    DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                    try {
                        String deep_link_value = deepLinkObj.toString();
                        Log.d("AppsFlyerLib.LOG_TAG", "deeplink The DeepLink data is: " + deep_link_value);

                        byte[] data = deep_link_value.getBytes(Charset.forName("UTF-8"));
                        // Unlike conversion data, the deep link text uses the standard Base64
                        // alphabet, so it may contain '+' and '/', and the receiver must decode it
                        // with that alphabet.
                        String base64DeepLink = Base64.encodeToString(data, Base64.NO_WRAP );


                        if (base64DeepLink != null && !base64DeepLink.equals("")) {
                            UnityMessage msg = new UnityMessage(unity_params.getString("gameobject"), unity_params.getString("method"));
                            msg.put("notify", deepLinkNotify);
                            msg.put("result", base64DeepLink);
                            msg.send();
                        }
                    } catch (Exception e) {
                        Log.d("AppsFlyerLib.LOG_TAG", "deeplink DeepLink data came back null");
                    }
                } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                    Log.d("AppsFlyerLib.LOG_TAG", "Deep link not found");
                } else {
                    Log.d("AppsFlyerLib.LOG_TAG", "There was an error getting Deep Link data: " + deepLinkResult.getError().toString());
                }
            }
        });

        CommonFunc.logDebug(TAG, "logAdRevenue  init  test");


        // Set last. getAppsFlyerUid and logEvent refuse to work until this point.
        initFinish = true;
    }

    public String getAppsFlyerUid()
    {
        // Null until startWithUid has completed, including when consent was missing or the uid was
        // empty.
        if (!initFinish)
            return null;

        return  AppsFlyerLib.getInstance().getAppsFlyerUID(mActivity);
    }

    public static void setDebug(boolean debugable)
    {
        bDebug = debugable;
    }

    public void logEvent(String jsonData)
    {
        // Events that arrive before the SDK is started or without consent are dropped, not queued.
        if (!initFinish || !PrivacyConsentFunc.isAgreePrivacy)
        {
            log(TAG,"TM_rrcgWf6k76 not init or privacy policy disagree");
            return;
        }

        // Sent as the event name if parsing fails before "eventName" is read. After a
        // JSONException the event is still sent, with whatever values were collected so far.
        String eventName  = "unInitialName";
        JSONObject jsonObj;

        Map<String, Object> eventValue = new HashMap<>();

        try {
            jsonObj = new JSONObject(jsonData);

            // Both parameter objects must be present; a missing one throws before any value is
            // added, so the event goes out with an empty value map.
            eventName = jsonObj.getString("eventName");
            JSONObject jStringPara = jsonObj.getJSONObject("stringParameters");
            JSONObject jNumberPara = jsonObj.getJSONObject("numberParameters");

            CommonFunc.logDebug(TAG,"TM_rrcgWf6k76  eventName:::" + eventName);
            CommonFunc.logDebug(TAG,"TM_rrcgWf6k76  stringParameters:::" + jStringPara.toString());
            CommonFunc.logDebug(TAG,"TM_rrcgWf6k76  numberParameters:::" + jNumberPara.toString());

            // "Pay" is reported as an AppsFlyer purchase event
            if(eventName.equals("Pay"))
            {
                eventName = "af_purchase";
                String para = "";
                Double value = 0.0;

                Iterator<String> keys_str = jStringPara.keys();
                Iterator<String> keys_num = jNumberPara.keys();

                while (keys_str.hasNext())
                {
                    String key = keys_str.next();
                    if (key.equals("Para"))
                    {
                        para = jStringPara.getString(key);
                    }
                }

                while (keys_num.hasNext())
                {
                    String key = keys_num.next();
                    if (key.equals("value"))
                    {
                        // getString turns a numeric JSON value into its text, so both 4.99 and
                        // "4.99" parse here.
                        value = Double.parseDouble(jNumberPara.getString(key));
                    }
                }

                eventValue.put("af_revenue" , value);
                eventValue.put("af_content_type" , "product");
                eventValue.put("af_content_id" , para);
                eventValue.put("af_currency" , "USD");

            }
            else
            {

                Iterator<String> keys_str = jStringPara.keys();
                Iterator<String> keys_num = jNumberPara.keys();

                while (keys_str.hasNext())
                {
                    String key = keys_str.next();
                    String value = jStringPara.getString(key);

                    // Other events pass each string parameter through under its own key.
                    eventValue.put(key, value);
                }

                while (keys_num.hasNext())
                {
                    Double value = Double.parseDouble(jNumberPara.getString(keys_num.next()));
                    eventValue.put("af_price", value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonFunc.logDebug(TAG,"TM_rrcgWf6k76  eventName:::" + eventName);
        CommonFunc.logDebug(TAG,"TM_rrcgWf6k76  eventValue:::" + eventValue.toString());

        AppsFlyerLib.getInstance().logEvent(mActivity, eventName,eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                log(TAG, "Event sent successfully");
            }

            @Override
            public void onError(int i, String s) {
                log(TAG, "Event failed to be sent:\n" +
                        "Error code: " + i + "\n"
                        + "Error description: " + s);
            }
        });
    }

}

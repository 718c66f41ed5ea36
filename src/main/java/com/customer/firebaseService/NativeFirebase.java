/*
 * Static bridge between Unity and Firebase messaging and analytics. Every public method except
 * getCurrentActivity first checks isUseFirebase and initBaseSuccess. If either is false the method
 * returns early, or returns "" or false. initCloudMessage stores the Unity callback params, which
 * are shared with MyFirebaseMessagingService; getPushToken and getAppInstanceId use them to report
 * results, so it must run first for those replies to reach Unity. logEvent and logEventFromJson
 * turn a JSON event description into a FirebaseAnalytics event.
 */
package com.customer.firebaseService;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.customer.CommonFunc;
import com.customer.UnityMessage;
import com.customer.UnityParams;
import com.customer.UnityReflection;
import com.customer.customerService_aihelp.NativeAIhelp;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixnenor.match3.android.resources.R;
import com.unity3d.player.UnityPlayer;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public enum NativeFirebase
{
    INSTANCE;
    private static String TAG = "TG_NativeFirebase";
    public static FirebaseAnalytics mFirebaseAnalytics;
    public static boolean bDebug = true;
    private static UnityParams unity_params = null;
    /**
     * This is evaluated when the class loads, so UnityPlayer.currentActivity must already exist
     * when any member is first used. Only the exact string "true" enables Firebase.
     */
    public static final boolean isUseFirebase = UnityPlayer.currentActivity.getString(R.string.firebaseTrigger).equals("true");
    public static boolean initFinish = false;
    /**
     * Starts false, and every entry point below refuses to act while it stays false.
     */
    public static boolean initBaseSuccess = false;
 
    public static void firebaseSet()
    {
        if(!isUseFirebase){
            return;
        }
        if(!initBaseSuccess){
            return;
        }
        // initFinish makes the body run at most once, and that body only copies the debug flag.
        if (initFinish){return;}
        CommonFunc.logDebug(TAG,"_TAG_FirebaseSet");
        bDebug = CommonFunc.isDebug();
        initFinish = true;
    }

    public static void initCloudMessage(String json)
    {
        if(!isUseFirebase){
            return;
        }
        if(!initBaseSuccess){
            return;
        }
        CommonFunc.logDebug(TAG,"_TAG_FirebaseCloudMessageInit("+json+")");
        // Each call replaces this class's params, but MyFirebaseMessagingService keeps only the
        // first params it receives.
        unity_params = UnityParams.parse(json);
        MyFirebaseMessagingService.setUnityParams(unity_params);
    }

    public static void getPushToken()
    {
        if(!isUseFirebase){
            return;
        }
        if(!initBaseSuccess){
            return;
        }
        // The value 2 marks a request in flight. It stays 2 on success and drops to 0 on failure.
        MyFirebaseMessagingService.tokenStatus = 2;
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task)
                    {
                        if (!task.isSuccessful()) {
                            CommonFunc.logDebug(TAG,"Fetching FCM registration token failed:"+ task.getException());
                            MyFirebaseMessagingService.tokenStatus = 0;
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        MyFirebaseMessagingService.refreshedToken = token;
                        CommonFunc.logDebug(TAG,"getfirebase_token TM_cfZo770yJu back PushToken:" +token);

                        // On success the token is stored in refreshedToken. Unity hears about it
                        // only if initCloudMessage ran. The customer-service instance is also
                        // updated whenever it exists.
                        if(unity_params != null)
                        {
                            UnityMessage message = new UnityMessage(unity_params.getString("gameobject"),unity_params.getString("method"));
                            message.put("notify",unity_params.getString("notify"));
                            message.put("token", token);
                            message.send();
                        }
                        if(NativeAIhelp.mCustomerService!=null)
                        {
                            NativeAIhelp.mCustomerService.setPushToken(token);
                        }
                    }
                });
    }
    public static  String getPushTokenValue(){
        if(!isUseFirebase){
            return "";
        }
        if(!initBaseSuccess){
            return "";
        }
       // Returns "unknown" until a token has arrived through either path.
       return MyFirebaseMessagingService.refreshedToken;
    }
    public static void getAppInstanceId()
    {
        if(!isUseFirebase){
            return;
        }
        if(!initBaseSuccess){
            return;
        }
        // The analytics instance is created once from the current activity and reused, and
        // logEventFromJson shares it.
        if(mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getCurrentActivity());

        mFirebaseAnalytics.getAppInstanceId()
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task)
                {
                    // A failed lookup is silent, and nothing is sent to Unity.
                    if (task.isSuccessful())
                    {
                        String id = task.getResult();
                        CommonFunc.logDebug(TAG,"_TAG_GetFirebasePushToken  user_pseudo_id::"+id);
                        if(unity_params != null)
                        {
                            UnityMessage message = new UnityMessage(unity_params.getString("gameobject"),unity_params.getString("method"));
                            message.put("notify",unity_params.getString("notify"));
                            message.put("firebaseId", id);
                            message.send();
                        }
                    }
                }
            });
    }

    public static void logEvent(String json)
    {
        if(!isUseFirebase){
            return;
        }
        if(!initBaseSuccess){
            return;
        }
        CommonFunc.logDebug(TAG,"_TAG_FirebaseLogEvent("+json+")");
        UnityParams params = UnityParams.parse(json);
        String fieldJson = params.getString("fields");
        logEventFromJson(fieldJson);
    }
    public static  boolean isUseFirebaseCheck(){
        if(!isUseFirebase){
            return false;
        }
        // This log line is reached only when the resource flag enables Firebase.
        CommonFunc.logDebug(TAG, "_TAG_GetIsUseFirebase()");
        if(!initBaseSuccess){
            return false;
        }
        return true;
    }
    /**
     * Expects JSON of the form {"eventName":..., "stringParameters":{...},
     * "numberParameters":{...}}. Both parameter objects must be present or parsing stops.
     */
    public static void logEventFromJson(String json)
    {
        CommonFunc.logDebug(TAG,"TM_mFtDntMUc7("+json+")");
       if(!isUseFirebase){
           return;
       }
       if(!initBaseSuccess){
           return;
       }
        // If parsing fails before eventName is read, the event is still logged under this default
        // name. The bundle holds whatever was added before the failure, which is nothing if a
        // parameter object is missing.
        String eventName = "unInitialName";
        Bundle bundle = new Bundle();

        try
        {
            JSONObject jsonObject = new JSONObject(json);
            eventName = jsonObject.getString("eventName");
            JSONObject stringParams = jsonObject.getJSONObject("stringParameters");
            JSONObject numberParams = jsonObject.getJSONObject("numberParameters");

            CommonFunc.logDebug(TAG,"_TAG_FirebaseLogEvent  eventName:::"+eventName);
            CommonFunc.logDebug(TAG,"_TAG_FirebaseLogEvent  stringParameters:::"+stringParams.toString());
            CommonFunc.logDebug(TAG,"_TAG_FirebaseLogEvent  numberParameters:::"+numberParams.toString());

            // A "Pay" event ignores string parameters and sends only the numeric "value" entry as
            // VALUE, with a fixed USD currency. If there is no "value" key, 0.0 is sent. For
            // example, {"value":"4.99"} gives VALUE 4.99 and CURRENCY "USD".
            if(eventName.equals("Pay"))
            {
                Double value = 0.0;
                Iterator<String> it = numberParams.keys();

                while (it.hasNext())
                {
                    String key = it.next();
                    // getString returns a JSON number as text, so 3 becomes "3" and then 3.0.
                    // Numeric strings parse the same way.
                    String paramsValue = numberParams.getString(key);
                    if(key.equals("value"))
                    {
                        value = Double.parseDouble(paramsValue);
                        break;
                    }
                }

                bundle.putString(FirebaseAnalytics.Param.CURRENCY,"USD");
                bundle.putDouble(FirebaseAnalytics.Param.VALUE,value);
            }
            else
            {
                // For any other event, string parameters go in as strings and number parameters as
                // doubles. A key present in both ends up with the number, because numbers are
                // written second.
                Iterator<String> stringParamsIt = stringParams.keys();
                Iterator<String> numberParamsIt = numberParams.keys();

                while (stringParamsIt.hasNext())
                {
                    String key = stringParamsIt.next();
                    bundle.putString(key, stringParams.getString(key));
                }
                while (numberParamsIt.hasNext())
                {
                    String key = numberParamsIt.next();
                    bundle.putDouble(key, Double.parseDouble(numberParams.getString(key)));
                }
            }
        }
        catch (JSONException e)
        {
            //解析各种异常
            e.printStackTrace();
        }
        CommonFunc.logDebug(TAG,"_TAG_FirebaseLogEvent  eventBundle:::"+bundle.toString());
        // The instance is created here if getAppInstanceId has not already created it.
        if(mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getCurrentActivity());
        mFirebaseAnalytics.logEvent(eventName,bundle);
    }
    public static Activity getCurrentActivity()
    {
        return UnityReflection.getCurrentActivity();
    }
}

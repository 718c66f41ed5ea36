/*
 * Bridges Unity to the survey screen. takeSurvey parses a parameter string and stores the Unity
 * object, method and notify names in static fields, then opens MK_SFragmentActivity. sendResult
 * later reads those fields to address its reply, so takeSurvey must run first, and a second call
 * changes where the reply goes.
 */
package com.customer.survey;

import android.app.Activity;

import com.customer.CommonFunc;
import com.customer.UnityMessage;
import com.customer.UnityParams;
import com.customer.UnityReflection;

public enum NativeMonkey {
    INSTANCE;
    public static boolean bDebug = false;
    private static String TAG = "TG_NativeMonkey";
    private static String gameObjectName;
    private static String methodName;
    private static String surveyResultNotify;
    public static void surveyInit(String param){
        CommonFunc.logDebug(TAG, "_TAG_SurveyInit(" + param + ")");
    }

    // 서배이 커스텀 변수 세팅
    public static void takeSurvey(String surveyHash){
        CommonFunc.logDebug(TAG, "_TAG_TakeSurvey(" + surveyHash + ")");
        UnityParams unityparams = UnityParams.parse(surveyHash);
        gameObjectName = unityparams.getString("gameobject");
        methodName = unityparams.getString("method");
        surveyResultNotify = unityparams.getString("surveyResultNotify");
        MK_SFragmentActivity.startActivity(getActivity() , unityparams.getString("surveyHash"), unityparams.getString("customVariables"));
    }
    public static void sendResult(boolean bSuccess, int iErrorType, String sDescription){
        // gameObjectName and methodName stay null until takeSurvey has run.
        UnityMessage message = new UnityMessage(gameObjectName, methodName);
        message.put("notify", surveyResultNotify);
        message.put("result", bSuccess);
        // Error fields are added only on failure. For example, sendResult(false, 3, "x") sends
        // notify, result=false, errorType=3 and description="x", while success sends only notify
        // and result=true.
        if(!bSuccess) { // error
            message.put("errorType", iErrorType);
            message.put("description", sDescription);

        }
        message.send();
    }
    public static Activity getActivity() { return UnityReflection.getUnityActivity(); }

}

package com.customer.customerService_aihelp;

import android.app.Activity;

import com.customer.CommonFunc;
import com.customer.UnityParams;
import com.customer.UnityReflection;
import com.ixnenor.match3.android.resources.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;

public enum NativeAIhelp {
    INSTANCE;

    public static boolean bDebug = true;
    private static String TAG = "TG_NativeAIhelp";


	private static final String csEngine = UnityPlayer.currentActivity.getString(R.string.customerServiceEngine);
    private static boolean isUseAihelp = csEngine.equals("AIHELP"); 

    public static AihelpCustomerService mCustomerService = null;

	//初始化SDK
	public static void setAihelp() {
		CommonFunc.logDebug(TAG, "_TAG_AihelpSet");

		initAihelpSdk();
	}

	public static void initAihelpSdk() {
		if (!isUseAihelp) {
            return;
        }
		CommonFunc.logDebug(TAG,"TM_g1kAyx5WkM");
		bDebug = CommonFunc.isDebug();

		AihelpCustomerService.setDebug(bDebug);
		if(mCustomerService == null){
			mCustomerService = new AihelpCustomerService(getActivity());
		}
	}

	//AIHELP初始化 
	public static void initAihelp(String extraInfo){
		if (!isUseAihelp) {
            return;
        }
		CommonFunc.logDebug(TAG,   "_TAG_AihelpInit");
		UnityParams unityParams = UnityParams.parse(extraInfo);
        AihelpCustomerService.setUnityParams(unityParams);
		if (mCustomerService == null) {
			CommonFunc.logDebug(TAG,   "mCustomerService null");
            initAihelpSdk();
        }
	}
	

    public static boolean showCustomerService(String extraInfo) {
		if (!isUseAihelp) {
            return false;
        }
        CommonFunc.logDebug(TAG, "_TAG_ShowCustomerService(" + extraInfo + ")");
        UnityParams unityParams = UnityParams.parse(extraInfo);
		if (null != mCustomerService) {
            try {
                mCustomerService.showFaqs(unityParams.getString("fields"));

            }catch(JSONException e){
                e.printStackTrace();
                return false;
            }
        }else{
            return false;
        }

        return true;
	}

    /** 
     * "fields": 
     *       uid = 用户唯一标识
     *       tag开头的字段 = 用户的tag信息
     *       其余字段作为自定义数据
     *       showType=CS   :  主界面显示"在线客服" ， 默认为 主界面显示"帮助"
     */
    public static boolean updateUserInfo(String extraInfo) {
		if (!isUseAihelp) {
            return false;
        }
        CommonFunc.logDebug(TAG, "_TAG_UpdateUserInfo(" + extraInfo + ")");
        UnityParams unityParams = UnityParams.parse(extraInfo);
		if (null != mCustomerService) {
            try {
                mCustomerService.updateUserInfo(unityParams.getString("fields"));

            }catch(JSONException e){
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    public static boolean setCsPushToken(String extraInfo) {
		if (!isUseAihelp) {
            return false;
        }
        CommonFunc.logDebug(TAG, "_TAG_CsPushTokenSet(" + extraInfo + ")");
        UnityParams unityParams = UnityParams.parse(extraInfo);
        if (null != mCustomerService) {
            mCustomerService.setPushToken(unityParams.getString("token"));

        } else {
            return false;
        }
        return true;
    }


	public static boolean getIsUseAihelp() {
		if (!isUseAihelp) {
            return false;
        }
        CommonFunc.logDebug(TAG, "_TAG_GetIsUseAihelp()");
        return true;
	}

    public static Activity getActivity() {
        return UnityReflection.getCurrentActivity();
    }
}

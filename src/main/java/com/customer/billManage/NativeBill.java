package com.customer.billManage;

import android.app.Activity;

import com.customer.CommonFunc;
import com.customer.UnityParams;
import com.customer.UnityReflection;

public enum NativeBill {
    INSTANCE;

    public static boolean bDebug = false;
    private static String TAG = "TG_NativeBill";
    private static String SDK_version = "";

    public static BillingManager_Google_Play mBillingManager = null;

	//初始化SDK
	public static void setBillManage() {
		CommonFunc.logDebug(TAG, "_TAG_BillManageSet");

        initBillingManager();
	}

    public static void initBillingManager() {
        CommonFunc.logDebug(TAG,"TM_nNXPE3awcO");
        bDebug = CommonFunc.isDebug();
        BillingManager_Google_Play.setBDebug(bDebug);
        if(mBillingManager == null){
            mBillingManager = new BillingManager_Google_Play(getActivity());
        }
    }

	//BILL初始化
	public static boolean initBill(String extraInfo){
		CommonFunc.logDebug(TAG,   "_TAG_BillInit("+extraInfo+")");
		UnityParams unityParams = UnityParams.parse(extraInfo);
		if (null != mBillingManager) {
			BillingManager_Google_Play.setGameObjectName(unityParams.getString("gameobject"));
			BillingManager_Google_Play.setMethodName(unityParams.getString("method"));
			BillingManager_Google_Play.setBillInitNotify(unityParams.getString("notify"));
			BillingManager_Google_Play.setBillProcessNotify(unityParams.getString("billProcessCB"));
			BillingManager_Google_Play.setBillCheckNotify(unityParams.getString("billCheckCB"));

			mBillingManager.billInit(unityParams.getString("billInit"));
			
			// query type 1
			_TAG_QueryPurchasesAsync(1, null);
			return true;
		} else {
			CommonFunc.logDebug(TAG,   "_TAG_BillInit failed");
            initBillingManager();
			return false;
		}
	}

	//获取缺失未处理的Order
    public static void getRawMissingOrder(String extraInfo){
        CommonFunc.logDebug(TAG,   "_TAG_GetRawMissingOrder("+extraInfo+")");
        UnityParams unityParams = UnityParams.parse(extraInfo);
        _TAG_QueryPurchasesAsync(3,unityParams.getString("timeKey"));
    }

    public static void _TAG_QueryPurchasesAsync(int type,String timeKey){
        if(mBillingManager != null){
            mBillingManager.queryPurchasesAsync(type, timeKey);
        }
    }

	//发起支付
	public static void charge(String extraInfo) {
		CommonFunc.logDebug(TAG,   "_TAG_Charge("+extraInfo+")");

		if (null != mBillingManager) {
            UnityParams unityParams = UnityParams.parse(extraInfo);
            String productId = unityParams.getString("productId");
            String cpOrderId = unityParams.getString("uuid");

            mBillingManager.launchBillingFlow(productId,cpOrderId);
        }
	}

	//确认支付
	public static void billPaid(String extraInfo) {
		CommonFunc.logDebug(TAG,   "_TAG_BillPaid("+extraInfo+")");
        if(mBillingManager != null){
            UnityParams unityParams = UnityParams.parse(extraInfo);
            String productId = unityParams.getString("productId");
            String cpOrderId = unityParams.getString("orderId");
            mBillingManager.addPaidBill(productId,cpOrderId);
            _TAG_QueryPurchasesAsync(2,null);
        }
	}

    public static Activity getActivity() {
        return UnityReflection.getCurrentActivity();
    }
}

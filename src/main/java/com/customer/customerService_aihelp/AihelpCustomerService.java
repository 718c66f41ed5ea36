package com.customer.customerService_aihelp;

import android.app.Activity;
import android.util.Log;

import com.customer.CommonFunc;
import com.customer.UnityMessage;
import com.customer.UnityParams;
import com.customer.UnityReflection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnenor.match3.android.resources.R;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AihelpCustomerService implements OnAIHelpInitializedCallback {

	private String aihelp_app_key;
	private String aihelp_app_domain;
	private String aihelp_app_id;

	private boolean initFinish = false;
	private String pushToken = "";
	private boolean tokenSet = false;
	private boolean uidset = false;
	private String aihelpUid = "";

	private String humanEntrance = "E001";
	private String FAQEntrance = "E002";

	private boolean setMessageListen = false;
	private static final String TAGCS = "TG_Cs_aihelp:";

	private static UnityParams unity_params = null;
	private static String msglistenCb = null;
	private static boolean bDebug = false;

	protected void logDebug(String tag, String msg) {
		if (bDebug) {
			Log.d(tag, msg);
		}
	}

	public static void setUnityParams(UnityParams params) {
		if (unity_params == null) {
			unity_params = params;
		}
		if (msglistenCb == null) {
			msglistenCb = unity_params.getString("msglistenCb");
		}
	}

	public AihelpCustomerService(Activity mainActivity) {
		aihelp_app_key = UnityPlayer.currentActivity.getString(R.string.aihelp_app_key);
		aihelp_app_domain = UnityPlayer.currentActivity.getString(R.string.aihelp_app_domain);
		aihelp_app_id = UnityPlayer.currentActivity.getString(R.string.aihelp_app_id);

		// the app key is not written to the log
		CommonFunc.logDebug(TAGCS,
				"modifylogCheck " + "key" + ":::" + "***" + "  " + "domain" + ":::" + aihelp_app_domain + "  " + "id" + ":::" + aihelp_app_id);

		if(bDebug){
			AIHelpSupport.enableLogging(true);
		}
		try {
			initAihelp(mainActivity);
		} catch (Exception e) {
			Log.e(TAGCS, "invalid init params : ", e);
		}
	}

	public void initAihelp(Activity mainActivity) {
		if (initFinish) {
			return;
		}
		logDebug(TAGCS, "TM_maGrAq2s94");
		try {
			AIHelpSupport.init(mainActivity, aihelp_app_key, aihelp_app_domain, aihelp_app_id);
			AIHelpSupport.setOnAIHelpInitializedCallback(this);
		} catch (Exception e) {
			Log.e(TAGCS, "invalid init params : ", e);
		}
	}

	@Override
	public void onAIHelpInitialized(boolean isSuccess, String message) {
		logDebug(TAGCS, "TM_maGrAq2s94 finished" + " isSuccess:" + isSuccess + "  " + "message:" + ":" + message);
		if (isSuccess) {
			initFinish = true;
			if (unity_params != null) {
				UnityMessage unityMessage = new UnityMessage(unity_params.getString("gameobject"),
						unity_params.getString("method"));
				unityMessage.put("notify", unity_params.getString("notify"));
				unityMessage.put("result", "success");
				unityMessage.send();
			}
		}
	}

	// 开始监听是否有未读消息
	private void startMessagePolling() {
		setMessageListen = true;
		AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
			@Override
			public void onMessageCountArrived(int msgCount) {
				msgCount += 1000;
				logDebug(TAGCS, "TM_a9smQ5Rqr9 onMessageCountArrived " + " msgCount:" + msgCount);
				if (unity_params != null && msglistenCb != null) {
					UnityMessage unityMessage = new UnityMessage(unity_params.getString("gameobject"),
							unity_params.getString("method"));
					unityMessage.put("notify", msglistenCb);
					unityMessage.put("msgCount", Integer.toString(msgCount));
					unityMessage.send();
				}
			}
		});
	}

	// 设置pushToken
	public void setPushToken(String token) {
		if (!token.equals("")) {
			pushToken = token;
		}
		if (initFinish && !pushToken.equals("")) {
			logDebug(TAGCS, "TM_hbTP044MkI pushToken:" + pushToken + "," + "uidset:"
					+ uidset + "," + "tokenSet:" + tokenSet + "," + "bDebug:" + bDebug);
			if (uidset && !tokenSet) {
				UserConfig userConfig = new UserConfig.Builder().setUserId(aihelpUid).build();
				AIHelpSupport.updateUserInfo(userConfig);
				AIHelpSupport.setPushTokenAndPlatform( pushToken, PushPlatform.FIREBASE);
				tokenSet = true;
				logDebug(TAGCS, "TM_hbTP044MkI " + "pushToken is set");
			}
		}
	}

	public int updateUserInfo(String value) throws JSONException {

		if (!initFinish) {
			Activity mainActivity = UnityReflection.getCurrentActivity();
			initAihelp(mainActivity);
			return 0;
		}
		String uid = "";
		String userName = "";
		String serverID = "";
		String userTags = "";
		int showFAQ = 2; // 1:show question entrance 2:show FAQ entrance
		JSONObject customData = new JSONObject();

		logDebug(TAGCS, "updateUserInfo para:" + value);

		Gson gson = new Gson();
		Map<String, String> map = gson.fromJson(value, new TypeToken<Map<String, String>>() {
		}.getType());
		for (Map.Entry<String, String> entry : map.entrySet()) {
			switch (entry.getKey()) {
				case "uid":
					uid = entry.getValue();
					logDebug(TAGCS, "uid:" + uid);
					break;
				case "userName":
					userName = entry.getValue();
					logDebug(TAGCS, "userName:" + userName);
					break;
				case "serverID":
					serverID = entry.getValue();
					logDebug(TAGCS, "serverID:" + serverID);
					break;
				case "showType":
					if (entry.getValue().equals("CS")) {
						showFAQ = 1;
					}
					logDebug(TAGCS, "showFAQ:" + showFAQ);
					break;
			}

			if (entry.getKey().startsWith("tag")) {
				logDebug(TAGCS, "tag add:" + entry.getValue());
				userTags = userTags.equals("") ? entry.getValue() : userTags + "," + entry.getValue();
			} else {
				customData.put(entry.getKey(), entry.getValue());
			}
		}
		if (uid.equals("")) {
			logDebug(TAGCS, "uid is empty");
			return 0;
		}

		uidset = true;
		aihelpUid = uid;

		logDebug(TAGCS, "userTags:" + userTags);
		UserConfig userConfig = new UserConfig.Builder().setUserId(uid).setUserName(userName)
				.setServerId(serverID).setUserTags(userTags).setCustomData(customData.toString())
				.build();
		AIHelpSupport.updateUserInfo(userConfig);
		if (!setMessageListen) {
			startMessagePolling();
		}
		return showFAQ;
	}

	public void showFaqs(String value) throws JSONException {
		logDebug(TAGCS, "showFAQs para:" + value);
		int showFAQ = updateUserInfo(value);
		if(showFAQ == 0){
			return;
		}else if(showFAQ == 2){
			logDebug(TAGCS, "show entrance:" + FAQEntrance);
			AIHelpSupport.show(FAQEntrance);
		}else{
			logDebug(TAGCS, "show entrance:" + humanEntrance);
			AIHelpSupport.show(humanEntrance);
		}


	}

	public static void setDebug(boolean enable) {
		bDebug = enable;
	}
}

/*
 * Static entry points that take JSON strings from Unity and handle Facebook login state, login,
 * logout and a Graph "me" request. Each method except login parses the JSON into UnityParams and
 * builds a UnityMessage addressed to the "gameobject" and "method" values. It then adds result
 * fields and sends the message back. login instead starts FBUnityLoginActivity and hands it the
 * raw JSON. checkLogin and graphApi decide whether to report success from the current access
 * token.
 */
package com.customer.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.customer.CommonFunc;
import com.customer.UnityMessage;
import com.customer.UnityParams;
import com.customer.UnityReflection;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.safedk.android.utils.Logger;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public enum NativeFB
{
  /**
   * This is the only constant, and every member is static, so the constant only serves as a
   * holder.
   */
  INSTANCE;
  public static boolean bDebug = true;
  private static String TAG ="TG_NativeFB";

  public static void checkLogin(String json)
  {
    CommonFunc.logDebug(TAG,"_TAG_FBLoginCheck("+json+")");

    // parsing to unity
    UnityParams params = UnityParams.parse(json);

    UnityMessage message = UnityMessage.create(params.getString("gameobject"),params.getString("method"),params);
    // check if fb use accessToken
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    // A missing token and an expired token both count as logged out, and only result=false is
    // sent, with no fbID.
    if(accessToken == null || accessToken.isExpired())
    {
      message.put("result", false);
    }
    else
    {
      message.put("result", true);
      message.put("fbID", accessToken.getUserId());
    }
    message.send();
  }

  public static void login(String json)
  {
    CommonFunc.logDebug(TAG,"_TAG_FBLogin("+json+")");

    // The login screen starts from whichever activity UnityReflection reports as current. The JSON
    // passes through unchanged under "login_params", along with a READ login type.
    Intent intent = new Intent(getCurrentActivity(), FBUnityLoginActivity.class);
    intent.putExtra("login_params", json);
    intent.putExtra("login_type", FBUnityLoginActivity.LoginType.READ);
    safedkStartActivity(getCurrentActivity(), intent);
  }

  public static void logout(String json)
  {
    CommonFunc.logDebug(TAG,"_TAG_FBLogout("+json+")");

    // Logout is local and returns at once, so the reply is always result=true.
    LoginManager.getInstance().logOut();

    // parsing to unity
    UnityParams params = UnityParams.parse(json);

    UnityMessage message = UnityMessage.create(params.getString("gameobject"),params.getString("method"),params);
    message.put("result", true);
    message.send();
  }

  public static void graphApi(String json)
  {
    CommonFunc.logDebug(TAG,"_TAG_GraphAPI("+json+")");

    // parsing to unity
    UnityParams params = UnityParams.parse(json);

    UnityMessage message = UnityMessage.create(params.getString("gameobject"),params.getString("method"),params);
    // check if fb use accessToken
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    // With no valid token no Graph request is made, and Unity gets result=false straight away.
    if(accessToken == null || accessToken.isExpired())
    {
      message.put("result", false);
      message.send();
      return;
    }

    // get graph api info
    GraphRequest request = GraphRequest.newMeRequest(
            accessToken, new GraphRequest.GraphJSONObjectCallback() {
              @Override
              public void onCompleted(JSONObject object, GraphResponse response)
              {
                 // On an error, a null response or a null object nothing is sent, so the Unity
                 // callback only fires on success.
                 if(response != null && object!=null && response.getError() == null)
                 {
                   try {
                     JSONObject jsonObject = new JSONObject();
                     jsonObject.put("result", true);
                     jsonObject.put("object", object.toString());
                     // For example, {"result":true,"object":"{...}"} is encoded as UTF-8 and then
                     // as Base64 without line breaks. It is sent as the single field b64result.
                     byte[] bytes =  jsonObject.toString().getBytes(StandardCharsets.UTF_8);
                     String b64Str = Base64.encodeToString(bytes,Base64.NO_WRAP);

                     message.put("b64result", b64Str);
                     message.send();
                   }
                   catch(JSONException e)
                   {
                     e.printStackTrace();
                   }
                 }
              }
    });
    Bundle parameters = new Bundle();
    // The "fields" string from the Unity JSON becomes the Graph "fields" parameter unchanged. The
    // callback above runs later, after graphApi has already returned.
    parameters.putString("fields", params.getString("fields"));
    request.setParameters(parameters);
    request.executeAsync();
  }

  public static Activity getCurrentActivity()
  {
    return UnityReflection.getCurrentActivity();
  }

  public static void safedkStartActivity(Activity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
    // The fixed line is logged before this check, so a null intent still produces the log line but
    // starts nothing.
    if (intent == null)
      return;
    
    activity.startActivity(intent);
  }
}

/*
 * Runs a Facebook login with read permission for Unity and reports the outcome. onCreate parses
 * the login_params extra into one reply addressed to the game object and method those params name.
 * It registers a callback on mCallbackManager that completes and sends that reply, and then starts
 * the login for public_profile. Success sends result true with the user's Facebook ID,
 * cancellation sends result false, and an error sends result false with its message.
 */
package com.customer.fb;

import android.os.Bundle;

import com.customer.CommonFunc;
import com.customer.UnityMessage;
import com.customer.UnityParams;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Started by NativeFB.login: runs the Facebook login and answers Unity as NativeFB.checkLogin
 * does. BaseActivity hands the login result to the callback manager and finishes.
 */
public class FBUnityLoginActivity extends BaseActivity
{
    public enum LoginType { READ }

    private static final String TAG = "TG_FBUnityLogin";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UnityParams params = UnityParams.parse(getIntent().getStringExtra("login_params"));
        LoginType loginType = (LoginType) getIntent().getSerializableExtra("login_type");
        CommonFunc.logDebug(TAG, "onCreate login_type:" + loginType);

        UnityMessage message = UnityMessage.create(params.getString("gameobject"), params.getString("method"), params);
        // The callback is registered before the login starts, so the outcome has somewhere to go;
        // every outcome fills and sends the same message object.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                message.put("result", true);
                message.put("fbID", loginResult.getAccessToken().getUserId());
                message.send();
            }

            @Override
            public void onCancel()
            {
                message.put("result", false);
                message.send();
            }

            @Override
            public void onError(FacebookException error)
            {
                message.put("result", false);
                message.setError(error.getMessage());
                message.send();
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }
}

/*
 * Hosts the Google sign-in flow launched from Unity and reports the signed-in account back to a
 * Unity object. onCreate reads the Unity parameters from the intent, builds a sign-in client that
 * requests an ID token and email, and publishes that client and this activity to
 * NativeGoogleSignIn. onStart replies at once from a cached account that has not expired;
 * otherwise it launches the sign-in screen, and onActivityResult hands that result to
 * handleSignInResult. The activity finishes after each reply, and the Unity game object and method
 * to call come from the parameters stored in onCreate.
 */
package com.customer.googleSignIn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.customer.CommonFunc;
import com.customer.UnityMessage;
import com.customer.UnityParams;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;
import com.ixnenor.match3.android.resources.R;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInActivity extends Activity {

    /**
     * Intent extra key under which NativeGoogleSignIn.login passes the raw Unity parameter string.
     */
    public static final String LOGIN_PARAMS = "login_params";
    private static final String TAG = "TG_GoogleSignIn";
    /**
     * Request code used to recognise the sign-in result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    private static GoogleSignInClient mGoogleSignInClient;
    /**
     * Static, so it holds the parameters of the latest launch; onStart and handleSignInResult read
     * its gameobject and method entries, which requires onCreate to have parsed them first.
     */
    private static UnityParams unity_params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonFunc.logDebug(TAG, "onCreate");

        Intent intent = getIntent();
        String str_login_params = intent.getStringExtra(LOGIN_PARAMS);
        unity_params = UnityParams.parse(str_login_params);


        //런타임에 가져오는 client_id
        String server_client_id = getString(R.string.server_client_id);
        CommonFunc.logDebug(TAG, "server_client_id:" + server_client_id);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(server_client_id)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Sharing the client and activity lets NativeGoogleSignIn.logout sign out with this client
        // and lets checkLogin and getProfile use this activity.
        NativeGoogleSignIn.mGoogleSignInClient = mGoogleSignInClient;
        NativeGoogleSignIn.mActivity = this;
    }

    @Override
    public void onStart() {
        super.onStart();

        CommonFunc.logDebug(TAG, "onStart");

        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // A cached account that has not expired skips the sign-in screen; the reply has the same
        // shape as a fresh sign-in, and the activity finishes right after.
        if (account != null && !account.isExpired()) {
            UnityMessage unity_msg = UnityMessage.create(unity_params.getString("gameobject"), unity_params.getString("method"), unity_params);
            //이전에 로그인한 계정 정보를 가져온다

            try {
                JSONObject jsonProfile = new JSONObject();
                jsonProfile.put("fullName", account.getDisplayName());
                jsonProfile.put("googleIDToken", account.getIdToken());
                jsonProfile.put("email", account.getEmail());
                jsonProfile.put("photoUrl", account.getPhotoUrl());


                JSONObject jsonResult = new JSONObject();
                jsonResult.put("result", true);
                jsonResult.put("userIdentifier", account.getId());
                jsonResult.put("profile", jsonProfile);

                // The JSON, for example {"result":true,"userIdentifier":"…","profile":{…}}, is
                // UTF-8 encoded and then Base64 encoded with NO_WRAP, so the value carries no line
                // breaks inside the Unity message.
                String b64result = Base64.encodeToString(jsonResult.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                unity_msg.put("b64result", b64result);
                unity_msg.send();


            } catch (JSONException e) {
                // If building the JSON fails, the stack trace is printed and no message reaches
                // Unity.
                e.printStackTrace();
            }

            finish();
        } else {
            //로그인
            signIn();
        }
    }

    private void signIn() {
        CommonFunc.logDebug(TAG, "signIn");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResultChecked(this, signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonFunc.logDebug(TAG, "onActivityResult requestCode::" + requestCode + "  resultCode::" + resultCode);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

        // Finishing happens for every request code, so this activity hands control back to Unity
        // after one result.
        finish();
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {

        CommonFunc.logDebug(TAG, "handleSignInResult");

        UnityMessage unity_msg = UnityMessage.create(unity_params.getString("gameobject"), unity_params.getString("method"), unity_params);

        try {
            // getResult throws ApiException when sign-in failed or was cancelled, and the catch
            // below turns that into a result false message.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                CommonFunc.logDebug(TAG, "handleSignInResult  Id::" + account.getId());
                CommonFunc.logDebug(TAG, "handleSignInResult  Name::" + account.getDisplayName());
                CommonFunc.logDebug(TAG, "handleSignInResult  GivenName::" + account.getGivenName());
                CommonFunc.logDebug(TAG, "handleSignInResult  FamilyName::" + account.getFamilyName());
                CommonFunc.logDebug(TAG, "handleSignInResult  Email::" + account.getEmail());
                // The ID token is a credential, so only its presence is logged
                CommonFunc.logDebug(TAG, "handleSignInResult  idtoken::" + (account.getIdToken() != null ? "***" : "null"));
                CommonFunc.logDebug(TAG, "handleSignInResult  photoUrl::" + account.getPhotoUrl());

                try {
                    JSONObject jsonProfile = new JSONObject();
                    jsonProfile.put("fullName", account.getDisplayName());
                    jsonProfile.put("googleIDToken", account.getIdToken());
                    jsonProfile.put("email", account.getEmail());
                    jsonProfile.put("photoUrl", account.getPhotoUrl());


                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("result", true);
                    jsonResult.put("userIdentifier", account.getId());
                    jsonResult.put("profile", jsonProfile);

                    String b64result = Base64.encodeToString(jsonResult.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                    unity_msg.put("b64result", b64result);
                    unity_msg.send();


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return;

            } else {
                // A null account with no exception is reported as a failed login with a fixed
                // error text.
                unity_msg.put("result", false);
                unity_msg.setError("login failed");
                unity_msg.send();

            }

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.

            CommonFunc.logDebug(TAG, "handleSignInResult signInResult:failed code=" + e.getStatusCode());

            // The failure reply carries result false and the exception message as the error; the
            // status code is only logged.
            unity_msg.put("result", false);
            unity_msg.setError(e.getMessage());
            unity_msg.send();
        }
    }

    /**
     * Logs the call, then starts the intent for a result. A null intent is ignored, so no result
     * arrives and the activity stays open.
     */
    public static void startActivityForResultChecked(GoogleSignInActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/customer/googleSignIn/GoogleSignInActivity_kaJYSGPN8Q;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

}

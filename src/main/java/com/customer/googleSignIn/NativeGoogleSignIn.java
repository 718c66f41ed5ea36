/*
 * Static entry points called from Unity for Google sign-in: checking for a cached login, starting
 * an interactive login, signing out and reading the profile. Results go back to the Unity game
 * object and method named in each call's parameter string. Interactive login is delegated to
 * GoogleSignInActivity, which fills mGoogleSignInClient and mActivity here; until then the methods
 * fall back to the current Unity activity.
 */
package com.customer.googleSignIn;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.customer.CommonFunc;
import com.customer.UnityMessage;
import com.customer.UnityParams;
import com.customer.UnityReflection;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.safedk.android.utils.Logger;
import com.ixnenor.match3.android.resources.R;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public enum NativeGoogleSignIn {
    INSTANCE;
    public static boolean bDebug = false;
    private static String TAG = "TG_NativeGoogleS";
    /**
     * Set by GoogleSignInActivity.onCreate and cleared only at the end of the fallback branch in
     * logout.
     */
    public static GoogleSignInClient mGoogleSignInClient = null;
    /**
     * Once set, getActivity prefers this activity over the Unity activity.
     */
    public static Activity mActivity = null;


    public static void checkLogin(String _str_params) {
        CommonFunc.logDebug(TAG, "_TAG_GoogleLoginCheck(" + _str_params + ")");
        UnityParams unity_params = UnityParams.parse(_str_params);
        UnityMessage unity_msg = UnityMessage.create(unity_params.getString("gameobject"), unity_params.getString("method"), unity_params);

        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
        // Only the presence of an account ID is checked here, not expiry, so an expired cached
        // account still reports result true with its ID.
        if (account != null && (account.getId() != null)) {
            unity_msg.put("result", true);
            unity_msg.put("userIdentifier", account.getId());
        } else {
            unity_msg.put("result", false);
            unity_msg.put("userIdentifier", null);
        }

        unity_msg.send();
    }

    public static void login(String _str_params) {
        CommonFunc.logDebug(TAG, "_TAG_GoogleLogin(" + _str_params + ")");
        Intent intent = new Intent(getUnityActivity(), GoogleSignInActivity.class);
        // the login params are the Unity params, passed on as they are
        intent.putExtra(GoogleSignInActivity.LOGIN_PARAMS, _str_params);
        // The reply to Unity comes later from GoogleSignInActivity, not from this method.
        startActivityChecked(getUnityActivity(), intent);
    }

    public static void logout() {
        // When a client exists from an earlier login, signOut is called on it. Otherwise a client
        // with the same options as the sign-in activity is built only to sign out, and both
        // statics are then cleared.
        if (mGoogleSignInClient != null) {
            CommonFunc.logDebug(TAG, "_TAG_GoogleLogout");
            mGoogleSignInClient.signOut();
        } else {
            CommonFunc.logDebug(TAG, "_TAG_GoogleLogout mGoogleSignInClient is null");
            Activity activity = UnityPlayer.currentActivity;

            //런타임에 가져오는 client_id
            String server_client_id = activity.getString(R.string.server_client_id);
            CommonFunc.logDebug(TAG, "server_client_id:" + server_client_id);

            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(server_client_id)
                    .requestEmail()
                    .build();

            // Build a GoogleSignInClient with the options specified by gso.
            mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
            mGoogleSignInClient.signOut();

            // Clearing these makes getActivity fall back to the Unity activity until the next
            // login sets them again.
            mGoogleSignInClient = null;
            mActivity = null;

        }
    }

    public static void getProfile(String _str_params) {
        CommonFunc.logDebug(TAG, "_TAG_GoogleProfileGet(" + _str_params + ")");
        UnityParams unity_params = UnityParams.parse(_str_params);
        UnityMessage unity_msg = UnityMessage.create(unity_params.getString("gameobject"), unity_params.getString("method"), unity_params);

        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
        // Unlike checkLogin, this requires an unexpired account. It replies with the same Base64
        // JSON that GoogleSignInActivity sends: result true, userIdentifier, and a profile with
        // name, ID token, email and photo URL.
        if (account != null && !account.isExpired()) {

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
                // A JSON error prints the stack trace and sends no reply to Unity.
                e.printStackTrace();
            }

        } else {
            unity_msg.put("result", false);
            unity_msg.send();
        }

    }

    public static Activity getUnityActivity() {
        return UnityReflection.getCurrentActivity();
    }


    /**
     * Returns the sign-in activity recorded by GoogleSignInActivity when present, else the
     * activity from UnityReflection.
     */
    private static Activity getActivity() {
        if (mActivity != null)
            return mActivity;
        else
            return getUnityActivity();

    }

    /**
     * Logs the call, then starts the intent without waiting for a result; a null intent does
     * nothing.
     */
    public static void startActivityChecked(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}

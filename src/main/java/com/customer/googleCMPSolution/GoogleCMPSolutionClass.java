/*
 * Runs the User Messaging Platform consent flow for ads: initConsent requests a consent status
 * update, and on success loadConsentForm shows the consent form if the platform requires one. Both
 * methods share the static activity and consent information, so loadConsentForm relies on
 * initConsent having set them first.
 */
package com.customer.googleCMPSolution;

import android.app.Activity;
import android.util.Log;

import com.customer.CommonFunc;
import com.customer.PrivacyConsentFunc;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayer;

public class GoogleCMPSolutionClass {
    public static Activity mActivity;
    private static ConsentForm consentForm;
    private static ConsentInformation consentInformation;
    private static String TAG = "TG_GoogleCMP";

    /**
     * bChild tags the request for users under the age of consent. The update request is
     * asynchronous, so its listeners fire after this method has returned.
     */
    public static void initConsent(Activity activity, boolean bChild) {
        CommonFunc.logDebug(TAG, "initConsent isChild:" + bChild);
        mActivity = activity;


        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(bChild)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(mActivity);
        consentInformation.requestConsentInfoUpdate(
                UnityPlayer.currentActivity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        CommonFunc.logDebug(TAG, "onConsentInfoUpdateSuccess");
                        loadConsentForm();
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        CommonFunc.logDebug(TAG, "onConsentInfoUpdateFailure formError" + formError.getMessage());
                    }
                });

        // This check runs before the update listeners fire, so it reflects consent stored from an
        // earlier session. When that consent already allows ads, onCmpConsentDone is called at
        // once, and it can be called again after the form closes.
        if (consentInformation.canRequestAds()) {
            PrivacyConsentFunc.onCmpConsentDone();
        }
    }


    public static void loadConsentForm() {
        CommonFunc.logDebug(TAG, "loadConsentForm");
        // The callback runs whether the form was shown, skipped as not required, or failed, so the
        // ads check below runs in every case.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                mActivity,
                loadAndShowError -> {
                    // Consent has been gathered or not needed.
                    if (loadAndShowError != null) {
                        Log.w(TAG, "GoogleCMPSolutionClass_lcUCQ3ZpgA loadAndShowError " + String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
                    }

                    if (consentInformation.canRequestAds()) {
                        PrivacyConsentFunc.onCmpConsentDone();
                    }
                });
    }
}

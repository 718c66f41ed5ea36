package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for UMP consent information (a consent service that can't be reached here): consent is
 * not required for this device, so once an info update has succeeded ads may be requested. That
 * is kept, as consent is, for later sessions. The update answers on the main looper.
 */
public class ConsentInformation {
    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        Log.d("UMP", "consent info update, under age of consent: " + params.tagForUnderAgeOfConsent);
        new Handler(Looper.getMainLooper()).post(() -> {
            prefs.edit().putBoolean("can_request_ads", true).commit();
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return prefs.getBoolean("can_request_ads", false);
    }
}

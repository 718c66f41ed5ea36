package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Stand-in for AppLovin MAX's interstitial ad. A shown ad is displayed, pays its revenue and is
 * closed again; over a finishing activity it never displays. Showing an ad that is not ready
 * fails to display.
 */
public class MaxInterstitialAd {
    private final Activity activity;
    private final StandInAd ad;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this(adUnitId, activity, MaxAdFormat.INTERSTITIAL);
    }

    MaxInterstitialAd(String adUnitId, Activity activity, MaxAdFormat format) {
        this.activity = activity;
        this.ad = new StandInAd(adUnitId, format);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        ready = ad.load(listener);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            StandInAd.post(() -> listener.onAdDisplayFailed(ad, StandInAd.error("Ad not ready")));
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        ready = false;
        StandInAd.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            onShown(ad);
            listener.onAdHidden(ad);
        });
    }

    /** What happens between display and close. */
    void onShown(StandInAd ad) {
    }
}

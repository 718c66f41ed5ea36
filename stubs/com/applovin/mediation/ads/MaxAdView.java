package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * Stand-in for AppLovin MAX's banner: a real FrameLayout whose load reports a loaded (and paid)
 * banner for a non-empty ad unit, or a failed load for an empty one.
 */
public class MaxAdView extends FrameLayout {
    private final StandInAd ad;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        ad = new StandInAd(adUnitId, MaxAdFormat.BANNER);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        Log.d("MaxAdView", "extra parameter " + key + "=" + value);
    }

    public void loadAd() {
        if (ad.load(listener) && revenueListener != null) {
            StandInAd.post(() -> revenueListener.onAdRevenuePaid(ad));
        }
    }

    public void startAutoRefresh() {
        Log.d("MaxAdView", "auto refresh started");
    }

    public void stopAutoRefresh() {
        Log.d("MaxAdView", "auto refresh stopped");
    }
}

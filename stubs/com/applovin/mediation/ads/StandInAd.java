package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * Part of the AppLovin MAX stand-in: an ad unit with a non-empty id loads, an empty one fails.
 * Callbacks arrive on the main looper. No ad network is behind it, so revenue is 0.
 */
class StandInAd implements MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;

    StandInAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    /** Loads the unit; true when it has an ad to give. */
    boolean load(MaxAdListener listener) {
        boolean loaded = adUnitId != null && !adUnitId.isEmpty();
        post(() -> {
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onAdLoadFailed(adUnitId, error("No fill for ad unit '" + adUnitId + "'"));
            }
        });
        return loaded;
    }

    static MaxError error(String message) {
        return () -> message;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public double getRevenue() {
        return 0;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getPlacement() {
        return null;
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }
}

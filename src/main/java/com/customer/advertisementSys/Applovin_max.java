/*
 * Drives the AppLovin MAX SDK for a Unity game. It starts the SDK, then creates one interstitial,
 * one rewarded and one banner ad, and reports each ad event back as a UnityMessage carrying an ad
 * type and a result string. initialize must run first. About six seconds after the SDK reports it
 * is ready, setupAds builds the ads and starts their first loads; until then checkAdReady, showAd
 * and hideBanner only answer "unInitFinish". Per-format fetch timestamps space loads at least 30
 * seconds apart. A shared adShowing flag and show timestamps let delayed checks report shows that
 * never displayed.
 */
package com.customer.advertisementSys;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.customer.CommonFunc;
import com.customer.PrivacyConsentFunc;
import com.customer.UnityMessage;
import com.customer.UnityParams;
import com.customer.appsflyerService.NativeAppsflyer;
import com.ixnenor.match3.android.resources.R;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class Applovin_max {

    /**
     * Only logs the flag through log, so it prints only while bDebug is true.
     */
    void logStatus(boolean status){
        log(TAG, "TM_q0UgJIAHVR status:" + status);
    }

    /**
     * The SDK, the ads, the banner's parent view and UI-thread work all use this activity. The SDK
     * key and ad unit IDs are read from UnityPlayer.currentActivity in the field initializers, so
     * that activity must be set before this object is built.
     */
    Applovin_max(Activity unityActivity) {
        this.mActivity = unityActivity;
    }

    private static final String TAG = "TG_Applovin_max";

    /**
     * Static, so setDebug switches logging for every instance at once; it starts on.
     */
    private static boolean bDebug = true;
    private void log(final String tag, final String msg) {
        if (bDebug) {
            Log.d(tag, msg);
        }
    }

    // Interstitial Ad
    private String interstitalAdID = UnityPlayer.currentActivity.getString(R.string.interstitalAdID);
    /**
     * Set to 1 when loadAdIfDue requests a load and back to 0 on a load result or a show.
     */
    private int interstitialAdLoading = 0;
    /**
     * Wall-clock millis of the last load request. Zeroing it makes the next loadAdIfDue call load
     * at once, because the gap from zero far exceeds 30 seconds.
     */
    private long interstitalAdFetchTime = 0;
    /**
     * Counts consecutive load failures; retries stop when it reaches 4. A hide or a checkAdReady
     * miss resets it.
     */
    private int interstitalAdfatchfailnumber = 0;
    /**
     * Time of the latest showAd call, zeroed by onAdDisplayed. A non-zero value at hide time or in
     * the delayed check means no display was reported.
     */
    private long interstitalShowCallTime = 0;
    private MaxInterstitialAd interstitialAd;
    /**
     * True from showAd until hide, display failure or timeout; while true, clicks also send
     * adShowingClick.
     */
    private boolean interstitalAdShowing = false;
    /**
     * Evaluates to 3000 ms, the wait before checkInterstitialShowFailed runs.
     */
    private final int maxWaitTime_inter = 5 * 600;

    // Rewarded Ad
    private String rewardedAdID = UnityPlayer.currentActivity.getString(R.string.rewardedAdID);
    private int rewardedAdLoading = 0;
    private long rewardedAdFetchTime = 0;
    private int rewardedAdfatchfailnumber = 0;
    private long rewardedShowCallTime = 0;
    private MaxRewardedAd rewardedAd;
    private boolean rewardedAdShowing = false;
    /**
     * Evaluates to 30000 ms, the wait before checkRewardedShowFailed runs.
     */
    private final int maxWaitTime_reward = 5 * 6000;
    /**
     * Cleared on each rewarded show, so only the first click of that show sends adShowingClick.
     */
    private boolean rewardedAdHasClick = false;
    /**
     * Cleared on each rewarded show, so only the first onUserRewarded of that show sends
     * rewardedAdPlayed.
     */
    private boolean rewardedAdGiving = false;

    //Banner Ad
    private String bannerAdID = UnityPlayer.currentActivity.getString(R.string.bannerAdID);
    /**
     * Becomes true once setupAds has attached the banner view, before any banner ad has loaded.
     */
    private boolean bannerReady = false;
    /**
     * Lets the first banner showAd only start loading, while later calls only unhide.
     */
    private boolean hasBannerFirstLoad = false;
    private boolean isBannerHide = false;
    private MaxAdView bannerAd;

    /**
     * Gates interstitial readiness, showing and reloads; when false, checkAdReady answers adClose.
     */
    private boolean interstitial_on = true;
    private final String applovinSDKKey = UnityPlayer.currentActivity.getString(R.string.applovin_sdk_key);

    public boolean setFinish = false;
    /**
     * Set only after setupAds returns. The ad objects therefore exist whenever a guarded entry
     * point passes this check.
     */
    private boolean initFinish = false;
    /**
     * Shared by both full-screen formats and cleared by hide, display failure or the timeout
     * check.
     */
    private boolean adShowing = false;

    public Activity mActivity;
    /**
     * Stays null until setUnityParams; sendResult drops every event while it is null.
     */
    private UnityParams unity_params;

    /**
     * Does nothing for a child user (PrivacyConsentFunc.isChild). In that case initFinish stays
     * false and checkAdReady, showAd and hideBanner keep answering unInitFinish.
     */
    public void initialize() {
        log(TAG, "TM_eJS4YP7vR9");
        if (PrivacyConsentFunc.isChild) {

            log(TAG, "TM_eJS4YP7vR9 child close ad");
            return;
        }
        if (setFinish) {
            return;
        }
        // Names MAX as the mediation provider and uses the SDK key read from resources.
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(applovinSDKKey, mActivity)
                .setMediationProvider(AppLovinMediationProvider.MAX)
                .build();

        AppLovinSdk.getInstance(mActivity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.d(TAG, "onSdkInitialized");
                // setupAds runs 6000 ms after the SDK reports ready, on the looper of the thread
                // that created this Handler. initFinish is set only after setupAds returns.
                new Handler().postDelayed(() -> {
                    setupAds();
                    initFinish = true;

                }, 6000);

            }
        });

        // The flag is set right after initialize is requested, not in the callback. A second call
        // returns early even while the SDK is still starting, and initialize never runs twice.
        setFinish = true;
    }

    /**
     * Builds the three format listeners and one shared revenue listener. Then it creates the
     * interstitial and rewarded ads with zeroed fetch times, so their first loadAdIfDue calls load
     * at once. Last, it adds a bottom banner to the activity's content view; every run adds one
     * more view.
     */
    private void setupAds() {
        log(TAG, "TM_xkydzbmxnc");
        MaxAdListener mMaxInterstitialAdListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(TAG, "mMaxInterstitialAdListener onAdLoaded");
                // Clears the loading mark and tells Unity an interstitial is ready.
                interstitialAdLoading = 0;
                sendResult("interstitialAd", "adReady");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(TAG, "mMaxInterstitialAdListener onAdLoadFailed errorCode:" + error.getMessage());
                interstitialAdLoading = 0;
                // Example: failures 1, 2 and 3 each zero the fetch time, so the retry posted 3 s
                // later is not blocked by the 30 s spacing. Failure 4 stops retrying and sends
                // adNotReady.
                interstitalAdfatchfailnumber++;
                if (interstitalAdfatchfailnumber < 4) {
                    interstitalAdFetchTime = 0;
                    log(TAG, "mMaxInterstitialAdListener onAdLoadFailed reLoadTimes:" + interstitalAdfatchfailnumber);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAdIfDue("interstitialAd");
                        }
                    }, 3000L);
                } else {
                    sendResult("interstitialAd", "adNotReady");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(TAG, "mMaxInterstitialAdListener onAdDisplayFailed errorCode:" + error.getMessage());
                // Clearing adShowing makes the pending timeout check do nothing, so failedToShow
                // is sent once here.
                adShowing = false;
                interstitalAdShowing = false;
                if (interstitial_on) {
                    interstitalAdFetchTime = 0;
                    loadAdIfDue("interstitialAd");
                }
                sendResult("interstitialAd", "failedToShow");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(TAG, "mMaxInterstitialAdListener onAdDisplayed");
                // Zero marks a real display. The timeout check no longer matches its tick, and
                // onAdHidden will report showSuccess.
                interstitalShowCallTime = 0;
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(TAG, "mMaxInterstitialAdListener onAdClicked");
                // Sends adShowingClick only while the ad is still marked as showing, then adClick
                // in every case.
                if (interstitalAdShowing == true) {
                    sendResult("interstitialAd", "adShowingClick");
                }
                sendResult("interstitialAd", "adClick");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(TAG, "mMaxInterstitialAdListener onAdHidden");
                adShowing = false;
                interstitalAdShowing = false;
                if (interstitial_on) {
                    interstitalAdFetchTime = 0;
                    // Resetting the failure count gives the reload after a hide a full three
                    // retries.
                    interstitalAdfatchfailnumber = 0;
                    loadAdIfDue("interstitialAd");
                }
                // A hide without a prior display callback still holds the showAd timestamp, so it
                // is reported as failedToShow.
                if (interstitalShowCallTime == 0) {
                    sendResult("interstitialAd", "showSuccess");
                } else {
                    sendResult("interstitialAd", "failedToShow");
                }

            }
        };

        MaxRewardedAdListener mMaxRewardedAdListener = new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(TAG, "mMaxRewardedAdListener onAdLoaded");
                rewardedAdLoading = 0;
                sendResult("rewardedAd", "adReady");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(TAG, "mMaxRewardedAdListener onAdLoadFailed1 errorCode:" + error.getMessage() + ",adUnitId:" + adUnitId);
                // Uses the same three-retry rule as the interstitial: 3 s between retries and
                // adNotReady after the fourth failure.
                rewardedAdLoading = 0;
                rewardedAdfatchfailnumber++;
                if (rewardedAdfatchfailnumber < 4) {
                    rewardedAdFetchTime = 0;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAdIfDue("rewardedAd");
                        }
                    }, 3000L);
                } else {
                    sendResult("rewardedAd", "adNotReady");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(TAG, "mMaxRewardedAdListener onAdDisplayFailed errorCode:" + error.getMessage());
                adShowing = false;
                rewardedAdShowing = false;
                // Unlike the interstitial path, no on/off switch gates the reload here.
                rewardedAdFetchTime = 0;
                loadAdIfDue("rewardedAd");
                sendResult("rewardedAd", "failedToShow");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(TAG, "mMaxRewardedAdListener onAdDisplayed");
                rewardedShowCallTime = 0;
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(TAG, "mMaxRewardedAdListener onAdClicked rewardedAdHasClick:" + rewardedAdHasClick);
                // Only the first click of each show reaches Unity; showAd clears the flag.
                if (rewardedAdHasClick == false) {
                    rewardedAdHasClick = true;
                    sendResult("rewardedAd", "adShowingClick");
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(TAG, "mMaxRewardedAdListener onAdHidden");
                adShowing = false;
                rewardedAdShowing = false;
                rewardedAdFetchTime = 0;
                rewardedAdfatchfailnumber = 0;
                loadAdIfDue("rewardedAd");
                // showSuccess is sent on every hide, whether or not a reward was granted;
                // onUserRewarded reports the reward separately.
                sendResult("rewardedAd", "showSuccess");
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                log(TAG, "mMaxRewardedAdListener onUserRewarded");
                // Duplicate reward callbacks within one show are dropped. If the reward arrives
                // after onAdHidden has cleared rewardedAdShowing, showSuccess is sent again after
                // rewardedAdPlayed.
                if (rewardedAdGiving == false) {
                    rewardedAdGiving = true;
                    sendResult("rewardedAd", "rewardedAdPlayed");
                    if (rewardedAdShowing == false) {
                        sendResult("rewardedAd", "showSuccess");
                    }
                }
            }

        };

        MaxAdViewAdListener mMaxBannerAdViewAdListener = new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                log(TAG, "mMaxBannerAdViewAdListener onAdExpanded");
            }
            @Override
            public void onAdCollapsed(MaxAd ad) {
                log(TAG, "mMaxBannerAdViewAdListener onAdCollapsed");

            }
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(TAG, "mMaxBannerAdViewAdListener onAdLoaded");
                // Sent on each banner load, including automatic refreshes.
                sendResult("bannerAd", "adRefreashed");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(TAG, "mMaxBannerAdViewAdListener onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(TAG, "mMaxBannerAdViewAdListener onAdHidden");

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(TAG, "mMaxBannerAdViewAdListener onAdClicked");
                sendResult("bannerAd", "adClick");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(TAG, "mMaxBannerAdViewAdListener onAdLoadFailed errorMessage:" + error.getMessage());
                // Each failed banner load or refresh sends refreashedFail; the banner itself has
                // no retry counter.
                sendResult("bannerAd", "refreashedFail");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(TAG, "mMaxBannerAdViewAdListener onAdDisplayFailed");
            }
        };

        // Attached to all three formats, so every paid impression passes through here.
        MaxAdRevenueListener mMaxAdRevenueListener = new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                CommonFunc.logDebug(TAG, "onAdRevenuePaid called");

                double revenue = ad.getRevenue();
                String countryCode = AppLovinSdk.getInstance(mActivity).getConfiguration().getCountryCode();
                String networkName = ad.getNetworkName();
                String adUnitID = ad.getAdUnitId();
                MaxAdFormat adFormat = ad.getFormat();
                String placement = ad.getPlacement();
                String adNetworkPlacement = ad.getNetworkPlacement();
                // A revenue of -1 returns before forwarding, so no revenue event is logged for
                // that impression.
                if (revenue == -1) {
                    CommonFunc.logDebug(TAG, "onAdRevenuePaid error");
                    return;

                }

                // Forwards network, value, country, unit ID, format label and placements to
                // NativeAppsflyer, together with the constant "max" and Locale.US.
                NativeAppsflyer.logAdRevenue(networkName, "max", Locale.US, revenue, countryCode, adUnitID, adFormat.getLabel(), placement, adNetworkPlacement);
            }
        };

        CommonFunc.logDebug(TAG, "modifylogCheck interstitalAdID:::" + interstitalAdID + "  rewardedAdID:::" + rewardedAdID);

        // Interstitial Ads
        interstitialAd = new MaxInterstitialAd(interstitalAdID, mActivity);
        // The interstitial is a new object, while the rewarded ad comes from getInstance keyed by
        // unit ID. Both share the revenue listener.
        interstitialAd.setListener(mMaxInterstitialAdListener);
        interstitialAd.setRevenueListener(mMaxAdRevenueListener);

        interstitalAdFetchTime = 0;
        loadAdIfDue("interstitialAd");
        // Rewarded Ads
        rewardedAd = MaxRewardedAd.getInstance(rewardedAdID, mActivity);
        rewardedAd.setListener(mMaxRewardedAdListener);
        rewardedAd.setRevenueListener(mMaxAdRevenueListener);
        rewardedAdFetchTime = 0;
        loadAdIfDue("rewardedAd");
        // Banner Ads
        bannerAd = new MaxAdView(bannerAdID, mActivity);
        bannerAd.setListener(mMaxBannerAdViewAdListener);
        bannerAd.setRevenueListener(mMaxAdRevenueListener);

        final boolean isTablet = AppLovinSdkUtils.isTablet(mActivity);
        // Tablets get 90 dp and other devices 50 dp, converted to pixels. The view spans the full
        // width at the bottom of the content view.
        final int heightPx = AppLovinSdkUtils.dpToPx(mActivity, isTablet ? 90 : 50);
        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, heightPx, Gravity.BOTTOM));
        bannerAd.setBackgroundColor(Color.TRANSPARENT);
        bannerAd.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        ViewGroup rootView = mActivity.findViewById(android.R.id.content);
        rootView.addView(bannerAd);
        // Marks the banner as attached; showAd and isAdReady rely on this before any banner load.
        bannerReady = true;

    }

    /**
     * Requests a load only when more than 30000 ms have passed since that format's last request.
     * Any other string, including bannerAd, does nothing. Example: with fetch time 0 it loads at
     * once; a call 10 s after a load logs unloadAD and returns. Callers wanting an immediate
     * reload therefore zero the fetch time first.
     */
    private void loadAdIfDue(String adType) {
        long currentTime = System.currentTimeMillis();
        if (adType.equals("interstitialAd")) {
            // Load only if more than 30 seconds passed since the last fetch
            long timePass = currentTime - interstitalAdFetchTime;
            if (timePass > 1000 * 30) {
                log(TAG, "TM_gEWT3Rde1O  interstitalAd  loadAD  timePass:" + timePass);
                interstitalAdFetchTime = currentTime;
                interstitialAdLoading = 1;
                interstitialAd.loadAd();
            } else {
                log(TAG, "TM_gEWT3Rde1O  interstitalAd  unloadAD  timePass:" + timePass);
            }
        } else if (adType.equals("rewardedAd")) {
            // Load only if more than 30 seconds passed since the last fetch
            long timePass = currentTime - rewardedAdFetchTime;
            if (timePass > 1000 * 30) {
                log(TAG, "TM_gEWT3Rde1O  rewardedAd  loadAD  timePass:" + timePass);
                rewardedAdFetchTime = currentTime;
                rewardedAdLoading = 1;
                rewardedAd.loadAd();
            } else {
                log(TAG, "TM_gEWT3Rde1O  rewardedAd  unloadAD  timePass:" + timePass);
            }

        }

    }

    /**
     * Answers through sendResult rather than a return value. On a miss it resets the failure count
     * and tries a load, which the 30 s spacing may skip; a later onAdLoaded then sends adReady as
     * a second message. Any other ID, including bannerAd, sends nothing.
     */
    public void checkAdReady(String adID) {
        log(TAG, "TM_isQ0J3xuyS  adID:" + adID);
        if (!initFinish) {
            sendResult("all", "unInitFinish");
            return;
        }
        if (adID.equals("interstitialAd")) {
            if (interstitial_on) {
                if (!interstitialAd.isReady()) {
                    sendResult("interstitialAd", "adNotReady");
                    interstitalAdfatchfailnumber = 0;
                    loadAdIfDue(adID);
                } else {
                    sendResult("interstitialAd", "adReady");
                }
            } else {
                sendResult("interstitialAd", "adClose");
            }
        } else if (adID.equals("rewardedAd")) {
            if (!rewardedAd.isReady()) {
                sendResult("rewardedAd", "adNotReady");
                rewardedAdfatchfailnumber = 0;
                loadAdIfDue(adID);
            } else {
                sendResult("rewardedAd", "adReady");
            }
        }
    }

    /**
     * For full-screen formats it records a show timestamp, sets adShowing and schedules a timeout
     * check. Banner requests run on the UI thread and send no result.
     */
    public void showAd(String adID) {
        log(TAG, "showAd  adID:" + adID);
        if (!initFinish) {
            sendResult("all", "unInitFinish");
            return;
        }
        if (adID.equals("interstitialAd")) {
            if (interstitial_on && interstitialAd.isReady()) {
                interstitialAdLoading = 0;
                interstitalAdShowing = true;
                // tickTime holds this call's timestamp, so a late check from an earlier show
                // cannot match a newer one.
                long tickTime = interstitalShowCallTime = System.currentTimeMillis();
                adShowing = true;
                interstitialAd.showAd();
                new Handler().postDelayed(() -> {
                    checkInterstitialShowFailed(tickTime);

                }, maxWaitTime_inter);

            } else {
                sendResult("interstitialAd", "adNotReady");
            }
        } else if (adID.equals("rewardedAd")) {
            if (rewardedAd.isReady()) {
                // Per-show flags are reset so click and reward reporting starts fresh for this
                // show.
                rewardedAdHasClick = false;
                rewardedAdGiving = false;
                rewardedAdLoading = 0;
                rewardedAdShowing = true;
                long tickTime = rewardedShowCallTime = System.currentTimeMillis();
                adShowing = true;
                rewardedAd.showAd();
                new Handler().postDelayed(() -> {
                    checkRewardedShowFailed(tickTime);
                }, maxWaitTime_reward);
            } else {
                sendResult("rewardedAd", "adNotReady");
            }
        } else if (adID.equals("bannerAd")) {
            log(TAG, "showAd  bannerAd bannerReady:" + bannerReady + " hasBannerFirstLoad:" + hasBannerFirstLoad + "  isBannerHide:" + isBannerHide);
            if (bannerAd != null && bannerReady) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The conditions are tested again when the runnable finally runs on the UI
                        // thread.
                        if (bannerAd != null && bannerReady) {
                            // After the first load, only a hidden banner is acted on: it is made
                            // visible, and the auto refresh that hideBanner stopped is restarted.
                            // A visible banner is left as it is.
                            if (hasBannerFirstLoad) {
                                if (isBannerHide == true) {
                                    bannerAd.setVisibility(View.VISIBLE);
                                    isBannerHide = false;
                                    bannerAd.startAutoRefresh();
                                    bannerAd.loadAd();
                                }
                            } else {
                                bannerAd.loadAd();
                                hasBannerFirstLoad = true;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs 3000 ms after showAd. It acts only if adShowing is still true and the stored show time
     * equals this tick, meaning no callback zeroed it and no later show replaced it. Example:
     * showAd at t and onAdDisplayed at t+800 zero the time, so the check at t+3000 does nothing.
     */
    private void checkInterstitialShowFailed(long tickTime) {
        log(TAG, "TM_lEPSfl8vvz play fail mInterstitial_show_single:" + tickTime);
        if (adShowing == true && interstitalShowCallTime == tickTime) {
            log(TAG, "TM_lEPSfl8vvz play fail interstitalShowCallTime:" + interstitalShowCallTime);
            if (interstitial_on) {
                interstitalAdFetchTime = 0;
                loadAdIfDue("interstitialAd");
            }
            adShowing = false;
            interstitalAdShowing = false;
            sendResult("interstitialAd", "failedToShow");
        }
    }

    /**
     * Same test as the interstitial check, but it runs 30000 ms after the show and reloads without
     * the on/off gate.
     */
    private void checkRewardedShowFailed(long tickTime) {
        log(TAG, "TM_aFBgSwyQfd play fail mReward_show_single:" + tickTime);
        if (adShowing == true && rewardedShowCallTime == tickTime) {
            log(TAG, "TM_aFBgSwyQfd play fail rewardedShowCallTime:" + rewardedShowCallTime);
            rewardedAdFetchTime = 0;
            loadAdIfDue("rewardedAd");
            adShowing = false;
            rewardedAdShowing = false;
            sendResult("rewardedAd", "failedToShow");
        }
    }

    /**
     * Hides only a banner that has loaded once and is visible. Stopping auto refresh keeps the
     * invisible view from reloading until showAd restarts it. No result is sent.
     */
    public void hideBanner(String adID) {
        log(TAG, "TM_iZp1TVI2Ip  adID:" + adID);
        if (!initFinish) {
            sendResult("all", "unInitFinish");
            return;
        }
        if (adID.equals("bannerAd")) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log(TAG, "TM_iZp1TVI2Ip  bannerReady:" + bannerReady + " isBannerHide:" + isBannerHide + " hasBannerFirstLoad:" + hasBannerFirstLoad);
                    if (bannerAd != null && bannerReady && isBannerHide == false && hasBannerFirstLoad == true) {
                        bannerAd.stopAutoRefresh();
                        bannerAd.setVisibility(View.INVISIBLE);
                        isBannerHide = true;
                    }
                }
            });
        }
    }

    /**
     * Returns synchronously with no initFinish guard; the null checks return false before setupAds
     * has created the ads. The banner counts as ready once its view is attached, even before an ad
     * has loaded.
     */
    public boolean isAdReady(String ADType) {
        log(TAG, "TM_r0bdp0JVIB ADType:" + ADType);
        boolean isReady = false;
        if (ADType.equals("interstitialAd")) {
            if (interstitial_on && interstitialAd != null && interstitialAd.isReady()) {
                isReady = true;
            }
        } else if (ADType.equals("rewardedAd")) {
            if (rewardedAd != null && rewardedAd.isReady()) {
                isReady = true;
            }
        } else if (ADType.equals("bannerAd")) {
            if (bannerAd != null && bannerReady) {
                isReady = true;
            }
        }
        return isReady;
    }
    /**
     * Builds a message to the game object and method named in unity_params, with notify, adType
     * and result fields. Events raised before setUnityParams are lost.
     */
    private void sendResult(String admobAD, String resultType) {
        if (unity_params != null) {
            UnityMessage msg = new UnityMessage(unity_params.getString("gameobject"), unity_params.getString("method"));
            msg.put("notify", unity_params.getString("notify"));
            msg.put("adType", admobAD);
            msg.put("result", resultType);
            msg.send();
        }
    }
    public static void setDebug(boolean debug) {
        bDebug = debug;
    }
    /**
     * Must be called before the first ad event Unity needs to see.
     */
    public void setUnityParams(UnityParams unity_params) {
        this.unity_params = unity_params;
    }
}

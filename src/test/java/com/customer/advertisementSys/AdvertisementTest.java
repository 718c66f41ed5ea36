/*
 * Checks the AppLovin MAX ad flow through NativeAdvertisementSystem's static entry points and
 * through Applovin_max directly. Replies to Unity carry the notify "ad". events turns them into
 * adType:result strings and then clears UnityPlayer.messages, so each check sees only what arrived
 * since the previous events call. setUp grants consent for a non-child and clears the static ad
 * system; readyAds builds and initializes an Applovin_max and discards its start-up events. The
 * cases cover preloading, showing and hiding, calls before setup, retries of a failing unit, a
 * show that never displays, repeated rewards and banner visibility.
 */
package com.customer.advertisementSys;

import static com.customer.UnityTesting.idle;
import static com.customer.UnityTesting.logged;
import static com.customer.UnityTesting.sent;
import static com.customer.UnityTesting.setField;
import static com.customer.UnityTesting.setStatic;
import static com.customer.UnityTesting.startUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.customer.PrivacyConsentFunc;
import com.customer.UnityParams;
import com.customer.appsflyerService.NativeAppsflyer;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {
    private static final String UNITY = "{\"gameobject\":\"G\",\"method\":\"M\",\"notify\":\"ad\"}";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = startUnity(null);
        PrivacyConsentFunc.isChild = false;
        // Consent is already given, so initialization does not wait for the consent step.
        PrivacyConsentFunc.canRequestAdWithCMP = true;
        setStatic(NativeAdvertisementSystem.class, "adSys", null);
        setStatic(NativeAdvertisementSystem.class, "setFinish", false);
    }

    @Test
    public void adsAreSetUpPreloadedShownAndHidden() throws Exception {
        NativeAppsflyer.bDebug = true;
        NativeAdvertisementSystem.setAdvertisement();
        NativeAdvertisementSystem.initAdvertisement(UNITY);
        idle();
        // After the looper runs, setup reports the interstitial and then the rewarded ad as ready.
        assertEquals(Arrays.asList("interstitialAd:adReady", "rewardedAd:adReady"), events());
        assertEquals("MAX", NativeAdvertisementSystem.getAdvertiseSysType());
        assertTrue(NativeAdvertisementSystem.getAdIsReady("{\"ADType\":\"rewardedAd\"}"));

        NativeAdvertisementSystem.preloadAd("{\"ADType\":\"interstitialAd\"}");
        // Preloading an interstitial that is already loaded answers adReady at once, without
        // running the looper.
        assertEquals(Collections.singletonList("interstitialAd:adReady"), events());

        NativeAdvertisementSystem.showAd("{\"ADType\":\"interstitialAd\"}");
        idle();
        assertTrue(events().contains("interstitialAd:showSuccess"));

        NativeAdvertisementSystem.showAd("{\"ADType\":\"rewardedAd\"}");
        idle();
        List<String> rewarded = events();
        // The reward is reported before the show succeeds.
        assertTrue(rewarded.indexOf("rewardedAd:rewardedAdPlayed") < rewarded.indexOf("rewardedAd:showSuccess"));
        // The rewarded show also leads to a NativeAppsflyer log line naming max as the mediation
        // network.
        assertTrue(logged("TG_NativeAppsflyer", "mediationNetwork::max"));

        NativeAdvertisementSystem.showAd("{\"ADType\":\"bannerAd\"}");
        idle();
        assertEquals(Collections.singletonList("bannerAd:adRefreashed"), events());
        View banner = banner();
        // The banner is the last view added to the content frame and is anchored at the bottom.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        NativeAdvertisementSystem.hideAd("{\"ADType\":\"bannerAd\"}");
        // Hiding makes the banner invisible and stops its auto refresh.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertTrue(logged("MaxAdView", "auto refresh stopped"));
    }

    @Test
    public void adsAnswerUnInitFinishUntilTheyExist() throws Exception {
        NativeAdvertisementSystem.setAdvertisement();
        NativeAdvertisementSystem.initAdvertisement(UNITY);

        NativeAdvertisementSystem.preloadAd("{\"ADType\":\"interstitialAd\"}");
        NativeAdvertisementSystem.showAd("{\"ADType\":\"rewardedAd\"}");

        // Without idle the ads are not created yet, so each call answers all:unInitFinish and
        // nothing reads as ready.
        assertEquals(Arrays.asList("all:unInitFinish", "all:unInitFinish"), events());
        assertFalse(NativeAdvertisementSystem.getAdIsReady("{\"ADType\":\"interstitialAd\"}"));
    }

    @Test
    public void aFailingAdUnitIsRetriedThreeTimesThenNotReady() throws Exception {
        Applovin_max ads = new Applovin_max(activity);
        // With the interstitial unit ID emptied, its loads are expected to fail.
        setField(ads, "interstitalAdID", "");
        Applovin_max.setDebug(true);
        ads.setUnityParams(UnityParams.parse(UNITY));
        ads.initialize();
        idle();

        // Three reLoadTimes log lines mean three retries before the interstitial reports
        // adNotReady; the rewarded ad is unaffected.
        long retries = ShadowLog.getLogsForTag("TG_Applovin_max").stream().filter(item -> item.msg.contains("reLoadTimes:")).count();
        assertEquals(3, retries);
        assertEquals(Arrays.asList("rewardedAd:adReady", "interstitialAd:adNotReady"), events());
    }

    @Test
    public void anInterstitialThatNeverDisplaysReportsFailedToShow() throws Exception {
        Applovin_max ads = readyAds();
        // With the activity finishing, the interstitial is expected never to display, which must
        // surface as failedToShow.
        activity.finish();

        ads.showAd("interstitialAd");
        idle();

        assertTrue(events().contains("interstitialAd:failedToShow"));
    }

    @Test
    public void eachRewardedShowRewardsOnce() throws Exception {
        Applovin_max ads = readyAds();

        ads.showAd("rewardedAd");
        idle();
        ads.showAd("rewardedAd");
        idle();

        // Two shows give two rewards, so a reward is neither lost nor repeated across shows.
        assertEquals(2, Collections.frequency(events(), "rewardedAd:rewardedAdPlayed"));
    }

    @Test
    public void theBannerShowsOnlyLoadsFirstAndComesBackWhenHidden() throws Exception {
        Applovin_max ads = readyAds();
        // Hiding before any show leaves the banner visible.
        ads.hideBanner("bannerAd");
        View banner = banner();
        assertEquals(View.VISIBLE, banner.getVisibility());

        ads.showAd("bannerAd");
        idle();
        ads.showAd("bannerAd");
        idle();
        // A second show of a banner already on screen reports nothing more.
        assertEquals(Collections.singletonList("bannerAd:adRefreashed"), events());

        ads.hideBanner("bannerAd");
        assertEquals(View.INVISIBLE, banner.getVisibility());
        ads.showAd("bannerAd");
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Showing after a hide only makes the banner visible again, with no new adRefreashed.
        assertEquals(Collections.singletonList("bannerAd:adRefreashed"), events());
    }

    private Applovin_max readyAds() throws Exception {
        Applovin_max ads = new Applovin_max(activity);
        ads.setUnityParams(UnityParams.parse(UNITY));
        ads.initialize();
        idle();
        // Drops the start-up events so callers see only their own.
        events();
        return ads;
    }

    private View banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);
        return banner;
    }

    /** The ad notifications Unity got since the last call, as adType:result. */
    private static List<String> events() throws Exception {
        List<String> events = new ArrayList<>();
        for (JSONObject json : sent("ad")) {
            events.add(json.getString("adType") + ":" + json.getString("result"));
        }
        UnityPlayer.messages.clear();
        return events;
    }
}

/*
 * Checks what PrivacyConsentFunc.setPrivacyPolicy switches in the AppLovin, Facebook and Firebase
 * SDKs for an "agree" and a "refuse" answer, and how consent gates ads and analytics events. setUp
 * resets the static consent, Firebase and ad-system state, which persists between tests in one
 * run. The ad tests set up the ad system first and then give consent: ads waiting for it start
 * after a non-child's consent and stay off after a child's. The event tests check that events
 * reach Firebase and AppsFlyer after consent and are dropped without it.
 */
package com.customer;

import static com.customer.UnityTesting.idle;
import static com.customer.UnityTesting.logged;
import static com.customer.UnityTesting.results;
import static com.customer.UnityTesting.setStatic;
import static com.customer.UnityTesting.startUnity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.customer.advertisementSys.NativeAdvertisementSystem;
import com.customer.appsflyerService.NativeAppsflyer;
import com.customer.firebaseService.NativeFirebase;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentFuncTest {
    private static final String AGREE = "{\"childStr\":\"notChild\",\"result\":\"agree\"}";
    /**
     * numberParameters carries numbers as strings, and platFormArr lists the target platforms
     * separated by commas.
     */
    private static final String EVENT = "{\"platFormArr\":\"firebase,appsflyer\",\"fields\":{\"eventName\":\"level_up\","
            + "\"stringParameters\":{\"level\":\"7\"},\"numberParameters\":{\"score\":\"1200\"}}}";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = startUnity(null);
        PrivacyConsentFunc.isAgreePrivacy = false;
        PrivacyConsentFunc.canRequestAdWithCMP = false;
        NativeFirebase.initBaseSuccess = false;
        // adSys and setFinish are static, so they are cleared here to keep one test's ad system
        // out of the next.
        setStatic(NativeAdvertisementSystem.class, "adSys", null);
        setStatic(NativeAdvertisementSystem.class, "setFinish", false);
        NativeAdvertisementSystem.luaFinish = false;
    }

    @Test
    public void agreeingTurnsOnAdsFacebookAndFirebase() {
        PrivacyConsentFunc.setPrivacyPolicy(AGREE);

        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertFalse(AppLovinPrivacySettings.isDoNotSell(activity));
        assertArrayEquals(new String[0], AdSettings.getDataProcessingOptions());
        assertTrue(FacebookSdk.getAutoLogAppEventsEnabled());
        assertTrue(FacebookSdk.getAutoInitEnabled());
        assertTrue(FacebookSdk.isFullyInitialized());
        assertTrue(FacebookSdk.getAdvertiserIDCollectionEnabled());
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertTrue(NativeFirebase.initBaseSuccess);
        assertTrue(PrivacyConsentFunc.isAgreePrivacy);
    }

    @Test
    public void refusingLimitsAdsFacebookAndFirebase() {
        PrivacyConsentFunc.setPrivacyPolicy("{\"childStr\":\"notChild\",\"result\":\"refuse\"}");

        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(AppLovinPrivacySettings.isDoNotSell(activity));
        // A refusal leaves "LDU" as the only Facebook data-processing option, whereas agreeing
        // leaves none.
        assertArrayEquals(new String[]{"LDU"}, AdSettings.getDataProcessingOptions());
        assertFalse(FacebookSdk.getAutoLogAppEventsEnabled());
        assertFalse(FacebookSdk.getAdvertiserIDCollectionEnabled());
        assertFalse(FirebaseMessaging.getInstance().isAutoInitEnabled());
        // Firebase's base is initialised after a refusal as well as after agreement.
        assertTrue(NativeFirebase.initBaseSuccess);
        assertFalse(PrivacyConsentFunc.isAgreePrivacy);
    }

    @Test
    public void consentFormDoneStartsTheAdsThatWaitedForIt() throws Exception {
        NativeAdvertisementSystem.setAdvertisement();
        NativeAdvertisementSystem.initAdvertisement("{\"gameobject\":\"G\",\"method\":\"M\",\"notify\":\"ad\"}");
        idle();
        // Before consent, the ads report nothing, even after the looper runs.
        assertTrue(results("ad").isEmpty());

        PrivacyConsentFunc.setPrivacyPolicy(AGREE);
        idle();

        assertTrue(PrivacyConsentFunc.canRequestAdWithCMP);
        assertTrue(results("ad").contains("adReady"));
    }

    @Test
    public void aChildsConsentKeepsAdsFromStarting() throws Exception {
        NativeAdvertisementSystem.setAdvertisement();
        NativeAdvertisementSystem.initAdvertisement("{\"gameobject\":\"G\",\"method\":\"M\",\"notify\":\"ad\"}");

        PrivacyConsentFunc.setPrivacyPolicy("{\"childStr\":\"isChild\",\"result\":\"agree\"}");
        idle();

        // A child's consent still sets canRequestAdWithCMP, yet no ad result reaches Unity.
        assertTrue(PrivacyConsentFunc.isChild);
        assertTrue(PrivacyConsentFunc.canRequestAdWithCMP);
        assertTrue(results("ad").isEmpty());
    }

    @Test
    public void eventsReachFirebaseAndAppsflyerAfterConsent() throws Exception {
        // NativeAppsflyer's statics are cleared so that no earlier test's instance remains.
        setStatic(NativeAppsflyer.class, "basic", null);
        setStatic(NativeAppsflyer.class, "setFinish", false);
        PrivacyConsentFunc.setPrivacyPolicy(AGREE);
        NativeAppsflyer.setAppsflyer();
        NativeAppsflyer.initAppsflyer("{\"uid\":\"u1\",\"gameobject\":\"G\",\"method\":\"M\"}");

        LogEventCtr.logEventCtr(EVENT);

        // Firebase gets the string and number parameters in one Bundle, with the number as the
        // double 1200.0; AppsFlyer gets the number under af_price.
        assertTrue(logged("FirebaseAnalytics", "logEvent level_up Bundle[{level=7, score=1200.0}]"));
        assertTrue(logged("AppsFlyerLib", "logEvent level_up {level=7, af_price=1200.0}"));
    }

    @Test
    public void eventsBeforeConsentAreDropped() {
        // Firebase is marked ready, but setUp left isAgreePrivacy false, so only the missing
        // consent keeps the event from Firebase.
        NativeFirebase.initBaseSuccess = true;

        LogEventCtr.logEventCtr(EVENT);

        assertFalse(logged("FirebaseAnalytics", "level_up"));
    }
}

/*
 * Robolectric tests for the native AppsFlyer bridge. Each test starts a fresh Unity activity,
 * clears NativeAppsflyer's static basic and setFinish fields and grants privacy consent. It then
 * drives the bridge through its static entry points. Results are checked through the JSON recorded
 * for the conversion and deep-link callbacks, or through lines logged under the AppsFlyerLib and
 * TG_NativeAppsflyer tags. The tests call setAppsflyer before initAppsflyer, and they expect init
 * to start the SDK only once consent is given and the uid in the init JSON is non-empty.
 */
package com.customer.appsflyerService;

import static com.customer.UnityTesting.logged;
import static com.customer.UnityTesting.sent;
import static com.customer.UnityTesting.setStatic;
import static com.customer.UnityTesting.startUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.appsflyer.AppsFlyerLib;
import com.customer.PrivacyConsentFunc;
import com.customer.UnityParams;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerTest {
    /**
     * Init payload template. The %s is filled with the player uid, and the conversionDataNotify
     * and deepLinkNotify values are the callback names that recorded messages are looked up by.
     */
    private static final String INIT = "{\"uid\":\"%s\",\"gameobject\":\"G\",\"method\":\"M\","
            + "\"conversionDataNotify\":\"conversion\",\"deepLinkNotify\":\"deepLink\"}";

    @Before
    public void setUp() throws Exception {
        startUnity(null);
        PrivacyConsentFunc.isAgreePrivacy = true;
        // The bridge keeps this state in static fields, so it is reset to give every test an
        // unstarted bridge.
        setStatic(NativeAppsflyer.class, "basic", null);
        setStatic(NativeAppsflyer.class, "setFinish", false);
    }

    @Test
    public void startSendsConversionDataAndTheDeepLink() throws Exception {
        // Restarts Unity with a VIEW intent whose query carries scene=shop; that parameter is
        // expected back in the deep-link message.
        startUnity(new Intent(Intent.ACTION_VIEW, Uri.parse("match3://open?scene=shop")));
        assertNull(NativeAppsflyer.getAppsFlyerUid());
        assertTrue(NativeAppsflyer.getIsUseAppsflyer());

        NativeAppsflyer.setAppsflyer();
        NativeAppsflyer.initAppsflyer(String.format(INIT, "player-1"));

        // The conversion result is decoded with the URL-safe Base64 flag, while the deep-link
        // result below uses the default flag, matching the two encodings the bridge is expected to
        // produce.
        JSONObject conversion = new JSONObject(decode(sent("conversion").get(0).getString("result"), Base64.URL_SAFE));
        assertEquals("Organic", conversion.getString("af_status"));
        assertTrue(conversion.getBoolean("is_first_launch"));
        JSONObject deepLink = new JSONObject(decode(sent("deepLink").get(0).getString("result"), Base64.DEFAULT));
        assertEquals("shop", deepLink.getString("scene"));
        assertNotNull(NativeAppsflyer.getAppsFlyerUid());
        // Repeated calls are expected to return the same uid once the SDK has started.
        assertEquals(NativeAppsflyer.getAppsFlyerUid(), NativeAppsflyer.getAppsFlyerUid());
    }

    @Test
    public void startWaitsForConsentAndAUid() throws Exception {
        // The first init arrives without consent and the second with an empty uid, so neither may
        // start the SDK, and no conversion message or uid exists afterwards.
        PrivacyConsentFunc.isAgreePrivacy = false;
        NativeAppsflyer.setAppsflyer();
        NativeAppsflyer.initAppsflyer(String.format(INIT, "player-2"));
        PrivacyConsentFunc.isAgreePrivacy = true;
        NativeAppsflyer.initAppsflyer(String.format(INIT, ""));
        assertTrue(sent("conversion").isEmpty());
        assertNull(NativeAppsflyer.getAppsFlyerUid());

        // Only this call, with consent and uid player-2, starts the SDK. setUp started Unity
        // without an intent, so no deep-link message is expected.
        NativeAppsflyer.initAppsflyer(String.format(INIT, "player-2"));

        assertEquals(1, sent("conversion").size());
        assertTrue(sent("deepLink").isEmpty());
    }

    @Test
    public void payIsLoggedAsAPurchaseInDollars() {
        NativeAppsflyer.setAppsflyer();
        NativeAppsflyer.initAppsflyer(String.format(INIT, "player-3"));

        // A Pay event with Para gems_100 and value 0.99 is expected to be logged as af_purchase
        // with af_revenue=0.99, af_content_id=gems_100 and af_currency=USD.
        NativeAppsflyer.logEvent("{\"eventName\":\"Pay\",\"stringParameters\":{\"Para\":\"gems_100\"},\"numberParameters\":{\"value\":\"0.99\"}}");

        String purchase = ShadowLog.getLogsForTag("AppsFlyerLib").stream()
                .filter(item -> item.msg.startsWith("logEvent af_purchase")).findFirst().get().msg;
        assertTrue(purchase.contains("af_revenue=0.99"));
        assertTrue(purchase.contains("af_content_id=gems_100"));
        assertTrue(purchase.contains("af_currency=USD"));
    }

    @Test
    public void aStoredCustomerUidIsNotSetAgain() {
        Activity activity = UnityPlayer.currentActivity;
        // The customer user id is preset on the shared AppsFlyerLib instance and the logs are
        // cleared. This shows whether startWithUid sets the id again: the same uid player-4 must
        // be skipped, while a different uid player-5 must be set.
        AppsFlyerLib.getInstance().setCustomerUserId("player-4");
        ShadowLog.clear();

        AppsflyerBasic basic = new AppsflyerBasic(activity);
        basic.init();
        basic.setParams(UnityParams.parse(String.format(INIT, "player-4")));
        basic.startWithUid("player-4");
        assertFalse(logged("AppsFlyerLib", "setCustomerUserId"));

        AppsflyerBasic other = new AppsflyerBasic(activity);
        other.init();
        other.setParams(UnityParams.parse(String.format(INIT, "player-5")));
        other.startWithUid("player-5");
        assertTrue(logged("AppsFlyerLib", "setCustomerUserId player-5"));
    }

    @Test
    public void adRevenueIsOnlyLogged() {
        // Debug output is turned on so logAdRevenue writes its TG_NativeAppsflyer line. The ad
        // revenue is expected to appear only there, with no logEvent reaching AppsFlyerLib.
        NativeAppsflyer.bDebug = true;

        NativeAppsflyer.logAdRevenue("AppLovin", "max", Locale.US, 0.0, "US", "unit", "INTER", null, null);

        assertTrue(logged("TG_NativeAppsflyer", "monetizationNetwork::AppLovin  mediationNetwork::max"));
        assertFalse(logged("AppsFlyerLib", "logEvent"));
    }

    /**
     * Decodes Base64 text with the given flags and reads the bytes as UTF-8.
     */
    private static String decode(String base64, int flags) {
        return new String(Base64.decode(base64, flags), StandardCharsets.UTF_8);
    }
}

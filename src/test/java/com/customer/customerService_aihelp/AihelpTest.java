/*
 * Robolectric tests for the AIHelp customer-service bridge. setUp restarts Unity, clears
 * NativeAIhelp's service and clears AihelpCustomerService's static unity_params and msglistenCb.
 * Tests then use either the static NativeAIhelp entry points or an AihelpCustomerService built
 * directly. Results are checked through recorded Unity messages and lines logged under the
 * AIHelpSupport tag.
 */
package com.customer.customerService_aihelp;

import static com.customer.UnityTesting.idle;
import static com.customer.UnityTesting.logged;
import static com.customer.UnityTesting.results;
import static com.customer.UnityTesting.sent;
import static com.customer.UnityTesting.setStatic;
import static com.customer.UnityTesting.startUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AihelpTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = startUnity(null);
        NativeAIhelp.mCustomerService = null;
        setStatic(AihelpCustomerService.class, "unity_params", null);
        setStatic(AihelpCustomerService.class, "msglistenCb", null);
    }

    @Test
    public void customerServiceInitsShowsEntrancesAndTakesThePushToken() throws Exception {
        NativeAIhelp.setAihelp();
        // After idle, init is expected to answer csInit with a single success, after which the
        // show and update calls reach the SDK.
        NativeAIhelp.initAihelp("{\"gameobject\":\"G\",\"method\":\"M\",\"notify\":\"csInit\",\"msglistenCb\":\"csMessages\"}");
        idle();
        assertEquals(Collections.singletonList("success"), results("csInit"));
        assertTrue(NativeAIhelp.getIsUseAihelp());

        // Without a showType the expected entrance is E002, and with showType CS it is E001. An
        // unread count of 1000 is expected on the msglistenCb callback.
        assertTrue(NativeAIhelp.showCustomerService("{\"fields\":{\"uid\":\"u1\",\"userName\":\"Ann\",\"serverID\":\"s1\"}}"));
        idle();
        assertTrue(logged("AIHelpSupport", "show E002"));
        assertEquals("1000", sent("csMessages").get(0).getString("msgCount"));

        assertTrue(NativeAIhelp.showCustomerService("{\"fields\":{\"uid\":\"u1\",\"showType\":\"CS\"}}"));
        assertTrue(logged("AIHelpSupport", "show E001"));

        assertTrue(NativeAIhelp.updateUserInfo("{\"fields\":{\"uid\":\"u2\",\"userName\":\"Bo\"}}"));
        assertTrue(logged("AIHelpSupport", "updateUserInfo userId=u2 userName=Bo"));

        assertTrue(NativeAIhelp.setCsPushToken("{\"token\":\"fcm-token\"}"));
        assertTrue(logged("AIHelpSupport", "setPushTokenAndPlatform fcm-token FIREBASE"));
    }

    @Test
    public void anEmptyUidSetsAndShowsNothing() throws Exception {
        AihelpCustomerService service = initialized();

        // The fields carry no uid, so showFaqs is expected to neither update user info nor show
        // anything.
        service.showFaqs("{\"userName\":\"Ann\",\"serverID\":\"s1\"}");

        assertFalse(logged("AIHelpSupport", "updateUserInfo"));
        assertFalse(logged("AIHelpSupport", "show"));
    }

    @Test
    public void tagFieldsBecomeUserTagsAndTheRestCustomData() throws Exception {
        AihelpCustomerService service = initialized();

        // tagVip and tagSpend are expected to become the user tags vip,whale, while uid and level
        // go into custom data.
        service.updateUserInfo("{\"uid\":\"u1\",\"tagVip\":\"vip\",\"tagSpend\":\"whale\",\"level\":\"9\"}");

        assertTrue(logged("AIHelpSupport", "userTags=vip,whale customData={\"uid\":\"u1\",\"level\":\"9\"}"));
    }

    @Test
    public void thePushTokenIsHandedOverOnceAUidIsSetAndOnce() throws Exception {
        AihelpCustomerService service = initialized();
        // A token given before any uid is not passed on. After uid u1 is set, the empty token is
        // ignored, and the SDK is expected to receive fcm-token exactly once in total.
        service.setPushToken("fcm-token");
        assertFalse(logged("AIHelpSupport", "setPushTokenAndPlatform"));

        service.updateUserInfo("{\"uid\":\"u1\"}");
        service.setPushToken("");
        service.setPushToken("fcm-token");

        assertEquals(1, ShadowLog.getLogsForTag("AIHelpSupport").stream()
                .filter(item -> item.msg.equals("setPushTokenAndPlatform fcm-token FIREBASE")).count());
    }

    @Test
    public void aCallBeforeInitStartsInitAgain() throws Exception {
        AihelpCustomerService service = new AihelpCustomerService(activity);

        // The service's init has not finished because idle was never run. updateUserInfo is
        // expected to return 0 and, as the two init log lines show, start init again instead of
        // updating.
        assertEquals(0, service.updateUserInfo("{\"uid\":\"u1\"}"));

        assertEquals(2, ShadowLog.getLogsForTag("AIHelpSupport").stream().filter(item -> item.msg.startsWith("init ")).count());
        assertFalse(logged("AIHelpSupport", "updateUserInfo"));
    }

    /**
     * Builds a service, lets its init finish, then clears the logs so assertions see only the
     * lines the test itself causes.
     */
    private AihelpCustomerService initialized() {
        AihelpCustomerService service = new AihelpCustomerService(activity);
        idle();
        ShadowLog.clear();
        return service;
    }
}

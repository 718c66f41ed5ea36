/*
 * Checks CommonFunc's entry points on a Robolectric activity launched with a sceneKey extra of
 * "shop". The tests cover the testCall echo, the unique ID, version and package, signing digests,
 * the SDK list, the advertising ID, a string resource, the launch scene, sharing, manifest
 * metadata and the debug switch, plus UnityParams parsing. setUp clears the cached unique ID and
 * advertising ID through their static fields, because statics outlive a test and one test's ID
 * would otherwise answer the next.
 */
package com.customer;

import static com.customer.UnityTesting.setStatic;
import static com.customer.UnityTesting.startUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.provider.Settings;

import com.customer.firebaseService.NativeFirebase;
import com.unity3d.player.UnityPlayer;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonFuncTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = startUnity(new Intent().putExtra("sceneKey", "shop"));
        setStatic(CommonFunc.class, "_uniqueId", null);
        CommonFunc.adid = null;
    }

    @Test
    public void testCallSendsTheMegBack() throws Exception {
        CommonFunc.testCall("{\"gameobject\":\"Game\",\"method\":\"OnNative\",\"meg\":\"hello\"}");

        // UnityPlayer.messages keeps each message Unity was sent as game object, method and JSON
        // payload, in order.
        String[] sent = UnityPlayer.messages.get(0);
        assertEquals("Game", sent[0]);
        assertEquals("OnNative", sent[1]);
        assertEquals("hello", new JSONObject(sent[2]).getString("meg"));
    }

    @Test
    public void identityComesFromTheDeviceAndTheManifest() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        // The expected ID is the name-based UUID of the Android ID's bytes, so the same Android ID
        // always maps to the same UUID.
        assertEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes()).toString(), CommonFunc.getUniqueId());
        assertEquals("1.0.16", CommonFunc.getClientVersion());
        assertEquals(197, CommonFunc.getClientBuild());
        assertEquals("com.ixnenor.match3.android", CommonFunc.getPackageName());
    }

    @Test
    public void anAndroidIdOfOneRepeatedCharacterGivesNoUniqueId() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");

        // For this Android ID, getUniqueId is expected to give null rather than a UUID.
        assertNull(CommonFunc.getUniqueId());
    }

    @Test
    public void withoutAnAndroidIdTheAdvertisingIdGivesTheUniqueId() {
        // Clearing the Android ID makes the advertising ID set below the source of the UUID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        CommonFunc.adid = "38400000-8cf0-11bd-b23e-10b96e40000d";

        assertEquals(UUID.nameUUIDFromBytes(CommonFunc.adid.getBytes()).toString(), CommonFunc.getUniqueId());
    }

    @Test
    public void signingDigestsAreThoseOfTheSigningCertificate() {
        byte[] certificate = {0x30, 0x03, 0x02, 0x01, 0x07};
        // The certificate is planted in Robolectric's package info, so the expected digests are
        // those of these five bytes.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{new Signature(certificate)};

        assertEquals("C0D2E618BB15C1A7F45AEB9FD6E99C822AF82E73", CommonFunc.getSha1());
        assertEquals("3436C78C4378833932C1EFCBBACC5F7F", CommonFunc.getMd5());
        assertEquals("ECEDA61045DB145D209DEBF0D245E44B5B1CC52E3C04266AA2A486FDB6A2B285", CommonFunc.getSha256());
    }

    @Test
    public void sdkListReportsTheEnabledSdks() throws Exception {
        // With initBaseSuccess set, firebaseState is expected to read "1" like the other SDKs.
        NativeFirebase.initBaseSuccess = true;

        JSONObject list = new JSONObject(CommonFunc.getSdkList());

        assertEquals("1", list.getString("MAXState"));
        assertEquals("1", list.getString("appsflyerState"));
        assertEquals("1", list.getString("aihelpState"));
        assertEquals("1", list.getString("firebaseState"));
        assertEquals("1", list.getString("appRatingState"));
    }

    @Test
    public void advertisingIdIsEmptyOnTheMainThreadAndFetchedElsewhere() throws Exception {
        // Tests run on the main thread, where getIdfa answers an empty string. A worker thread
        // fetches the ID, and join makes its write visible before the check. The last assertion
        // shows that the fetched value is kept for later main-thread calls.
        assertEquals("", CommonFunc.getIdfa());

        String[] fromWorker = new String[1];
        Thread worker = new Thread(() -> fromWorker[0] = CommonFunc.getIdfa());
        worker.start();
        worker.join();

        assertFalse(fromWorker[0].isEmpty());
        assertEquals(fromWorker[0], CommonFunc.getIdfa());
    }

    @Test
    public void crcKeyIsTheStringResource() {
        assertEquals("crc-key-placeholder", CommonFunc.getCrcKey());
    }

    @Test
    public void disSceneIsTheLaunchSceneAnsweredOnce() {
        // The launch scene is handed out once: a second call gets null.
        assertEquals("shop", CommonFunc.getDisScene());
        assertNull(CommonFunc.getDisScene());
    }

    @Test
    public void nativeShareSendsTheTextToAChooser() {
        CommonFunc.nativeShare("{\"message\":\"Play with me\"}");

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Play with me", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void metaDataValueIsReadFromTheManifest() {
        assertEquals("ca-app-pub-0000000000000000~0000000000",
                CommonFunc.getMetaDataValue(activity, "com.google.android.gms.ads.APPLICATION_ID"));
    }

    @Test
    public void theFirstDebugQuerySwitchesDebugOutputOff() {
        // With init false, the first isDebug call turns output off even though bDebug was true,
        // and it sets init.
        CommonFunc.init = false;
        CommonFunc.bDebug = true;

        assertFalse(CommonFunc.isDebug());
        assertTrue(CommonFunc.isNotDebug());
        assertTrue(CommonFunc.init);
    }

    @Test
    public void paramsReadAbsentKeysAndBadJsonAsNull() {
        UnityParams params = UnityParams.parse("{\"fields\":{\"uid\":\"7\"},\"n\":3}");
        // A nested object comes back as its JSON text and a number as its decimal text.
        assertEquals("{\"uid\":\"7\"}", params.getString("fields"));
        assertEquals("3", params.getString("n"));
        assertNull(params.getString("missing"));

        // Malformed input parses to empty params, so every key reads null; null input still gives
        // an object.
        assertNull(UnityParams.parse("not json").getString("n"));
        assertNotNull(UnityParams.parse(null));
    }
}

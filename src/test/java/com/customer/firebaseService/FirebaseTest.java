/*
 * Robolectric tests for the Firebase bridge, covering the push token, analytics and
 * MyFirebaseMessagingService. setUp restarts Unity and initializes FirebaseApp. It also resets
 * NativeFirebase's static flags so that initBaseSuccess is true, initFinish false and analytics
 * unset. It then clears the static unity_params of NativeFirebase and of the messaging service,
 * along with NativeAIhelp's service. Tests call initCloudMessage before the other entry points and
 * run idle where answers are posted later. They check messages recorded under the fcm and cs
 * callbacks, logs under the FirebaseAnalytics and AIHelpSupport tags, and posted notifications.
 */
package com.customer.firebaseService;

import static com.customer.UnityTesting.idle;
import static com.customer.UnityTesting.logged;
import static com.customer.UnityTesting.sent;
import static com.customer.UnityTesting.setStatic;
import static com.customer.UnityTesting.startUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.customer.customerService_aihelp.AihelpCustomerService;
import com.customer.customerService_aihelp.NativeAIhelp;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    /**
     * notify fcm is the callback for token, instance id and scene answers; msglistenCb cs carries
     * customer-service message counts.
     */
    private static final String INIT = "{\"gameobject\":\"G\",\"method\":\"M\",\"notify\":\"fcm\",\"msglistenCb\":\"cs\"}";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = startUnity(null);
        FirebaseApp.initializeApp(activity);
        // Tests assume the consent-time setup has succeeded, unless they turn initBaseSuccess off
        // as nothingRunsBeforeConsentHasSetFirebaseUp does.
        NativeFirebase.initBaseSuccess = true;
        NativeFirebase.initFinish = false;
        NativeFirebase.mFirebaseAnalytics = null;
        NativeAIhelp.mCustomerService = null;
        setStatic(NativeFirebase.class, "unity_params", null);
        setStatic(MyFirebaseMessagingService.class, "unity_params", null);
    }

    @Test
    public void thePushTokenReachesUnityAndCustomerService() throws Exception {
        // A customer service with uid u1 is registered so the push token can be handed on;
        // AihelpTest shows a token reaches AIHelp only once a uid is set.
        AihelpCustomerService customerService = new AihelpCustomerService(activity);
        idle();
        customerService.updateUserInfo("{\"uid\":\"u1\"}");
        NativeAIhelp.mCustomerService = customerService;

        NativeFirebase.firebaseSet();
        NativeFirebase.initCloudMessage(INIT);
        NativeFirebase.getPushToken();
        idle();

        // The token sent to Unity must equal getPushTokenValue and the token logged for AIHelp,
        // and fetching it is expected to set initFinish.
        String token = sent("fcm").get(0).getString("token");
        assertEquals(token, NativeFirebase.getPushTokenValue());
        assertTrue(logged("AIHelpSupport", "setPushTokenAndPlatform " + token + " FIREBASE"));
        assertTrue(NativeFirebase.initFinish);
        assertTrue(NativeFirebase.isUseFirebaseCheck());
    }

    @Test
    public void appInstanceIdAndEventsGoToAnalytics() throws Exception {
        NativeFirebase.initCloudMessage(INIT);
        NativeFirebase.getAppInstanceId();
        idle();
        assertFalse(sent("fcm").get(0).getString("firebaseId").isEmpty());

        // A Pay event with value 4.99 is expected to log currency USD and the value, but not the
        // Para string parameter.
        NativeFirebase.logEvent("{\"fields\":{\"eventName\":\"Pay\",\"stringParameters\":{\"Para\":\"gems\"},\"numberParameters\":{\"value\":\"4.99\"}}}");

        assertTrue(logged("FirebaseAnalytics", "logEvent Pay"));
        assertTrue(logged("FirebaseAnalytics", "currency=USD"));
        assertTrue(logged("FirebaseAnalytics", "value=4.99"));
        assertFalse(logged("FirebaseAnalytics", "Para"));
    }

    @Test
    public void nothingRunsBeforeConsentHasSetFirebaseUp() throws Exception {
        // With initBaseSuccess false, every call below is expected to do nothing: an empty token
        // value, no messages and no analytics event.
        NativeFirebase.initBaseSuccess = false;

        NativeFirebase.initCloudMessage(INIT);
        NativeFirebase.getPushToken();
        NativeFirebase.logEvent("{\"fields\":{\"eventName\":\"Pay\",\"stringParameters\":{},\"numberParameters\":{}}}");
        idle();

        assertEquals("", NativeFirebase.getPushTokenValue());
        assertFalse(NativeFirebase.isUseFirebaseCheck());
        assertTrue(sent("fcm").isEmpty());
        assertFalse(logged("FirebaseAnalytics", "logEvent"));
    }

    @Test
    public void pushDataReachesUnity() throws Exception {
        NativeFirebase.initCloudMessage(INIT);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // Three pushes. elva=yes is expected to send a message count of 1 on cs, and sceneKey shop
        // is expected to be sent as foreground_shop. The push with af-uinstall-tracking is
        // expected to send nothing, which leaves fcm with one entry.
        service.onMessageReceived(push(Collections.singletonMap("elva", "yes"), null));
        service.onMessageReceived(push(Collections.singletonMap("sceneKey", "shop"), null));
        Map<String, String> uninstall = new HashMap<>();
        uninstall.put("af-uinstall-tracking", "1");
        uninstall.put("sceneKey", "arena");
        service.onMessageReceived(push(uninstall, null));

        assertEquals("1", sent("cs").get(0).getString("msgCount"));
        assertEquals(1, sent("fcm").size());
        assertEquals("foreground_shop", sent("fcm").get(0).getString("sceneKey"));
    }

    @Test
    public void aNotificationIsShownOnlyInTheBackground() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // While the app counts as foreground, no notification is posted. Once the process is
        // reported with IMPORTANCE_CACHED, the same push posts one notification with the expected
        // title and the body as its text.
        service.onMessageReceived(push(Collections.emptyMap(), "Gems are half price"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, new String[0]);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        service.onMessageReceived(push(Collections.emptyMap(), "Gems are half price"));

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Match3", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gems are half price", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aNewTokenIsKept() {
        // onNewToken is expected to store the token as the push token value and set tokenStatus to
        // 1.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("new-token");

        assertEquals("new-token", NativeFirebase.getPushTokenValue());
        assertEquals(1, MyFirebaseMessagingService.tokenStatus);
    }

    /**
     * Builds a RemoteMessage with a fixed sender, the given data map and an optional notification
     * body, which is null in the data-only tests.
     */
    private static RemoteMessage push(Map<String, String> data, String body) {
        return new RemoteMessage("sender", data, null, body);
    }
}

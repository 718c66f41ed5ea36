/*
 * Robolectric tests for the Facebook login bridge. Each test restarts Unity and clears the current
 * AccessToken, calls a static NativeFB method with the CHECK payload and reads the answer recorded
 * under the fb callback. Login is checked end to end. NativeFB.login is expected to start
 * FBUnityLoginActivity, which itself starts an activity for result. The result fed back decides
 * both the answer sent to Unity and the stored token.
 */
package com.customer.fb;

import static com.customer.UnityTesting.idle;
import static com.customer.UnityTesting.sent;
import static com.customer.UnityTesting.startUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * notify fb names the callback that every answer in these tests is read from.
     */
    private static final String CHECK = "{\"gameobject\":\"G\",\"method\":\"M\",\"notify\":\"fb\",\"fields\":\"id,name\"}";
    private Activity activity;

    @Before
    public void setUp() {
        activity = startUnity(null);
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void checkLoginReportsTheLoggedInUser() throws Exception {
        // The first check runs with no token and must answer false. The second runs with a token
        // for user 42 valid for one minute and must answer true with fbID 42.
        NativeFB.checkLogin(CHECK);
        AccessToken.setCurrentAccessToken(new AccessToken("42", new Date(System.currentTimeMillis() + 60_000)));
        NativeFB.checkLogin(CHECK);

        assertFalse(sent("fb").get(0).getBoolean("result"));
        assertTrue(sent("fb").get(1).getBoolean("result"));
        assertEquals("42", sent("fb").get(1).getString("fbID"));
    }

    @Test
    public void loginRunsInItsOwnActivityAndAnswersUnity() throws Exception {
        // RESULT_OK carrying EXTRA_USER_ID 42 must answer true, make 42 the current token's user
        // and finish the login activity.
        Activity login = login(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "42"));

        JSONObject answer = sent("fb").get(0);
        assertTrue(answer.getBoolean("result"));
        assertEquals("42", answer.getString("fbID"));
        assertEquals("42", AccessToken.getCurrentAccessToken().getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aCancelledLoginAnswersFalse() throws Exception {
        // A cancelled login must answer false and leave no current token.
        login(Activity.RESULT_CANCELED, null);

        assertFalse(sent("fb").get(0).getBoolean("result"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void logoutForgetsTheToken() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("42", new Date(System.currentTimeMillis() + 60_000)));

        NativeFB.logout(CHECK);

        assertTrue(sent("fb").get(0).getBoolean("result"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void graphApiAnswersWithTheGraphObject() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("42", new Date(System.currentTimeMillis() + 60_000)));

        // graphApi's answer arrives only after idle. It is Base64 JSON whose object field holds
        // the graph object as a JSON string.
        NativeFB.graphApi(CHECK);
        idle();

        String b64result = sent("fb").get(0).getString("b64result");
        JSONObject result = new JSONObject(new String(Base64.decode(b64result, Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertTrue(result.getBoolean("result"));
        assertEquals("42", new JSONObject(result.getString("object")).getString("id"));
    }

    @Test
    public void graphApiWithAnExpiredTokenAnswersFalseAtOnce() throws Exception {
        // A token that expired a millisecond ago makes graphApi answer false at once, with no idle
        // needed.
        AccessToken.setCurrentAccessToken(new AccessToken("42", new Date(System.currentTimeMillis() - 1)));

        NativeFB.graphApi(CHECK);

        assertFalse(sent("fb").get(0).getBoolean("result"));
    }

    /**
     * Runs a login. It checks that FBUnityLoginActivity was started, builds that activity from the
     * started intent, takes the request the activity started for result and feeds back resultCode
     * and result.
     */
    private Activity login(int resultCode, Intent result) {
        NativeFB.login(CHECK);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FBUnityLoginActivity.class.getName(), started.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(FBUnityLoginActivity.class, started).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(request.intent, resultCode, result);
        return login;
    }
}

/*
 * Robolectric tests that drive NativeGoogleSignIn through its static entry points (checkLogin,
 * getProfile, login, logout) and check the JSON answers that sent reads back under the "google"
 * key, in the order they were sent. A sign-in runs in three steps. First, startSignIn turns the
 * intent that login starts from the Unity activity into a GoogleSignInActivity. Then chooser finds
 * the account request that activity made. Finally, the test answers that request itself through
 * the activity's shadow. An earlier sign-in is faked before a call by passing an intent that
 * carries EXTRA_ACCOUNT to getSignedInAccountFromIntent. The assertions at the end of
 * logoutSignsOutWithOrWithoutAnEarlierClient show that this leaves the account as the last
 * signed-in one.
 */
package com.customer.googleSignIn;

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

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
    /**
     * Passed to every entry point; its notify value matches the key under which the answers are
     * read with sent.
     */
    private static final String UNITY = "{\"gameobject\":\"G\",\"method\":\"M\",\"notify\":\"google\"}";
    private Activity activity;

    @Before
    public void setUp() {
        // The returned activity is the one login starts the sign-in intent from, read back in
        // startSignIn.
        activity = startUnity(null);
        // The static client and activity outlive a single test, so they are cleared, and logout
        // drops any account an earlier test left signed in.
        NativeGoogleSignIn.mGoogleSignInClient = null;
        NativeGoogleSignIn.mActivity = null;
        NativeGoogleSignIn.logout();
    }

    @Test
    public void loginSignsInThroughTheAccountChooser() throws Exception {
        NativeGoogleSignIn.checkLogin(UNITY);
        // With no account stored, checkLogin answers first, with result false.
        assertFalse(sent("google").get(0).getBoolean("result"));

        Activity signIn = startSignIn();
        ShadowActivity.IntentForResult chooser = chooser(signIn);
        // Answering the chooser with RESULT_OK and an account valid for a minute makes the second
        // answer a successful sign-in.
        shadowOf(signIn).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account(60_000)));

        // This answer's payload is Base64 text under b64result rather than plain fields.
        JSONObject result = b64result(sent("google").get(1));
        assertEquals("g-7", result.getString("userIdentifier"));
        assertEquals("ann@example.com", result.getJSONObject("profile").getString("email"));
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void aSignInAnsweredWithoutAnAccountFails() throws Exception {
        Activity signIn = startSignIn();
        ShadowActivity.IntentForResult chooser = chooser(signIn);
        // A cancelled chooser with no data intent gives one failing answer whose error text begins
        // with the status code 12501.
        shadowOf(signIn).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);

        JSONObject answer = sent("google").get(0);
        assertFalse(answer.getBoolean("result"));
        assertTrue(answer.getString("error").startsWith("12501"));
    }

    @Test
    public void aSignedInAccountIsReportedWithoutAskingAgain() throws Exception {
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account(60_000)));

        // All three calls answer in call order: checkLogin at index 0 with userIdentifier as a
        // plain field, getProfile at 1 and login at 2 in b64result.
        NativeGoogleSignIn.checkLogin(UNITY);
        NativeGoogleSignIn.getProfile(UNITY);
        Activity signIn = startSignIn();

        assertEquals("g-7", sent("google").get(0).getString("userIdentifier"));
        assertEquals("Ann Lee", b64result(sent("google").get(1)).getJSONObject("profile").getString("fullName"));
        assertEquals("g-7", b64result(sent("google").get(2)).getString("userIdentifier"));
        // No chooser request means login used the stored account, and the activity finished
        // without asking.
        assertNull(chooser(signIn));
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void anExpiredAccountSignsInAgain() throws Exception {
        // An expiry of now minus 1 ms is already past, so the stored account counts as expired.
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account(-1)));

        NativeGoogleSignIn.getProfile(UNITY);
        Activity signIn = startSignIn();

        // getProfile refuses the expired account, and login then opens the chooser again.
        assertFalse(sent("google").get(0).getBoolean("result"));
        assertTrue(chooser(signIn) != null);
    }

    @Test
    public void logoutSignsOutWithOrWithoutAnEarlierClient() {
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account(60_000)));
        // This first logout runs with mGoogleSignInClient still null from setUp.
        NativeGoogleSignIn.logout();
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertNull(NativeGoogleSignIn.mGoogleSignInClient);

        // This runs login, so the second logout follows a sign-in flow.
        startSignIn();
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account(60_000)));
        NativeGoogleSignIn.logout();
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    private Activity startSignIn() {
        NativeGoogleSignIn.login(UNITY);
        // The intent login asked the Unity activity to start; setup then runs GoogleSignInActivity
        // through create, start and resume, so any request it makes on creation is recorded.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(GoogleSignInActivity.class, started).setup().get();
    }

    /** The account chooser that the sign-in activity asked a result of, if it did. */
    private static ShadowActivity.IntentForResult chooser(Activity signIn) {
        ShadowActivity.IntentForResult request;
        // Requests with a negative request code are skipped; the first with a code of 0 or more is
        // returned, or null once the queue is empty.
        do {
            request = shadowOf(signIn).getNextStartedActivityForResult();
        } while (request != null && request.requestCode < 0);
        return request;
    }

    private static GoogleSignInAccount account(long validForMillis) {
        // The expiry is the current time plus validForMillis, so account(60_000) expires a minute
        // later and account(-1) has already expired.
        return new GoogleSignInAccount("g-7", "ann@example.com", "Ann Lee", "Ann", "Lee", "id-token",
                "https://example.com/ann.png", System.currentTimeMillis() + validForMillis);
    }

    private static JSONObject b64result(JSONObject answer) throws Exception {
        // Decodes without line wrapping, reads the bytes as UTF-8 and parses the result as a JSON
        // object.
        return new JSONObject(new String(Base64.decode(answer.getString("b64result"), Base64.NO_WRAP), StandardCharsets.UTF_8));
    }
}

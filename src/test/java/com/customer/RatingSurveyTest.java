/*
 * Checks the rating prompt and the survey flow on a Robolectric Unity activity, plus a set of
 * helper overloads. takeSurvey runs one survey end to end. The request must start
 * MK_SFragmentActivity; the test builds that activity from the captured intent, runs the looper,
 * expects it to finish and returns the first reply Unity got under the survey notify. The survey
 * cases cover a usable hash, an empty hash, custom variables that are not JSON, and requests
 * missing the hash or the variables.
 */
package com.customer;

import static com.customer.UnityTesting.idle;
import static com.customer.UnityTesting.logged;
import static com.customer.UnityTesting.sent;
import static com.customer.UnityTesting.startUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.customer.rate.NativeRate;
import com.customer.survey.MK_SFragmentActivity;
import com.customer.survey.NativeMonkey;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.textfield.TextInputLayout;
import com.unity3d.player.apihelper.d$$ExternalSyntheticApiModelOutline0;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingSurveyTest {
    /**
     * An unclosed JSON prefix: each test appends its own surveyHash and customVariables fields and
     * the closing brace.
     */
    private static final String SURVEY = "{\"gameobject\":\"G\",\"method\":\"M\",\"surveyResultNotify\":\"survey\"";
    private Activity activity;

    @Before
    public void setUp() {
        activity = startUnity(null);
    }

    @Test
    public void popRateRequestsAndLaunchesTheReviewFlow() {
        assertTrue(NativeRate.isRatingEnabled());

        assertTrue(NativeRate.popRate());
        // The looper runs before the log is checked for the review flow launched on the Unity
        // activity.
        idle();

        assertTrue(logged("ReviewManager", "review flow launched for android.app.Activity"));
    }

    @Test
    public void aSurveyIsTakenInItsOwnActivity() throws Exception {
        NativeMonkey.surveyInit("{}");
        // customVariables is a JSON string inside the JSON, hence the doubled escaping.
        JSONObject answer = takeSurvey(SURVEY + ",\"surveyHash\":\"ABC123\",\"customVariables\":\"{\\\"level\\\":\\\"7\\\"}\"}");

        assertTrue(answer.getBoolean("result"));
        assertFalse(answer.has("errorType"));
    }

    @Test
    public void aSurveyWithAnEmptyHashReportsTheError() throws Exception {
        JSONObject answer = takeSurvey(SURVEY + ",\"surveyHash\":\"\",\"customVariables\":\"{}\"}");

        assertFalse(answer.getBoolean("result"));
        // An empty hash gives result false with errorType 1 and a description.
        assertEquals(1, answer.getInt("errorType"));
        assertEquals("No collector hash given", answer.getString("description"));
    }

    @Test
    public void customVariablesThatAreNotJsonStillOpenTheSurvey() throws Exception {
        // Custom variables that fail to parse as JSON are still expected to give result true.
        assertTrue(takeSurvey(SURVEY + ",\"surveyHash\":\"ABC123\",\"customVariables\":\"level=7\"}").getBoolean("result"));
    }

    @Test
    public void aSurveyWithoutHashOrVariablesStartsNothing() {
        NativeMonkey.takeSurvey(SURVEY + ",\"customVariables\":\"{}\"}");
        NativeMonkey.takeSurvey(SURVEY + ",\"surveyHash\":\"ABC123\"}");

        // When either field is missing, neither request starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void apiHelpersForwardToTheirCalls() {
        NavigationBarItemView item = new NavigationBarItemView(activity);
        d$$ExternalSyntheticApiModelOutline0.m(item, false);
        assertFalse(item.getDefaultFocusHighlightEnabled());

        d$$ExternalSyntheticApiModelOutline0.m();
        assertEquals("/data/save", d$$ExternalSyntheticApiModelOutline0.m("/data/save").getFile());

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        d$$ExternalSyntheticApiModelOutline0.m(params, 3);
        assertEquals(3, params.preferredDisplayModeId);

        TextInputLayout input = new TextInputLayout(activity);
        assertSame(input.getAutofillId(), d$$ExternalSyntheticApiModelOutline0.m(input));
        BaseTransientBottomBar.SnackbarBaseLayout bar = new BaseTransientBottomBar.SnackbarBaseLayout(activity);
        assertSame(bar.getRootWindowInsets(), d$$ExternalSyntheticApiModelOutline0.m(bar));
    }

    private JSONObject takeSurvey(String request) throws Exception {
        NativeMonkey.takeSurvey(request);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MK_SFragmentActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records started activities without creating them, so the test builds the
        // survey activity from the recorded intent.
        Activity survey = Robolectric.buildActivity(MK_SFragmentActivity.class, started).setup().get();
        idle();
        assertTrue(survey.isFinishing());
        // The reply is read only after the activity has finished.
        return sent("survey").get(0);
    }
}

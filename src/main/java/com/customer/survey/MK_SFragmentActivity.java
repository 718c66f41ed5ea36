/*
 * Hosts the survey fragment for a given collector hash and custom variables, then passes the
 * outcome back through NativeMonkey.sendResult. A caller goes through startActivity, which puts
 * both values into the intent. onCreate reads them back and adds the fragment with the variables
 * parsed as JSON, or without them if parsing fails. Either fetch callback reports the result and
 * finishes the activity, so it always closes after one answer.
 */
package com.customer.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.customer.CommonFunc;
import com.safedk.android.utils.Logger;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragmentListener;
import com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey;
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError;

import org.json.JSONException;
import org.json.JSONObject;

public class MK_SFragmentActivity extends FragmentActivity implements SMFeedbackFragmentListener {

    public static final String COLLECTOR_HASH = "collectorHash";
    public static final String CUSTOM_VAR = "customVariables";

    private String mCollectorHash;
    private String mCustomVariables;

    /**
     * Launches only when both the hash and the variables are non-null; if either is null, nothing
     * starts and no result is ever sent.
     */
    public static void startActivity(Activity activity, String collectorHash, String customVariables) {
        Intent intent = new Intent(activity, MK_SFragmentActivity.class);
        if (collectorHash != null) {
            intent.putExtra(COLLECTOR_HASH, collectorHash);
            if (customVariables != null) {
                intent.putExtra(CUSTOM_VAR, customVariables);
                startActivitySafely(activity, intent);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        mCollectorHash = intent.getStringExtra(COLLECTOR_HASH);
        mCustomVariables = intent.getStringExtra(CUSTOM_VAR);

        // On recreation, the fragment manager restores the fragment that was already added, so a
        // new one is added only on the first create.
        if (savedInstanceState == null) {
            try {
                // The variables must be a JSON object string, for example {"level":"5"}. Malformed
                // text throws JSONException and leads to the fallback below.
                JSONObject custom_var = new JSONObject(this.mCustomVariables);
                CommonFunc.logDebug("SM onCreate", "json create success");
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(android.R.id.content, SurveyMonkey.newSMFeedbackFragmentInstance(mCollectorHash, custom_var), SMFeedbackFragment.TAG)
                        .commit();
            } catch (JSONException e) {
                Log.getStackTraceString(e);
                CommonFunc.logDebug("SM onCreate", "json create failed");
                // Fallback: the survey still opens under the same tag, only without the custom
                // variables.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(android.R.id.content, SurveyMonkey.newSMFeedbackFragmentInstance(mCollectorHash), SMFeedbackFragment.TAG)
                        .commit();
            }

        }
    }

    @Override
    public void onFetchRespondentSuccess(JSONObject jsonObject) {
        CommonFunc.logDebug("SM-success", jsonObject.toString());
        // Success always reports error code 0 and an empty description.
        NativeMonkey.sendResult(true,0,"");
        finish();
    }

    @Override
    public void onFetchRespondentFailure(SMError error) {
        CommonFunc.logDebug("SM-ERROR", error.getDescription());
        NativeMonkey.sendResult(false, error.getErrorCode(), error.getDescription());
        finish();

    }

    public static void startActivitySafely(Activity activity, Intent launchIntent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is skipped after the log line.
        if(launchIntent == null){
            return;
        }
        activity.startActivity(launchIntent);
    }
}

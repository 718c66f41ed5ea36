package com.surveymonkey.surveymonkeyandroidsdk;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for SurveyMonkey's survey fragment (a survey service that can't be reached here). Once
 * attached to an activity that listens, it reports the respondent (the collector hash and custom
 * variables it was given), or, without a collector hash, a failure.
 */
public class SMFeedbackFragment extends Fragment {
    public static final String TAG = "SMFeedbackFragment";
    public static final int ERROR_NO_COLLECTOR = 1;

    private final String collectorHash;
    private final JSONObject customVariables;

    SMFeedbackFragment(String collectorHash, JSONObject customVariables) {
        this.collectorHash = collectorHash;
        this.customVariables = customVariables;
    }

    @Override
    public void onAttach(Context context) {
        if (!(context instanceof SMFeedbackFragmentListener)) {
            return;
        }
        SMFeedbackFragmentListener listener = (SMFeedbackFragmentListener) context;
        if (collectorHash == null || collectorHash.isEmpty()) {
            listener.onFetchRespondentFailure(new SMError(ERROR_NO_COLLECTOR, "No collector hash given"));
            return;
        }
        try {
            JSONObject respondent = new JSONObject();
            respondent.put("collector_hash", collectorHash);
            respondent.put("custom_variables", customVariables == null ? new JSONObject() : customVariables);
            listener.onFetchRespondentSuccess(respondent);
        } catch (JSONException e) {
            listener.onFetchRespondentFailure(new SMError(ERROR_NO_COLLECTOR + 1, e.getMessage()));
        }
    }
}

package com.surveymonkey.surveymonkeyandroidsdk;

import org.json.JSONObject;

/** Stand-in for SurveyMonkey's entry point: makes the survey fragment. */
public class SurveyMonkey {
    public static SMFeedbackFragment newSMFeedbackFragmentInstance(String collectorHash) {
        return new SMFeedbackFragment(collectorHash, null);
    }

    public static SMFeedbackFragment newSMFeedbackFragmentInstance(String collectorHash, JSONObject customVariables) {
        return new SMFeedbackFragment(collectorHash, customVariables);
    }
}

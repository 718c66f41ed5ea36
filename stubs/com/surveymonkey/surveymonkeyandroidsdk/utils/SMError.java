package com.surveymonkey.surveymonkeyandroidsdk.utils;

/** Stand-in for a SurveyMonkey error: a code and its description. */
public class SMError {
    private final int errorCode;
    private final String description;

    public SMError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }
}

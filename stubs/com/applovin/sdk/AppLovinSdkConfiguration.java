package com.applovin.sdk;

import android.content.Context;

/** Stand-in for AppLovin's SDK configuration: the device's country. */
public class AppLovinSdkConfiguration {
    private final Context context;

    AppLovinSdkConfiguration(Context context) {
        this.context = context;
    }

    public String getCountryCode() {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}

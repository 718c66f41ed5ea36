package com.appsflyer.deeplink;

import org.json.JSONObject;

/** Stand-in for AppsFlyer's deep link: its values, written out as JSON. */
public class DeepLink {
    private final JSONObject values;

    public DeepLink(JSONObject values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

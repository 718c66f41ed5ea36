package com.appsflyer.attribution;

/** Stand-in for AppsFlyer's request listener. */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}

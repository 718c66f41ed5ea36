package com.appsflyer.deeplink;

/** Stand-in for AppsFlyer's deep link lookup result. */
public class DeepLinkResult {
    public enum Status { FOUND, NOT_FOUND, ERROR }

    private final Status status;
    private final DeepLink deepLink;

    public DeepLinkResult(Status status, DeepLink deepLink) {
        this.status = status;
        this.deepLink = deepLink;
    }

    public Status getStatus() {
        return status;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    /**
     * A fixed text here; AppsFlyer's gives an Error enum value.
     */
    public String getError() {
        return status == Status.ERROR ? "deep link lookup failed" : null;
    }
}

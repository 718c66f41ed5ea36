package com.facebook;

import java.util.Date;

/**
 * Stand-in for the Facebook access token. There is no current token until a login or a test's
 * own call sets one.
 */
public class AccessToken {
    private static AccessToken currentAccessToken;
    private final String userId;
    private final Date expires;

    public AccessToken(String userId, Date expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}

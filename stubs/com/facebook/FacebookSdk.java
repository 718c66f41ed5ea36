package com.facebook;

/** Stand-in for the Facebook SDK's settings: each setting is kept. */
public class FacebookSdk {
    private static boolean autoLogAppEventsEnabled;
    private static boolean autoInitEnabled;
    private static boolean advertiserIDCollectionEnabled;
    private static boolean fullyInitialized;

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static boolean getAutoInitEnabled() {
        return autoInitEnabled;
    }

    /**
     * Only sets the flag; none of the real SDK's start-up work is done.
     */
    public static void fullyInitialize() {
        fullyInitialized = true;
    }

    public static boolean isFullyInitialized() {
        return fullyInitialized;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIDCollectionEnabled = enabled;
    }

    public static boolean getAdvertiserIDCollectionEnabled() {
        return advertiserIDCollectionEnabled;
    }
}

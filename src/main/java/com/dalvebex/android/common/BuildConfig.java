package com.dalvebex.android.common;

/**
 * The build values of the common module (a generated class in the Gradle build; written by hand
 * here). imageHosts: the image hosts that ImageHttpDns resolves through HTTP DNS; none are
 * configured, so every host goes to the system resolver.
 */
public final class BuildConfig {
    public static final String[] imageHosts = new String[0];
}

package com.dalvebex.android;

public final class BuildConfig {
}

package com.dalvebex.android.plugin;

public final class BuildConfig {
}

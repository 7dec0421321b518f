package com.dalvebex.android.message;

public final class BuildConfig {
}

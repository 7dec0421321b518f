package com.dalvebex.android.moment;

public final class BuildConfig {
}

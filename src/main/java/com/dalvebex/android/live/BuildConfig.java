package com.dalvebex.android.live;

public final class BuildConfig {
}

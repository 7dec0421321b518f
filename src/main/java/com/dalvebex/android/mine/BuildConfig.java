package com.dalvebex.android.mine;

public final class BuildConfig {
}

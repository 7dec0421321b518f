package com.dalvebex.android.login;

public final class BuildConfig {
}

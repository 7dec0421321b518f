package com.dalvebex.android.gift_impl;

public final class BuildConfig {
}

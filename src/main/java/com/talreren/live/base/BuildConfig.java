package com.talreren.live.base;

public final class BuildConfig {
}

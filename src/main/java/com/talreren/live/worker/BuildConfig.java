package com.talreren.live.worker;

public final class BuildConfig {
}

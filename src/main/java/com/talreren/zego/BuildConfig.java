package com.talreren.zego;

public final class BuildConfig {
}

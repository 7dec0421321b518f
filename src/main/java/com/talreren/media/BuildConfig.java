package com.talreren.media;

public final class BuildConfig {
}

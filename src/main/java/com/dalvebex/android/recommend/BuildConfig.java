package com.dalvebex.android.recommend;

public final class BuildConfig {

}

package com.dalvebex.android.jverification;

/**
 * 一键登录模块BuildConfig
 */
public final class BuildConfig {

}

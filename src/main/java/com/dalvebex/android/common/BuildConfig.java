package com.dalvebex.android.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    /** 走 HttpDns 解析的图片域名；构建未配置时为空 */
    public static final String[] imageHosts = new String[0];
}

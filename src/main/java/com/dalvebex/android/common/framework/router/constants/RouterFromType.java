/*
 * Enum of five sources a route can be opened from: default, banner, push, HTML page and danmaku.
 */
package com.dalvebex.android.common.framework.router.constants;

public enum RouterFromType {
    /**
     * 默认
     */
    DEFAULT,

    /**
     * banner跳转
     */
    BANNER,

    /**
     * 推送跳转
     */
    PUSH,

    /**
     * h5跳转
     */
    HTML,

    /**
     * 弹幕跳转
     */
    DANMAKU;
}

package com.dalvebex.android.live.adapter

/**
 * 直播间头部用户列表的样式，取值为直播类型（见 HeaderUserAdapter）。
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class LiveHeaderUserStyle

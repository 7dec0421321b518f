package com.dalvebex.android.moment.statistics;

/**
 * 描述： 点击发布动态按钮入口来源
 *
 */
public final class PublishBtnSource {
}

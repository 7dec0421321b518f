package com.dalvebex.android.common.constants;

/**
 * 推荐模块原始来源
 */
public interface RecommendBaseSource {
    /**
     * 个人主页来源
     */
    public interface OtherProfileSource {
    }
}

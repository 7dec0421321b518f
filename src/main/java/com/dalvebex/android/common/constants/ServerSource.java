package com.dalvebex.android.common.constants;

/**
 * 数据定制策略给服务端的原始来源(根据业务线来区分）
 */
public interface ServerSource {
    /**
     * Empty; only groups like-related sources under ServerSource.
     */
    interface LikeSource {
    }

}

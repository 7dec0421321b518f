/*
 * Holds one member id, which also serves as its single equality field; for example, 42 becomes
 * {"42"}.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * 相应的禁言，解除禁言的响应数据
 */
public class LiveMuteEntity extends BaseEntity {
    /**
     * 禁言用户ID
     */
    public long memberID;

    @Override
    public String[] getEqualityFields() {
        return new String[]{String.valueOf(memberID)};
    }
}

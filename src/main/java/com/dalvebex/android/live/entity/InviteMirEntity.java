/*
 * Carries an anchor id, a receiver id and a mic layout, with an empty equality-field array.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

public class InviteMirEntity extends BaseEntity {
    /**
     * 主播id
     */
    public long anchorId;

    /**
     * 接收者id
     */
    public long receiverId;

    /**
     * 麦位数据
     */
    public MicLayoutEntity micLayout = null;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

/*
 * Carries one int relationship code, documented as 0 to 2; equality fields are null.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

public class RelationshipEntity extends BaseEntity {
    /**
     * 0：其他/缘分的错
     * 1：直播是我请的主播
     * 2：直播是邀请我的主播
     */
    public int relationship;

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}

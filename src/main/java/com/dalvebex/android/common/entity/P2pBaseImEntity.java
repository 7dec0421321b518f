/*
 * Holds a one-to-one IM message text and its numeric session ID.
 */
package com.dalvebex.android.common.entity;

import com.talreren.network.entity.BaseEntity;

public class P2pBaseImEntity extends BaseEntity {
    public String message;
    public long sessionId;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

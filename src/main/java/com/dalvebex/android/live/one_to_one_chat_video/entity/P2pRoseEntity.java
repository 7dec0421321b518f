/*
 * Adds one integer, roseConsumeNum, to the base IM entity fields. getEqualityFields returns an
 * empty array.
 */
package com.dalvebex.android.live.one_to_one_chat_video.entity;

import com.dalvebex.android.common.entity.P2pBaseImEntity;

public class P2pRoseEntity extends P2pBaseImEntity {

    public int roseConsumeNum;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }

}

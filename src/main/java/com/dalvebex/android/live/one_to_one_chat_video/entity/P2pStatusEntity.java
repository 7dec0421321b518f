/*
 * Carries the call status as one integer, talkStatus. LiveConsultReceiveService.queryStatus
 * returns it inside a ZAResponse.
 */
package com.dalvebex.android.live.one_to_one_chat_video.entity;

import com.dalvebex.android.common.entity.P2pBaseImEntity;

/**
 * 通话状态
 */

public class P2pStatusEntity extends P2pBaseImEntity {

    public int talkStatus;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

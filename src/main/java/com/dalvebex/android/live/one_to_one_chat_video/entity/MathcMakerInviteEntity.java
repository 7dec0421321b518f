/*
 * Carries a session id and an Agora configuration for a matchmaker invite. getEqualityFields
 * returns an empty array, so equality compares no fields.
 */
package com.dalvebex.android.live.one_to_one_chat_video.entity;

import com.dalvebex.android.live.entity.LiveAgoraConfig;
import com.talreren.network.entity.BaseEntity;

public class MathcMakerInviteEntity extends BaseEntity {
    public long sessionId; //会话id
    public LiveAgoraConfig agoraProfile;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

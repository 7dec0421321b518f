/*
 * Data holder for a live event: a type, the anchor id, the from-user's profile fields and city,
 * live and mic-accept types, and a raw data string. getEqualityFields returns an empty array.
 */
package com.dalvebex.android.entity;

import com.talreren.network.entity.BaseEntity;

public class LiveEventEntity extends BaseEntity {
    public int type;
    public long anchorId;
    public String fromNickname;
    public long fromUserId;
    public int fromGender;
    public String fromAvatar;

    public int liveType;

    /**
     * 1=最多3人,2=不容许
     */
    public int micAcceptType;
    public String fromWorkCity;

    public String data;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

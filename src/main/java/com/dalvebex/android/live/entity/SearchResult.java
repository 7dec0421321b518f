/*
 * Holds one search hit: user sid and id, live type, anchor id, avatar, nickname, group id and
 * gender, each returned unchanged by its getter.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SearchResult extends BaseEntity {
    @Nullable
    public String userSid;
    public long userId;
    public int liveType;
    public long anchorId;
    /**
     * The three nullable strings may be absent, while the numeric fields default to 0.
     */
    @Nullable
    public String avatarURL;
    @Nullable
    public String nickname;
    public long groupId;
    /**
     * 1:男士,2:女士
     */
    public int gender;

    public final long getAnchorId() {
        return anchorId;
    }

    @Nullable
    public final String getAvatarURL() {
        return avatarURL;
    }

    public final int getGender() {
        return gender;
    }

    public final long getGroupId() {
        return groupId;
    }

    public final int getLiveType() {
        return liveType;
    }

    @Nullable
    public final String getNickname() {
        return nickname;
    }

    public final long getUserId() {
        return userId;
    }

    @Nullable
    public final String getUserSid() {
        return userSid;
    }

    /**
     * Returns only userId, so two results for one user supply the same fields; for example, 77
     * yields {"77"}.
     */
    @NotNull
    @Override
    public String[] getEqualityFields() {
        return new String[]{String.valueOf(userId)};
    }
}

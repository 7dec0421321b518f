/*
 * Describes one audience member with a recommendation text, a rose count and a matchmaker flag;
 * AudienceList and LiveInitGroupChatInfoEntity hold lists of it.
 */
package com.dalvebex.android.live.entity;

import com.dalvebex.android.common.entity.BaseUserInfoEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoyalAudience extends BaseUserInfoEntity {
    //铁粉房-粉丝信息推荐理由
    @Nullable
    public String infoContent;
    public int roseCount;

    public boolean matchmakerStatus;

    @NotNull
    @Override
    public String[] getEqualityFields() {
        // Keys equality on the inherited userId; for example, 1001 yields {"1001"}.
        return new String[]{String.valueOf(userId)};
    }

    @Nullable
    public final String getInfoContent() {
        return this.infoContent;
    }

    public final int getRoseCount() {
        return this.roseCount;
    }
}

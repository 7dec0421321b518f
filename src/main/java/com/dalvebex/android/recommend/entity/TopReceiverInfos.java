/*
 * Gift ranking response holding the top-receiver list that OtherProfileService.getGiftSendRank
 * returns.
 */
package com.dalvebex.android.recommend.entity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 送礼排行信息
 */
public final class TopReceiverInfos extends ProfileEntity {
    @NotNull
    public List<TopReceiverInfo> topReceiverInfos;

    @NotNull
    public final List<TopReceiverInfo> getTopReceiverInfos() {
        return this.topReceiverInfos;
    }

}

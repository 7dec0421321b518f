/*
 * Carries the gift-list response: the gift entries, the bag gift count, send-count options, the
 * free gift number, an output gift and an optional lottery banner.
 */
package com.dalvebex.android.gift_impl.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.List;

public class GiftList extends BaseEntity {

    public List<Gift> list;
    /**背包礼物个数*/
    public int count;
    public List<GiftCount> sendMultipleTypeList;
    public int freeGiftNum;

    public Gift output;
    public LotteryBanner lotteryBanner;

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}

/*
 * Holds two URLs and an array of wish-gift banners, each giving a gift name, a user name, and
 * current and target counts.
 */
package com.dalvebex.android.live.entity;

import com.talreren.base.util.ZAArray;
import com.talreren.network.entity.BaseEntity;

public class WishGift extends BaseEntity {

    public String wishSetUrl;

    public String bannerLinkUrl;

    public ZAArray<WishGiftInfo> bannerWishGiftList;

    @Override public String[] getEqualityFields() {
        return new String[0];
    }

    public static class WishGiftInfo extends BaseEntity {

        public String giftName;

        public String userName;

        /**
         * current and target are plain ints, and nothing here keeps current at or below target.
         */
        public int current;

        public int target;

        @Override public String[] getEqualityFields() {
            return new String[0];
        }

    }
}

/*
 * Maps a gift id to its Android effect string.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

public class LiveGiftFile extends BaseEntity {

    public int giftID;

    public String androidEffect;

    /**
     * Keys equality on the gift id; for example, giftID 12 yields {"12"}.
     */
    @Override
    public String[] getEqualityFields() {
        return new String[]{String.valueOf(giftID)};
    }
}

/*
 * Holds one gift's data from the server lists: icons, price, effect settings, bag count and corner
 * icons. It answers the IGift contract from its own fields: availability comes from sendAll, combo
 * status is delegated to GiftUtils, and the value is the giftId. The equality fields pair giftId
 * with fromBag, so the same gift from the bag and from the normal list give different arrays.
 * clone copies through super.clone.
 */
package com.dalvebex.android.gift_impl.entity;

import com.dalvebex.android.gift_impl.util.GiftUtils;
import com.talreren.gift.IGift;
import com.talreren.network.entity.BaseEntity;

public class Gift extends BaseEntity implements IGift, Cloneable {

    public static final long serialVersionUID = 6184563779920337679L;
    public int giftId;
    public String name;
    public int type;
    public int sendAll;
    public float price;
    //个人背包礼物数量
    public int count;
    //送礼方式(1表示任意,0表示单个)
    public int sendMultiple;
    public String iconLarge;
    public String iconMiddle;
    public String iconSmall;
    public int effect;
    public int canCombo;

    public int effectPostion;

    public boolean putOut;

    public long playDuration;

    public long effectDuration;

    public boolean fromBag;
    public String endTimeStr;
    public String androidEffect;
    public String androidEffect2;
    public String outUrl;
    public int marquee;
    public int specialNum = 1;
    public int defaultSendNum = 1;
    public int roseNum;
    public int freeNum;
    public String desc;

    public String bagContent;

    public int arEffectLayer;

    public int arEffectScope;

    public String leftTopIcon = "";
    public String rightTopIcon = "";
    public String leftBottomIcon = "";
    public String rightBottomIcon = "";

    @Override
    public boolean isAvailable() {
        // Only sendAll equal to 1 counts as available; 0 or any other value makes the gift
        // unavailable.
        return sendAll == 1;
    }

    @Override
    public boolean isCombo() {
        return GiftUtils.isComboGift(this);
    }

    @Override
    public int getValue() {
        return giftId;
    }

    @Override
    public String[] getEqualityFields() {
        // Both values are turned into strings, e.g. gift 12 from the bag gives {"12", "true"}
        // while the list copy gives {"12", "false"}.
        return new String[]{String.valueOf(giftId), String.valueOf(fromBag)};
    }

    @Override
    public Gift clone() {
        Gift gift = null;
        try {
            gift = (Gift) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null if super.clone throws, so callers can receive null.
        return gift;
    }
}

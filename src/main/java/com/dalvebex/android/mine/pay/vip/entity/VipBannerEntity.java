/*
 * Banner data with icon URL, name and integer source; getEqualityFields returns an empty array.
 */
package com.dalvebex.android.mine.pay.vip.entity;

import com.talreren.network.entity.BaseEntity;

public class VipBannerEntity extends BaseEntity {

    public String iconUrl;
    public String name;
    public int source;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }

}

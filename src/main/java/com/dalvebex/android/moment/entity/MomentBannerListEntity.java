/*
 * A moment-list row that holds banners; the constructor sets it to type 3, the banner row, and its
 * list of equality fields is empty.
 */
package com.dalvebex.android.moment.entity;

import com.dalvebex.android.common.entity.BannerEntity;

import java.util.List;

public class MomentBannerListEntity extends BaseMomentItemEntity {
    public MomentBannerListEntity() {
        showType = 3;
    }

    public static final long serialVersionUID = 3035387274161005743L;

    public List<BannerEntity> list;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

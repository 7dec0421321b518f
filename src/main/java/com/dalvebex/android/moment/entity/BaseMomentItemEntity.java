/*
 * Base type for every row in the moment list; showType tells the kinds of row apart and defaults
 * to a moment row.
 */
package com.dalvebex.android.moment.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * 动态列表中的各项实体类均继承自该类
 */

public class BaseMomentItemEntity extends BaseEntity {
    /**
     * 1 动态，2 热门话题，3 banner，4 空态
     */
    public int showType = 1;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

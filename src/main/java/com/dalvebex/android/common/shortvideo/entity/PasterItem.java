/*
 * Holds one sticker option with a label, icon resource and id; two items count as equal when their
 * name strings match.
 */
package com.dalvebex.android.common.shortvideo.entity;

import com.talreren.network.entity.BaseEntity;

/**
 *  贴纸实体类
 */
public class PasterItem extends BaseEntity {
    public String styleName = "";
    public int iconRes;
    public int pasterId;

    public String name = "";
    public boolean isSelected = false;


    @Override
    public String[] getEqualityFields() {
        return new String[]{name};
    }

}

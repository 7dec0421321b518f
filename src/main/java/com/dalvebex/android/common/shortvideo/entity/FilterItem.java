/*
 * Holds one filter option received from the server, plus a selection flag kept locally; equality
 * compares name alone.
 */
package com.dalvebex.android.common.shortvideo.entity;

import com.google.gson.annotations.SerializedName;
import com.talreren.network.entity.BaseEntity;

/**
 * 滤镜实体类
 */
public class FilterItem extends BaseEntity {
    public String styleName = "";
    public String iconURL = "";
    public boolean isSelected = false;
    /**
     * Gson reads the JSON key zipURL into this field, so name holds that value, not a display
     * name.
     */
    @SerializedName("zipURL")
    public String name = "";

    @Override
    public String[] getEqualityFields() {
        return new String[]{name};
    }

}

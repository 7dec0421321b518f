/*
 * Topic id, image and name, plus an isChecked flag that starts false; getEqualityFields returns an
 * empty array.
 */
package com.dalvebex.android.moment.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * 热门话题
 */

public class HotTopicEntity extends BaseEntity {
    public long topicID;
    public String topicImg;
    public String topicName;
    public boolean isChecked = false;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

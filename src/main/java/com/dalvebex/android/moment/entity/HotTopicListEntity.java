/*
 * A moment-list row that carries a list of topics; the constructor sets it to type 2, the
 * hot-topic row.
 */
package com.dalvebex.android.moment.entity;

import java.util.ArrayList;

public class HotTopicListEntity extends BaseMomentItemEntity {
    public HotTopicListEntity() {
        showType = 2;
    }

    public ArrayList<TopicEntity> list;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

/*
 * Deprecated paged-list wrapper holding a count, the items, a has-more flag and an optional header
 * title.
 */
package com.dalvebex.android.common.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.ArrayList;

@Deprecated
public class ResultEntity<T> extends BaseEntity {

    /**
     * 返回数量
     */
    public int count;

    /**
     * Null when the response has no list.
     */
    public ArrayList<T> list;

    public boolean hasNext;

    /**
     * 头部标题
     */
    public String specialTitle;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

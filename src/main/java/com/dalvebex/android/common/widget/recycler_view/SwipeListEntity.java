/*
 * One page of a list response: its items, a count, and a hasNext flag that stays true unless set.
 */
package com.dalvebex.android.common.widget.recycler_view;

import com.talreren.network.entity.BaseEntity;

import java.util.ArrayList;

/**
 * Swipe分页List
 *
 */
@Deprecated
public class SwipeListEntity<T> extends BaseEntity {

    public ArrayList<T> list;
    public int count;
    public boolean hasNext = true;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

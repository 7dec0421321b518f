/*
 * Deprecated paged-list wrapper of items plus a has-more flag.
 */
package com.dalvebex.android.common.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.ArrayList;

@Deprecated
public class SwipeListEntity<T> extends BaseEntity {

    /**
     * Starts true, so paging continues unless the response sets it false.
     */
    public boolean hasNext = true;

    public ArrayList<T> list;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

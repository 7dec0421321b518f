/*
 * Holds only a view type, for choosing a nearby-list row layout.
 */
package com.dalvebex.android.common.entity;

import com.talreren.network.entity.BaseEntity;

public class NearByEntity extends BaseEntity {
    public int viewType;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

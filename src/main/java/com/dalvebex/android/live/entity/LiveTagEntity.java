/*
 * Describes a tab with an id, a name and a background color string; its equality fields are an
 * empty array.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

public class LiveTagEntity extends BaseEntity {
    /*tab id*/
    public int id;

    public String name;

    public String backgroundColor;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

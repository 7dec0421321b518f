/*
 * Wraps a list of micer strings; its equality fields are an empty array.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.ArrayList;

public class MicersEntity extends BaseEntity {
    public ArrayList<String> micers;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

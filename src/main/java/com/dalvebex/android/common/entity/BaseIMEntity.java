/*
 * Holds an IM payload as a numeric type plus a raw data string, and has no equality fields.
 */
package com.dalvebex.android.common.entity;

import com.talreren.network.entity.BaseEntity;

public class BaseIMEntity extends BaseEntity {

    public int type;

    public String data;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

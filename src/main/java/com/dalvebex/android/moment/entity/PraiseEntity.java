/*
 * One praise record, holding who gave it and when; equality is decided by its praise id alone.
 */
package com.dalvebex.android.moment.entity;

import com.talreren.network.entity.BaseEntity;

public class PraiseEntity extends BaseEntity {
    public long praiseID;
    public long likeTime;
    public UserBaseInfo liker;

    @Override
    public String[] getEqualityFields() {
        return new String[]{String.valueOf(praiseID)};
    }
}

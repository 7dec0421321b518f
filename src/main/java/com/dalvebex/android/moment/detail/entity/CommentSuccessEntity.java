/*
 * Response body holding one comment id; getEqualityFields returns an empty array.
 */
package com.dalvebex.android.moment.detail.entity;

import com.talreren.network.entity.BaseEntity;

public class CommentSuccessEntity extends BaseEntity {
    public long commentID;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}

/*
 * Holds one user decoration, identified by its numeric decorateId and carrying an optional display
 * name.
 */
package com.dalvebex.android.common.decoration;

import com.google.gson.annotations.Expose;
import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserDecorationItem extends BaseEntity {
    @Expose
    public int decorateId;// 装饰ID

    /**
     * 装饰名称
     */
    @Nullable
    public String decorateName;

    @Override
    @NotNull
    public String[] getEqualityFields() {
        // Identity rests only on decorateId; the name plays no part.
        return new String[]{String.valueOf(decorateId)};
    }

    public final int getDecorateId() {
        return decorateId;
    }

}

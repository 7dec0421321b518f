/*
 * Wrapper for the banner list response, carrying the banners in its list field.
 */
package com.dalvebex.android.common.banner;

import com.talreren.network.entity.BaseEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NewBannerEntityList extends BaseEntity {

    @NotNull public List<NewBannerEntity> list;

    @Override
    @Nullable
    public String[] getEqualityFields() {
        // Returns null, so no field is offered for equality.
        return null;
    }

    public final @NotNull List<NewBannerEntity> getList() {
        return this.list;
    }

}

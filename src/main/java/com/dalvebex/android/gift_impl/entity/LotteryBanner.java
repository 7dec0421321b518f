/*
 * Describes a lottery banner with an image URL and a link URL, both nullable; the link has a
 * setter, while the picture is read only through its getter or the public field.
 */
package com.dalvebex.android.gift_impl.entity;

import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.Nullable;

public final class LotteryBanner extends BaseEntity {

    public final void setLinkUrl(@Nullable String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Nullable
    public final String getLinkUrl() {
        return this.linkUrl;
    }

    @Nullable
    public final String getPicUrl() {
        return this.picUrl;
    }

    @Override
    @Nullable
    public String[] getEqualityFields() {
        return null;
    }

    @Nullable
    public String picUrl;
    @Nullable
    public String linkUrl;
}

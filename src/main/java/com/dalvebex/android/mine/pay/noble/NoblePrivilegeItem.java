/*
 * Extends the privilege entity with a subtitle that defaults to an empty string and an optional
 * link url that may be null; the equality fields are inherited.
 */
package com.dalvebex.android.mine.pay.noble;

import com.dalvebex.android.mine.pay.entity.PrivilegeItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description: 贵族权益
 */
public final class NoblePrivilegeItem extends PrivilegeItem {
    @NotNull
    public String subTitle = "";
    @Nullable
    public String linkUrl;

    @NotNull
    public final String getSubTitle() {
        return subTitle;
    }
}

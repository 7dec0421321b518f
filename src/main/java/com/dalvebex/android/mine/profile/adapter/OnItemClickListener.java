/*
 * Callbacks a profile list row raises: a click on an item, a text change whose content may be
 * null, and a reset.
 */
package com.dalvebex.android.mine.profile.adapter;

import com.dalvebex.android.mine.profile.entity.ProfileItemInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OnItemClickListener {

    void onItemClicked(int position, @NotNull ProfileItemInfo item);

    void onItemTextChanged(int position, @Nullable String content);

    void onReset();
}

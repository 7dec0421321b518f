/*
 * Callback for profile-item editing: a tapped item with its position, a value change keyed by item
 * id where the value may be null, and cancellation.
 */
package com.dalvebex.android.live.hn_room.dialog.edit_profile.adapter;

import com.dalvebex.android.live.hn_room.dialog.edit_profile.entity.ProfileItemInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OnItemClickListener {
    void onProfileItemClick(int position, @NotNull ProfileItemInfo school);
    void onProfileItemValueChanged(int id, @Nullable String value);

    void onEditCancelled();
}

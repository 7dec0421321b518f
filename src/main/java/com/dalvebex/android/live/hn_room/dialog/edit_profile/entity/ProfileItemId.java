/*
 * Empty marker interface that declares no members or constants.
 */
package com.dalvebex.android.live.hn_room.dialog.edit_profile.entity;

public interface ProfileItemId {
}

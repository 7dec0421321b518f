/*
 * Events a header reports to its host: show, hide, click, the selected tab index, and loaded user
 * info annotated as non-null.
 */
package com.dalvebex.android.live.header;

import com.dalvebex.android.common.entity.BaseUserInfoEntity;

import org.jetbrains.annotations.NotNull;

public interface HeaderCallback {
    void onHeaderShow();

    void onHeaderHide();

    void onHeaderClick();

    void onHeaderTabSelected(int index);

    void onUserInfoLoaded(@NotNull BaseUserInfoEntity entity);
}

/*
 * Callback for a lighten dialog. All five events receive the non-null user, and the three gift
 * events also pass a Gift that may be null.
 */
package com.dalvebex.android.live.hn_room.dialog.lighten;

import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.live.entity.LiveUser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LightenDialogClickListener {
    void onLightenUser(@NotNull LiveUser user);
    void onLightenGift(@NotNull LiveUser user, @Nullable Gift gift);
    void onLightenCancel(@NotNull LiveUser user);
    void onLightenGiftSent(@NotNull LiveUser user, @Nullable Gift gift);
    void onLightenGiftRefused(@NotNull LiveUser user, @Nullable Gift gift);
}

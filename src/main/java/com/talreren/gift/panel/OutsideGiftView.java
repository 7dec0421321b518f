/*
 * Views outside the panel are told when the current gift changes, possibly to null.
 */
package com.talreren.gift.panel;

import com.talreren.gift.IGift;

import org.jetbrains.annotations.Nullable;

public interface OutsideGiftView {

    /**
     * 切换礼物的回调
     */
    void onGiftChanged(@Nullable IGift gift);

}

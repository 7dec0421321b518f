/*
 * Receives the chosen grid position and gift; the gift is declared non-null.
 */
package com.talreren.gift.panel;

import com.talreren.gift.IGift;

import org.jetbrains.annotations.NotNull;

public interface OnGiftSelectedListener<G extends IGift> {

    void onGiftSelected(int position, @NotNull G gift);

}

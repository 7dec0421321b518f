/*
 * Click callbacks for a noble product item, one for the buy action and one for the item itself.
 */
package com.dalvebex.android.mine.pay.noble;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 贵族相关Listener
 */
public interface NobleProductListener {
    void onBuyClick(@NotNull NobleProductItem nobleListItem);

    void onItemClick(@NotNull NobleProductItem nobleListItem);
}

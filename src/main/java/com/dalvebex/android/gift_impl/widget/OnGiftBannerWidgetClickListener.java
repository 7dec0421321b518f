/*
 * Callback for a tap on a gift banner, receiving that banner's effect params.
 */
package com.dalvebex.android.gift_impl.widget;

import com.dalvebex.android.gift_impl.queue.GiftEffectParams;

public interface OnGiftBannerWidgetClickListener {

    /**
     * 横幅的点击回调，由GiftBannerWidget触发
     */
    void onGiftBannerClick(GiftEffectParams giftEffectParams);
}

/*
 * Defines a handler outside the internal banner that can take over a banner: it exposes an
 * optional widget, reports whether it can show and whether it is playing, and can hide.
 */
package com.dalvebex.android.gift_impl.queue;

import com.dalvebex.android.gift_impl.widget.SvgaBannerWidget;

import org.jetbrains.annotations.Nullable;

/**
 * 插队且不重复播放的飞屏，交给“外部飞屏”处理，不展示“内部飞屏”
 *
 */
public interface OutsideMarqueeInterceptor {
    @Nullable
    SvgaBannerWidget getBannerWidget();

    /**
     * @return true 成功拦截外部飞屏
     */
    boolean canShow();

    boolean isPlaying();

    void hide();

}

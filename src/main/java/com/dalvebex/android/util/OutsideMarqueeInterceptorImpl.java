package com.dalvebex.android.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvebex.android.gift_impl.queue.OutsideMarqueeInterceptor;
import com.dalvebex.android.gift_impl.widget.SvgaBannerWidget;
import com.talreren.base.ActivityManager;

/**
 * Shows the outside marquee (IM type 62) as a top banner over the screen in front, outside the live
 * rooms (which play it in their own effect layout). No screen in front intercepts the marquee.
 */
public class OutsideMarqueeInterceptorImpl implements OutsideMarqueeInterceptor {

    public SvgaBannerWidget bannerWidget;

    @Override
    public SvgaBannerWidget getBannerWidget() {
        Activity activity = ActivityManager.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        hide();
        bannerWidget = (SvgaBannerWidget) View.inflate(activity, com.dalvebex.android.gift_impl.R.layout.layout_gift_svga_banner_widget, null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(bannerWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return bannerWidget;
    }

    @Override
    public boolean canShow() {
        Activity activity = ActivityManager.getInstance().getTopActivity();
        return activity == null || activity.isFinishing();
    }

    @Override
    public boolean isPlaying() {
        return bannerWidget != null;
    }

    @Override
    public void hide() {
        if (bannerWidget != null && bannerWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerWidget.getParent()).removeView(bannerWidget);
        }
        bannerWidget = null;
    }
}

/*
 * Banner view that plays one gift effect. play takes the text from the order id, shows the badge
 * for offline effects, slides the banner in from one width to its right, and slides it back out
 * after a delay that grows with text length. A runnable posted 1.5 s after play turns the title
 * into a repeating marquee. Detaching removes that runnable and the click listener. The computed
 * run time is kept in duration for the EffectUnit caller, and a click passes the current
 * parameters to the listener.
 */
package com.dalvebex.android.gift_impl.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvebex.android.gift_impl.R;
import com.dalvebex.android.gift_impl.queue.EffectUnitAnimationListener;
import com.dalvebex.android.gift_impl.queue.GiftEffectParams;

public class BigGiftBannerWidget extends ConstraintLayout implements View.OnClickListener, EffectUnit {
    public TextView titleView;
    public View badgeView;
    public OnGiftBannerWidgetClickListener clickListener;
    /**
     * Parameters of the effect now showing. play replaces them even when it returns early, and
     * onClick hands them to the listener.
     */
    public GiftEffectParams effectParams;

    public AnimationSet animationSet;
    public Animation inAnimation;
    public Animation outAnimation;
    /**
     * Total run time in ms, set by play as the out animation's start offset plus its length.
     */
    public long duration;
    public Runnable marqueeRunnable;

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onGiftBannerClick(effectParams);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 重置滚动
        clickListener = null;
        // Drops a marquee start that has not run yet, so it does not touch the title after
        // detachment.
        removeCallbacks(marqueeRunnable);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setHeaderHeight(int headerHeight) {

    }

    public void setOnGiftBannerWidgetClickListener(OnGiftBannerWidgetClickListener onGiftBannerWidgetClickListener) {
        clickListener = onGiftBannerWidgetClickListener;
    }

    /**
     * 开始播放动画
     */
    @Override
    public void play(EffectListener effectListener, GiftEffectParams bannerParams) {
        this.effectParams = bannerParams;
        // When the order id is null, play stops after setting the background. No animation starts,
        // and duration keeps its previous value.
        String bannerText = bannerParams.orderId;
        this.setBackgroundResource(R.drawable.default_drawable);
        if (bannerText == null) {
            return;
        }
        // GONE hides the badge and also collapses the space it takes.
        badgeView.setVisibility(bannerParams.isOffline ? View.VISIBLE : View.GONE);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setText(bannerText);
        // The ellipsize mode is cleared now and set to MARQUEE by the delayed runnable below.
        titleView.setEllipsize(null);

        // Marquee scrolling needs single line, selected state and focusability set together; a
        // repeat limit of -1 repeats it without end.
        marqueeRunnable = new Runnable() {
            @Override
            public void run() {
                titleView.setSingleLine(true);
                titleView.setSelected(true);
                titleView.setFocusable(true);
                titleView.setFocusableInTouchMode(true);
                titleView.setMarqueeRepeatLimit(-1);
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
        };
        postDelayed(marqueeRunnable, 1500);

        // With shareInterpolator false, each child keeps its own interpolator. Both children are
        // timed from the start of the set, so the out animation waits only for its own start
        // offset.
        animationSet = new AnimationSet(false);
        // Moves from one own width to the right back to the resting place over 2000 ms.
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inAnimation.setDuration(2000);

        animationSet.addAnimation(inAnimation);

        outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        outAnimation.setDuration(2000);
        // Example: a 20-character online text gives (6500 + 2000) * 2.5 = 21250 ms before sliding
        // out.
        outAnimation.setStartOffset(calculateStartOffset(bannerText, bannerParams.isOffline));
        animationSet.addAnimation(outAnimation);

        // For the example above, 21250 + 2000 = 23250 ms.
        duration = outAnimation.getStartOffset() + outAnimation.getDuration();
        setVisibility(View.VISIBLE);
        EffectUnitAnimationListener.attach(this, animationSet);
        startAnimation(animationSet);
    }

    // 根据字符串长度算出一个动画延时
    public final long calculateStartOffset(CharSequence text, boolean isOffline) {
        // The base is 6500 ms plus the in-animation length, so inAnimation must exist before this
        // is called.
        long duration = 6500 + inAnimation.getDuration();
        if (text != null) {
            int length = text.length();
            // Each character past 25 adds 500 ms; for example, 30 characters add 2500 ms.
            if (length > 25) {
                duration += 500 * (length - 25);
            }
        }
        // Offline effects stretch the delay three times and others 2.5 times; the product is
        // truncated to a long.
        return (long) (duration * (isOffline ? 3f : 2.5f));
    }

    @Override
    public GiftEffectParams getGiftEffectParams() {
        return effectParams;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getUnitType() {
        // Type code 2 for this banner; GiftBannerWidget reports 1.
        return 2;
    }

    protected BigGiftBannerWidget() {
        super(null);
    }

    public static TextView getTitleView(BigGiftBannerWidget widget) {
        return widget.titleView;
    }
}

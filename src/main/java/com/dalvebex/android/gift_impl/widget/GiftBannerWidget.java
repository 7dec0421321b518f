/*
 * Gift banner that plays one effect. play picks the text and images by gift.effect, shows the
 * badge for offline effects, slides in from its right over 500 ms and slides back out after a
 * delay scaled by text length. Views are bound in onFinishInflate, so play must come after
 * inflation. A runnable posted 1.5 s after play turns the title into a repeating marquee, and
 * detaching removes it and the click listener. The computed duration is exposed to the EffectUnit
 * caller.
 */
package com.dalvebex.android.gift_impl.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.gift_impl.R;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.gift_impl.queue.EffectUnitAnimationListener;
import com.dalvebex.android.gift_impl.queue.GiftEffectParams;
import com.talreren.base.util.DensityUtils;

/**
 * 礼物框
 */
public class GiftBannerWidget extends FrameLayout implements View.OnClickListener, EffectUnit {
    public ImageView iconView;
    public TextView titleView;
    public TextView badgeView;
    public long duration;
    public OnGiftBannerWidgetClickListener clickListener;
    /**
     * Parameters of the effect now showing, passed to the click listener on click.
     */
    public GiftEffectParams effectParams;

    public AnimationSet animationSet;
    public Animation inAnimation;
    public Animation outAnimation;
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
        // Drops a marquee start that has not run yet, so it does not act on a detached view.
        removeCallbacks(marqueeRunnable);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binds children by id; until this runs, these fields are null.
        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_title);
        badgeView = findViewById(R.id.tv_badge);
    }

    public void setOnGiftBannerWidgetClickListener(OnGiftBannerWidgetClickListener onGiftBannerWidgetClickListener) {
        this.clickListener = onGiftBannerWidgetClickListener;
    }

    /**
     * 开始播放动画
     */
    @Override
    public void play(EffectListener effectListener, GiftEffectParams params) {
        effectParams = params;
        String bannerText = null;
        Gift gift = params.gift;
        // Only codes -1, 6 and 100 produce text. Any other code leaves bannerText null, and play
        // returns early without animating.
        switch (gift.effect) {
            case -1:
                bannerText = gift.name;
                iconView.setImageResource(R.drawable.default_drawable);
                break;
            case 6:
                // gift.name is used as a format pattern, with the sender name as its one argument.
                bannerText = String.format(gift.name, params.senderName);
                iconView.setImageResource(R.drawable.default_drawable);
                badgeView.setBackgroundResource(R.drawable.default_drawable);
                break;
            case 100:
                bannerText = params.orderId;
                iconView.setImageResource(R.drawable.default_drawable);
                badgeView.setBackgroundResource(R.drawable.default_drawable);
                // The title's parent must use LinearLayout params, or this cast throws. The 35 dp
                // margin stays on the view for later plays, since no branch resets it.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dpToPx(BaseApplication.getAppContext(), 35.0f);
                break;
            default:
                break;
        }
        // Reached for unknown codes, or when the name (-1) or order id (100) is null. effectParams
        // is already replaced, but duration keeps its old value.
        if (bannerText == null) {
            return;
        }
        badgeView.setVisibility(params.isOffline ? View.VISIBLE : View.GONE);
        // Code -1 takes its color from a color resource; every other code uses opaque white.
        titleView.setTextColor(params.gift.effect == -1 ? ContextCompat.getColor(getContext(), R.color.color_8b76f9) : 0xFFFFFFFF);
        titleView.setText(bannerText);
        titleView.setEllipsize(null);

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
        // The marquee starts 1500 ms after play, after the 500 ms slide-in has ended.
        postDelayed(marqueeRunnable, 1500);

        // Both children are timed from the set's start; the out animation waits for its start
        // offset.
        animationSet = new AnimationSet(false);
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inAnimation.setDuration(500);

        animationSet.addAnimation(inAnimation);

        outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        outAnimation.setDuration(500);
        // Example: 40 characters online gives (6500 + 500 + 500 * 15) * 2.5 = 36250 ms.
        outAnimation.setStartOffset(calculateStartOffset(bannerText, params.isOffline));
        animationSet.addAnimation(outAnimation);

        // For the example above, 36250 + 500 = 36750 ms.
        duration = outAnimation.getStartOffset() + outAnimation.getDuration();
        setVisibility(View.VISIBLE);
        EffectUnitAnimationListener.attach(this, animationSet);
        startAnimation(animationSet);
    }

    // 根据字符串长度算出一个动画延时
    public final long calculateStartOffset(CharSequence text, boolean isOffline) {
        // The base is 6500 ms plus the 500 ms slide-in, so inAnimation must exist first.
        long duration = 6500 + inAnimation.getDuration();
        if (text != null) {
            int length = text.length();
            if (length > 25) {
                duration += 500 * (length - 25);
            }
        }
        // Offline effects stretch the delay three times and others 2.5 times, truncated to a long.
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
        // Type code 1 for this banner; BigGiftBannerWidget reports 2.
        return 1;
    }

    protected GiftBannerWidget() {
        super(null);
    }

    /**
     * Constructor the layout inflater uses when this view is declared in XML.
     */
    public GiftBannerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static TextView getTitleView(GiftBannerWidget widget) {
        return widget.titleView;
    }
}

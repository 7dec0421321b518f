/*
 * Notice banner that drops in from above, scrolls its marquee text, then slides back up and hides
 * itself. onFinishInflate finds the child views and builds one AnimationSet holding both the
 * slide-in and the slide-out. showMessageTimes sets the text and delays the slide-out by the
 * scroll time multiplied by the repeat count. It then posts a runnable that shows the view and
 * runs the set. hideRunnable holds whichever runnable was posted last, so a new message or a
 * detach cancels it before it runs.
 */
package com.dalvebex.android.live.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.widget.MarqueeTextView;
import com.dalvebex.android.live.R;
import com.talreren.base.util.DensityUtils;

import me.yintaibing.universaldrawable.UniversalDrawableFactory;

public class RoomManagerLayout extends FrameLayout {

    public View contentLayout;
    public ImageView iconView;
    public MarqueeTextView contentText;
    /**
     * Last runnable posted by showMessageTimes; null until the first message.
     */
    public Runnable hideRunnable;
    public AnimationSet animationSet;
    public Animation slideInAnim;
    public Animation slideOutAnim;

    public RoomManagerLayout(Context context) {
        this(context, null, 0);
    }

    public RoomManagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomManagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps a queued show or hide from running after the view has left the window.
        removeCallbacks(hideRunnable);
    }

    @Override
    public void onFinishInflate() {
        // Runs after inflation, so the ids looked up here must be children in the inflated layout.
        super.onFinishInflate();

        contentLayout = findViewById(R.id.layout_content);
        iconView = findViewById(R.id.iv_icon);
        contentText = findViewById(R.id.tv_live_video_room_manager_content);
        contentText.setTextColor(0xffffc159);
        contentText.setTextSpeed(DensityUtils.dp2px(BaseApplication.getAppContext(), 0.8f));
        contentText.setTextSize(DensityUtils.sp2px(BaseApplication.getAppContext(), 14.0f));
        contentText.setScroll(false);

        initAnimations();
    }

    public void setBgColor(int bgColor) {
        UniversalDrawableFactory.createStateless().colorFill(bgColor)
                .shape(2)
                .asBackground(contentLayout);
    }

    public void setIcon(String avatar) {
        ImageLoaderUtil.loadImage(iconView, avatar);
    }

    public void setTextColor(int color) {
        contentText.setTextColor(color);
    }

    public void showMessage(String message) {
        showMessageTimes(message, 1);
    }

    /**
     * A count of 0 or less is treated as 1. Any pending runnable and text animation are stopped
     * first, so back-to-back calls show only the latest message.
     */
    public void showMessageTimes(String message, int times) {
        if (times <= 0) {
            times = 1;
        }
        removeCallbacks(hideRunnable);
        contentText.clearAnimation();
        contentText.setSelected(false);
        contentText.setScroll(false);
        if (!TextUtils.isEmpty(message)) {
            contentText.setText(message);
            // The set starts both children together, so this offset, in milliseconds, is when the
            // slide-out begins. If one scroll takes 4000 and times is 2, the slide-out starts 8000
            // ms after the slide-in does.
            slideOutAnim.setStartOffset(contentText.getOnceScrollTime() * times);
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                    contentLayout.startAnimation(animationSet);
                }
            };
            post(hideRunnable);
        } else {
            // An empty or null message hides the banner on a later pass of the message queue
            // instead of showing anything.
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            };
            post(hideRunnable);
        }
    }

    public final void initAnimations() {
        // false gives each child animation its own interpolator rather than a shared one.
        animationSet = new AnimationSet(false);

        // Moves from one own height above down to rest. Fill is kept so the banner stays in place
        // while the text scrolls.
        slideInAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        slideInAnim.setDuration(300);
        slideInAnim.setFillEnabled(true);
        slideInAnim.setFillAfter(true);
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The text starts scrolling only once the banner has finished sliding in.
                contentText.startScroll(0, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        animationSet.addAnimation(slideInAnim);

        // Moves from rest up by its own height. No fill is set because the end listener hides the
        // view.
        slideOutAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation
                .RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation
                .RELATIVE_TO_SELF, -1.0f);
        slideOutAnim.setDuration(300);
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                contentText.setScroll(false);
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        animationSet.addAnimation(slideOutAnim);
    }

}

/*
 * Shows a looping loading strip: two copies of one image slide left together, the first from 0 to
 * minus the view width and the second from the width to 0, each over animDuration with infinite
 * restarts. The animation set is built lazily once the view has a width and is started from
 * construction, attachment and becoming visible. Hiding either pauses it or cancels and discards
 * it depending on pauseWhenHidden, and detaching always discards it.
 */
package com.dalvebex.android.live.live_views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.live.R;

/**
 * 左右滑动效果的加载View
 */
public class LiveLoadingView extends FrameLayout {

    public AnimatorSet animatorSet;
    public View currentView;
    public View nextView;
    /**
     * Read as each animator is created, so changing it affects only sets built afterwards.
     */
    public long animDuration = 5000;
    /**
     * When true, hiding pauses the set so that showing resumes it mid-slide; when false, hiding
     * discards it and showing starts over.
     */
    public boolean pauseWhenHidden = false;

    public LiveLoadingView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LiveLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    public ObjectAnimator createSlideAnimator(View target, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", from, to);
        animator.setDuration(animDuration);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    public View createLoadingImage() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setImageResource(R.drawable.xiangqin_loading_ani);
        addView(imageView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        return imageView;
    }

    public AnimatorSet createSlideAnimatorSet() {
        // The width is captured once here; if the view is later resized, the slide distance stays
        // the old one until the set is rebuilt after a cancel.
        float width = getWidth();
        final ObjectAnimator leavingAnimator = createSlideAnimator(currentView, 0, -width);
        final ObjectAnimator enteringAnimator = createSlideAnimator(nextView, width, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(leavingAnimator, enteringAnimator);
        return animatorSet;
    }

    public void addSlideViews() {
        currentView = createLoadingImage();
        nextView = createLoadingImage();
    }

    public void setupView() {
        setBackgroundResource(R.drawable.bg_xiangqin_videoloading);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addSlideViews();
        startWhenReady();
    }

    public void startWhenReady() {
        // Width is 0 before layout, so the start is posted to run after measuring. If width is
        // still 0 then, nothing starts and the next show tries again.
        if (getWidth() > 0) {
            startAnimation();
        } else {
            post(() -> {
                if (getWidth() > 0) {
                    startAnimation();
                }
            });
        }
    }

    /**
     * A set that is already running is left alone; only a paused one is resumed, and only when
     * pauseWhenHidden allows it.
     */
    public final void startAnimation() {
        if (animatorSet == null) {
            animatorSet = createSlideAnimatorSet();
        }
        if (!animatorSet.isStarted()) {
            animatorSet.start();
        } else if (animatorSet.isPaused() && pauseWhenHidden) {
            animatorSet.resume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startWhenReady();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and nulling here means the next attach builds a fresh set with the current
        // width.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startWhenReady();
        } else if (animatorSet != null) {
            if (pauseWhenHidden) {
                animatorSet.pause();
            } else {
                animatorSet.cancel();
                animatorSet = null;
            }
        }
    }
}

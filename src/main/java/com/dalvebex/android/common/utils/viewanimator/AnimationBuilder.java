package com.dalvebex.android.common.utils.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * The animations of one or more views, each property over the given key values, played together.
 */
public class AnimationBuilder {

    private final View[] views;
    private final List<ObjectAnimator> animators = new ArrayList<>();
    private long duration = 300L;
    private Interpolator interpolator;
    private int repeatMode = ValueAnimator.RESTART;
    private int repeatCount = 0;
    private AnimatorSet animatorSet;

    AnimationBuilder(View[] views) {
        this.views = views;
    }

    private AnimationBuilder property(String name, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, name, values));
        }
        return this;
    }

    public AnimationBuilder translationY(float... y) {
        return property("translationY", y);
    }

    public AnimationBuilder rotation(float... rotation) {
        return property("rotation", rotation);
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /** {@link ValueAnimator#RESTART} or {@link ValueAnimator#REVERSE}. */
    public AnimationBuilder repeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    /** -1 repeats without end. */
    public AnimationBuilder repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public AnimationBuilder start() {
        List<Animator> items = new ArrayList<>();
        for (ObjectAnimator animator : animators) {
            animator.setRepeatMode(repeatMode);
            animator.setRepeatCount(repeatCount);
            items.add(animator);
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(items);
        animatorSet.setDuration(duration);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        animatorSet.start();
        return this;
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}

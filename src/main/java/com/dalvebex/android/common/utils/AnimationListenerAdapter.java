package com.dalvebex.android.common.utils;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener 的空实现，子类只重写需要的回调。
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Hides an effect view and reports the finished effect back to a BigGiftQueue once its animation
 * is over. attach works out the animation's total length, builds a listener that posts a timeout
 * task on the view for that length, and registers the listener on the animation. Whichever of
 * onAnimationEnd or the timeout fires first runs finish, and the finished flag makes any later
 * call do nothing. attach does not set the public queue, position and params fields, so the caller
 * must assign them for removeEffect to run.
 */
package com.dalvebex.android.gift_impl.queue;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.dalvebex.android.common.utils.AnimationListenerAdapter;

import java.lang.ref.WeakReference;

/**
 * 礼物动画播放完成后，回调 {@link BigGiftQueue}
 * 相当于礼物数据与渲染层的回执通信
 *
 */
public class EffectUnitAnimationListener extends AnimationListenerAdapter {

    public BigGiftQueue queue;
    public int position;
    public GiftEffectParams params;

    /**
     * Held weakly so that a pending listener does not keep the view alive; finish skips the view
     * steps once the view is collected.
     */
    public WeakReference<View> viewRef;
    public boolean finished;

    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public EffectUnitAnimationListener(View view, long duration) {
        viewRef = new WeakReference<>(view);
        // Posted as a fallback, so finish still runs after the computed duration even when no end
        // callback arrives.
        view.postDelayed(timeoutTask, duration);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        finish();
    }

    public final synchronized void finish() {
        if (!finished) {
            finished = true;
            View view = viewRef.get();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (view != null) {
                view.removeCallbacks(timeoutTask);
            }
            // Both queue and params must be set; if either is null, only the view is hidden.
            if (queue != null && params != null) {
                queue.removeEffect(position, params);
            }
        }
        timeoutTask = null;
        queue = null;
        params = null;
    }

    /**
     * 修改 view 的状态，绑定到动画结束的回调
     *
     * @param view      需要利用此 view 在动画结束后更改显示状态，并将其约束在当前生命周期
     */
    public static void attach(View view, Animation animation) {
        if (view == null) {
            return;
        }
        long duration = totalDuration(animation);
        // A zero or negative length, which includes a null animation, attaches nothing and leaves
        // the view as it is.
        if (duration <= 0) {
            return;
        }
        EffectUnitAnimationListener listener = new EffectUnitAnimationListener(view, duration);
        animation.setAnimationListener(listener);
    }

    public static long totalDuration(Animation animation) {
        if (animation == null) {
            return 0;
        }
        long result = 0;
        if (animation instanceof AnimationSet) {
            AnimationSet set = (AnimationSet) animation;
            // For example, children with (offset 0, duration 300) and (offset 200, duration 500)
            // give max(300, 700) = 700 ms.
            for (Animation subAnimation : set.getAnimations()) {
                long totalDuration = subAnimation.getStartOffset() + subAnimation.getDuration();
                result = Math.max(result, totalDuration);
            }
        } else {
            result = animation.getStartOffset() + animation.getDuration();
        }
        return result;
    }

}

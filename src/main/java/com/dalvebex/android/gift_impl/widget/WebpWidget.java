/*
 * Plays an animated WebP gift in the ImageView that the layout supplies as child 0, and tells the
 * caller when it ends. play derives a loop count and wires a WebpEffectHelper whose callback arms
 * a timed fallback on start and reports on end. The listener field is shared by the end callback
 * and FinishTask; whichever runs first reports and clears it, so the other finds it null. A setup
 * exception reports after 500 ms instead, and detaching cancels any pending fallback.
 */
package com.dalvebex.android.gift_impl.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.dalvebex.android.common.utils.CancelableTask;
import com.dalvebex.android.gift_impl.queue.GiftEffectParams;
import com.dalvebex.android.gift_impl.util.GiftUtils;
import com.dalvebex.android.gift_impl.util.QYEffectPlayListener;
import com.talreren.gift.effect.WebpEffectHelper;

public class WebpWidget extends FrameLayout implements EffectUnit {

    public EffectListener listener;

    public GiftEffectParams effectParams;

    public ImageView imageView;

    /**
     * Holds the pending fallback from scheduleFinish, or null when none is queued.
     */
    public FinishTask finishTask;

    public WebpWidget(@NonNull Context context) {
        this(context, null);
    }

    public WebpWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebpWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) getChildAt(0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending fallback so it cannot fire after detach.
        cancelFinishTask();
    }

    @Override
    public void play(EffectListener effectListener, GiftEffectParams params) {
        listener = effectListener;
        effectParams = params;
        try {
            // For example, playDuration 10 over effectDuration 3 gives 3 loops. A ratio below 1
            // still gives 1, and a zero effectDuration divides by 1.
            int playsPerLoops = Math.max((int) (params.gift.playDuration / Math.max(params.gift.effectDuration, 1)), 1);
            WebpEffectHelper helper = new WebpEffectHelper(imageView);
            helper.setSourceUrl(params.gift.androidEffect);
            helper.setLoops(playsPerLoops);
            helper.setCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationStart(Drawable drawable) {
                    super.onAnimationStart(drawable);
                    // The fallback is armed only once the animation really starts, using the
                    // per-loop duration in milliseconds.
                    long duration = GiftUtils.toMillis(params.gift.effectDuration);
                    scheduleFinish(playsPerLoops, duration);
                }

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    // The fallback is cancelled first, and listener is cleared after reporting, so
                    // a late FinishTask would not report twice.
                    cancelFinishTask();
                    if (listener != null) {
                        listener.onEffect(getUnitType(), params);
                    }
                    listener = null;
                }
            });
            helper.setListener(new QYEffectPlayListener(getUnitType()));
            imageView.setVisibility(VISIBLE);
            helper.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A setup failure reports through the captured effectListener after 500 ms; no
            // fallback was armed.
            postDelayed(() -> {
                if (effectListener != null) {
                    effectListener.onEffect(getUnitType(), params);
                }
            }, 500);
        }
    }

    @Override
    public GiftEffectParams getGiftEffectParams() {
        return effectParams;
    }

    public void updateLayout(GiftEffectParams params, int screenWidth, int screenHeight) {
        FrameLayout.LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        if (params.gift.effectPostion == 2) {
            int width = Math.min(screenWidth, screenHeight);
            lp.width = lp.height = width;
            lp.gravity = Gravity.BOTTOM;
        } else {
            lp.width = lp.height = LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
        }
        imageView.setLayoutParams(lp);
    }

    // 播放总时长后多等 1 秒，兜底通知结束
    public final void scheduleFinish(int repeatCount, long duration) {
        // For example, 3 loops of 2000 ms post the task 7000 ms ahead. A duration of 0 or less
        // arms nothing, which leaves onAnimationEnd as the only report.
        if (duration > 0) {
            finishTask = new FinishTask();
            postDelayed(finishTask, duration * repeatCount + 1000);
        }
    }

    public final void cancelFinishTask() {
        if (finishTask != null) {
            finishTask.cancel();
            removeCallbacks(finishTask);
            finishTask = null;
        }
    }

    /**
     * An inner class, so it reads and clears the widget's listener and finishTask and reports with
     * the effectParams field.
     */
    public class FinishTask extends CancelableTask {

        private FinishTask() {
        }

        @Override
        public void execute() {
            if (listener != null) {
                listener.onEffect(getUnitType(), effectParams);
                listener = null;
            }
            finishTask = null;
        }
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getUnitType() {
        // This fixed unit type is passed to every onEffect call and to QYEffectPlayListener.
        return 3;
    }

}

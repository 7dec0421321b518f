/*
 * Variant of the bar wave indicator that builds three scale animators instead of four, taking each
 * bar's start delay from the inherited startDelays array rather than a fixed table. Each animator
 * swings its bar's amplitude from 1 to 0.2 and back every second, forever, and requests a redraw
 * on every frame.
 */
package com.dalvebex.android.recommend.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class LineScalePulseOutWaveIndicator extends LineScaleWaveIndicator {
    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        ValueAnimator scaleAnim;
        for (int i = 0; i < 3; i++) {
            scaleAnim = ValueAnimator.ofFloat(1, 0.2f, 1);

            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(startDelays[i]);
            final int index = i;
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    amplitudes[index] = (float) animation.getAnimatedValue();
                    postInvalidateAnchor();
                }
            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }
}

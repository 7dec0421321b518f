/*
 * Plays a flying red packet animation inside a ConstraintLayout. An image is added at the bottom
 * right, curves to the centre, grows, then curves to the top right while fading, and is removed.
 * The static animating flag is set when a run starts and cleared only when the last move ends, so
 * calls made during a run return without effect. Each stage starts from the end listener of the
 * stage before it, which keeps the chain in order.
 */
package com.dalvebex.android.live.red_packet.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvebex.android.live.R;
import com.dalvebex.android.live.widget.bezier.BezierEvaluator;
import com.talreren.base.util.DensityUtils;

/**
 * Description : 红包工具类
 */
public class RedPacketUtils {
    /**
     * Shared across all containers. A run in one container blocks starting another anywhere until
     * it finishes.
     */
    public static boolean animating;

    /**
     * Returns the value just stored, which is always its argument.
     */
    public static boolean setAnimating(boolean animating) {
        RedPacketUtils.animating = animating;
        return RedPacketUtils.animating;
    }

    public static void showRedPacketAnimation(final Context context, final ViewGroup container) {
        // A null container or a run already in progress ends the call with no change.
        if (container == null || animating) {
            return;
        }
        // Only a ConstraintLayout is accepted, because the image is added with
        // ConstraintLayout.LayoutParams anchored to the parent.
        if (!(container instanceof ConstraintLayout)) {
            return;
        }
        // Set before any view work, so a second call during this run returns early.
        animating = true;


        // Both sizes are converted from dp. edgeSize serves as a margin and offset, and imgSize is
        // used only to shift the start point left of the right edge.
        int edgeSize = DensityUtils.dp2px(context, 21);
        int imgSize = DensityUtils.dp2px(context, 106);
        // Read once, now. Every path point below is derived from these two values, so a container
        // not yet laid out gives points near or below zero.
        final int width = container.getWidth();
        final int height = container.getHeight();
        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.img_hongbao_animation);
        // Starts at 60% scale. The scale stage later grows it from this same value to full size.
        imageView.setScaleX(0.6f);
        imageView.setScaleY(0.6f);

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        // These anchors only give the image its first spot. The setX and setY calls in the updates
        // then place it by coordinates within the container.
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

        container.addView(imageView, layoutParams);

        // 从右下角沿贝塞尔曲线移动到容器中央
        Point startValue = new Point(width - edgeSize - imgSize, height - edgeSize * 2);
        Point controlValue = new Point(width / 2 - edgeSize, (int) (height * 0.75));
        Point endValue = new Point(width / 2 - edgeSize, height / 2 - edgeSize);

        // BezierEvaluator gets the control point and yields a Point between start and end, which
        // the update listener casts back.
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(controlValue), startValue, endValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    Point point = (Point) animation.getAnimatedValue();

                    if (imageView != null) {
                        imageView.setX(point.x);
                        imageView.setY(point.y);
                    }
                }
            }
        });

        // Growth and the second move start only after the first move ends, so the image scales in
        // place at the centre point.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Grows from 0.6 to 1 over 600 ms at the centre.
                ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.6f, 1f);
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (animation != null) {
                            float scaleValue = (float) animation.getAnimatedValue();
                            if (imageView != null) {
                                imageView.setScaleX(scaleValue);
                                imageView.setScaleY(scaleValue);
                            }
                        }
                    }
                });
                scaleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // 从中央飞向右上角并淡出
                        Point startValue = new Point(width / 2 - edgeSize, height / 2 - edgeSize);
                        Point controlValue = new Point(width / 2 + edgeSize, (int) (height * 0.2));
                        Point endValue = new Point(width - edgeSize, (int) (edgeSize * 2.5f));

                        ValueAnimator animator1 = ValueAnimator.ofObject(new BezierEvaluator(controlValue), startValue, endValue);
                        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (animation != null) {
                                    Point point = (Point) animation.getAnimatedValue();
                                    if (imageView != null) {
                                        imageView.setX(point.x);
                                        imageView.setY(point.y);
                                    }
                                }
                            }
                        });
                        animator1.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The move takes 200 ms delay plus 800 ms, and the fade takes 400
                                // ms plus 600 ms. Both end 1000 ms after scaling finishes, so the
                                // image is about fully faded when it is removed here.
                                if (imageView != null && container != null) {
                                    container.removeView(imageView);
                                }
                                // Only this callback clears the flag, so further calls stay
                                // ignored until the final move ends.
                                setAnimating(false);
                            }
                        });

                        animator1.setInterpolator(new AccelerateInterpolator());
                        animator1.setStartDelay(200);
                        animator1.setDuration(800);
                        animator1.start();

                        // Fades from opaque to clear. It starts 200 ms after the final move does,
                        // so it overlaps the later part of that move.
                        final ValueAnimator alphaAnimate = ValueAnimator.ofFloat(1, 0);
                        alphaAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (animation != null) {
                                    float alphaValue = (float) animation.getAnimatedValue();
                                    if (imageView != null) {
                                        imageView.setAlpha(alphaValue);
                                    }
                                }
                            }
                        });

                        alphaAnimate.setInterpolator(new AccelerateInterpolator());
                        alphaAnimate.setStartDelay(400);
                        alphaAnimate.setDuration(600);
                        alphaAnimate.start();

                    }
                });

                scaleAnimator.setInterpolator(new AccelerateInterpolator());
                scaleAnimator.setDuration(600);
                scaleAnimator.start();

            }
        });

        // The first move takes 800 ms with acceleration. The whole run from start to removal is
        // about 800 + 600 + 1000 = 2400 ms.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(800);
        animator.start();
    }
}

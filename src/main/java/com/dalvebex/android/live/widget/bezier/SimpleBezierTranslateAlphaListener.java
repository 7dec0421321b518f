/*
 * Updates an item's position and alpha from a point animator. The item fades in proportion to its
 * remaining distance to the end point, measured on one axis.
 */
package com.dalvebex.android.live.widget.bezier;

import android.animation.ValueAnimator;
import android.graphics.Point;

/**
 * 贝塞尔动画
 */
public class SimpleBezierTranslateAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    public float maxAlpha;
    public float totalDistance;
    public BezierBean bean;
    public boolean vertical;


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final BezierBean bean1 = bean;
        if (bean1 == null) {
            return;
        }
        bean1.currentPoint = (Point) animation.getAnimatedValue();
        float remainingDistance = distance(bean1.currentPoint, bean1.endPoint, vertical);
        // For example, a totalDistance of 400, 100 left and a maxAlpha of 255 give alpha 63. When
        // no distance is left, the item is recycled.
        float progress = remainingDistance / totalDistance;
        bean1.alpha = (int) (maxAlpha * progress);
        if (progress <= 0.0f) {
            bean1.recycle();
        }
    }

    //计算终点距离
    public final float distance(Point currentPoint, Point endPoint, boolean vertical) {
        // Measures along y when vertical is true, otherwise along x.
        return Math.abs((vertical ? endPoint.y : endPoint.x) - (vertical ? currentPoint.y : currentPoint.x));
    }
}

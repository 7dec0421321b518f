/*
 * Maps animation progress to a point on a quadratic Bezier curve that runs from start to end and
 * bends toward controlPoint.
 */
package com.dalvebex.android.live.widget.bezier;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * 贝塞尔曲线估值器
 */
public class BezierEvaluator implements TypeEvaluator<Point> {
    public Point controlPoint;
    public Point resultPoint;

    public BezierEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
        resultPoint = new Point();
    }

    @Override
    public Point evaluate(float time, Point startPoint, Point endPoint) {
        int x = interpolate(time, startPoint.x, controlPoint.x, endPoint.x);
        int y = interpolate(time, startPoint.y, controlPoint.y, endPoint.y);
        // The same Point is returned on each call and overwritten by the next call.
        resultPoint.set(x, y);
        return resultPoint;
    }

    /**
     * 贝塞尔坐标计算方法
     *
     * @param time 时间参变量
     * @return 坐标
     */
    public final int interpolate(float time, int start, int control, int end) {
        // The result is truncated to int. For example, time 0.5 with 0, 100 and 0 gives 0.25*0 +
        // 0.5*100 + 0.25*0 = 50.
        return (int) ((1 - time) * (1 - time) * start + 2 * time * (1 - time) * control + time * time * end);
    }
}

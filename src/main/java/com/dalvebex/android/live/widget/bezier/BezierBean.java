/*
 * Holds the base state for one animated item drawn on a surface: path points, alpha, scale,
 * rotation, a transform matrix and up to four animators. recycle() marks the item finished,
 * cancels and drops each animator, lets the subclass free its resources and then detaches the item
 * from its controller.
 */
package com.dalvebex.android.live.widget.bezier;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * 贝塞尔曲线基类: 定义变量
 */
public abstract class BezierBean {
    /**
     * 起点
     */
    public Point startPoint;
    /**
     * 终点
     */
    public Point endPoint;
    /**
     * 当前点
     */
    public Point currentPoint;
    public int alpha;
    public float scaleX, scaleY;
    public float rotation;
    public Matrix matrix;
    public ValueAnimator scaleAnimator;
    public ValueAnimator rotateAnimator;
    public ValueAnimator alphaAnimator;
    public ValueAnimator positionAnimator;
    public BezierController controller;
    public boolean finished;

    public final void recycle() {
        // Set first, so the controller's removeBean sees the item as finished and does not call
        // recycle again.
        finished = true;
        if (positionAnimator != null) {
            positionAnimator.cancel();
            positionAnimator = null;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        releaseResources();
        if (controller != null) {
            controller.removeBean(this);
            controller = null;
        }
    }

    public abstract void releaseResources();

    public boolean isFinished() {
        return finished;
    }

    public abstract void draw(Canvas canvas, Paint paint);
}

/*
 * Draws a bitmap that moves along a quadratic Bezier curve while it fades out, grows and tilts.
 * Each draw() call advances the item by a fixed step of 20 rather than by real time, so its speed
 * follows the frame rate. When progress passes 1, the item recycles itself and stops drawing.
 */
package com.dalvebex.android.live.widget.bezier;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Random;

/**
 * 图片绘制的贝塞尔动画基类
 */
public abstract class BitmapBezierBean extends BezierBean {

    public Bitmap bitmap;

    public long duration;
    public float progress;
    public Point controlPoint;

    public Point resultPoint;
    public Random random;
    public int targetRotation;

    @Override
    public void releaseResources() {
        bitmap = null;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        final Bitmap bitmap1 = bitmap;

        if (bitmap1 == null || bitmap1.isRecycled()) {
            return;
        }

        // Fixed step per frame; with a duration of 2000, the path takes 100 frames.
        final int deltaTime = 20;
        //计算当前坐标进度
        Point point = computePoint(deltaTime, startPoint, endPoint);
        if (point == null) {
            return;
        }
        final Matrix matrix1 = this.matrix;

        final int
                currentX = point.x,
                currentY = point.y,
                pivotX = bitmap1.getWidth() / 2,
                pivotY = bitmap1.getHeight() / 2;

        //缩放和位移
        updateScale(deltaTime);
        // Scales about the bitmap centre, moves that centre onto the curve point, then rotates
        // about that point.
        matrix1.setScale(scaleX, scaleY, pivotX, pivotY);
        matrix1.postTranslate(currentX - pivotX, currentY - pivotY);

        //旋转
        updateRotation(deltaTime);
        matrix1.postRotate(rotation, currentX, currentY);

        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap1, matrix1, paint);
    }

    /**
     * 计算当前位置的坐标
     *
     * @param deltaTime 时间频率
     * @param start     起点坐标
     * @param end       终点坐标
     * @return 坐标
     */
    public Point computePoint(int deltaTime, Point start, Point end) {
        // For example, a duration of 2000 adds 0.01 per frame, and alpha at progress 0.5 is 127. A
        // duration of 0 makes progress infinite, so the item recycles on its first frame.
        progress += (deltaTime + 0F) / duration;
        if (progress > 1) {
            recycle();
            return null;
        }
        alpha = (int) (255 * (1 - progress));
        if (resultPoint == null) {
            resultPoint = new Point();
        }
        resultPoint.set(interpolate(progress, start.x, controlPoint.x, end.x), interpolate(progress, start.y,
                controlPoint.y, end.y));
        return resultPoint;
    }

    /**
     * 计算缩放系数
     *
     * @param deltaTime 时间频率
     */
    public final void updateScale(int deltaTime) {
        if (scaleX >= 1) {
            return;
        }
        // Grows by 0.3*20/200 = 0.03 per frame while below 1, so the last step can end slightly
        // above 1.
        scaleX = scaleY = 0.3F * (deltaTime + 0F) / 200L + scaleX;
    }

    /**
     * 计算旋转角度
     *
     * @param deltaTime 时间频率
     */
    public final void updateRotation(int deltaTime) {
        if (targetRotation == 0) {
            // Picks a target from -44 to 44 once. A pick of 0 is repeated on the next frame.
            targetRotation = random.nextInt(2) == 0 ? random.nextInt(45) : -random.nextInt(45);
        }
        if (rotation >= targetRotation) {
            return;
        }
        // Adds target*20/2500 per frame while rotation is below the target; for example, a target
        // of 25 adds 0.2 per frame.
        rotation += (targetRotation * (deltaTime + 0F)) / 2500L;
    }

    public final int interpolate(float time, int start, int control, int end) {
        return (int) ((1 - time) * (1 - time) * start + 2 * time * (1 - time) * control + time * time * end);
    }
}

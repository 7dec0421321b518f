/*
 * Draws every unfinished item onto a surface once per frame, paced to frameInterval and holding
 * lock for the whole frame. When a frame draws nothing, the thread waits on lock until woken, so
 * an idle surface posts no frames. The loop ends when running goes false or any exception occurs;
 * the thread then drops its surface, paint and list.
 */
package com.dalvebex.android.live.widget.bezier;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * 贝塞尔动画绘制线程
 */
public class BezierDrawThread extends Thread {
    public boolean running;
    public boolean finished;
    public SurfaceHolder surfaceHolder;
    public Paint paint;
    public long frameInterval;
    public List<BezierBean> beans;
    public Object lock;
    public boolean waiting;


    /**
     * running must already be true before start(), because run() takes its first value from here.
     */
    public final boolean canStart() {
        return !isStopped() && surfaceHolder != null && beans != null;
    }

    public boolean isStopped() {
        return !running || finished;
    }


    public void stopDrawing() {
        running = false;
    }


    @Override
    public void run() {
        boolean emptyDraw;
        long start, during, sleep;
        running = canStart();
        Paint paint = this.paint;
        while (running) {
            synchronized (lock) {
                try {
                    emptyDraw = true;
                    start = SystemClock.uptimeMillis();
                    Canvas canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        //每次静置新状态
                        clearCanvas(canvas);
                        //绘制图形
                        for (BezierBean bean : beans) {
                            if (bean.isFinished()) {
                                continue;
                            }
                            bean.draw(canvas, paint);
                            emptyDraw = false;
                        }
                        if (emptyDraw) {

                            clearCanvas(canvas);
                        }
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                    during = SystemClock.uptimeMillis() - start;
                    // lock.wait releases the lock so wakeDrawThread can notify. The running check
                    // keeps a thread from waiting after stopDrawing.
                    if (emptyDraw && running) {
                        waiting = true;
                        lock.wait();
                    }
                    waiting = false;
                    // Sleeps for what is left of the frame. For example, a frameInterval of 16 and
                    // a 5 ms draw give an 11 ms sleep.
                    sleep = frameInterval - during;
                    if (sleep > 0) {
                        Thread.sleep(sleep);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    running = false;
                }
            }
        }
        finished = true;
        surfaceHolder = null;
        this.paint = null;
        beans = null;
    }


    /**
     * Drawing color 0 in CLEAR mode makes every pixel transparent.
     */
    public final void clearCanvas(Canvas canvas) {
        // We first clear canvas because we're using PorterDuff.Mode.CLEAR to clear bitmap.
        // It's more like "erasing" instead of "clearing".
        PorterDuff.Mode mode = PorterDuff.Mode.CLEAR;
        int color = 0;
        canvas.drawColor(color, mode);
    }

}

/*
 * Keeps the animated items and the drawing thread for a surface. It removes items on request and
 * stops the thread when the surface is destroyed.
 */
package com.dalvebex.android.live.widget.bezier;

import android.view.SurfaceHolder;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 贝塞尔曲线控制器
 * 对动画对象及surfaceview的进行管理
 */
public class BezierController implements SurfaceHolder.Callback {
    /**
     * 贝塞尔动画集合
     */
    public CopyOnWriteArrayList<BezierBean> beans;
    /**
     * 绘制线程
     */
    public BezierDrawThread drawThread;

    public void removeBean(BezierBean beanToRemove) {
        // Recycles an item that is still running before dropping it from the list. recycle() calls
        // back into this method with the item already marked finished.
        if (!beanToRemove.isFinished()) {
            beanToRemove.recycle();
        }
        beans.remove(beanToRemove);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (drawThread != null) {
            BezierDrawThread thread = drawThread;
            // Stops the thread first and then wakes it in case it is waiting for work, so it
            // leaves its loop; join then blocks until the thread has exited.
            thread.stopDrawing();
            wakeDrawThread();
            drawThread = null;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public final void wakeDrawThread() {
        BezierDrawThread thread = drawThread;
        if (thread != null) {
            // This lock can only be taken while the thread is waiting, which releases the lock, or
            // between frames.
            synchronized (thread.lock) {
                // Wake up the drawThread if it's waiting.
                if (thread.waiting) {
                    thread.lock.notifyAll();
                }
            }
        }
    }
}

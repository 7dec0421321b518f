/*
 * Base for custom loading animations drawn onto a host view. Subclasses supply a list of animators
 * and a draw routine. This class holds the host weakly, starts or stops all animators as a group,
 * and asks the host to redraw. initAnimators must run before applyAnimStatus has any effect, and
 * width and height read as 0 once the host is gone.
 */
package com.dalvebex.android.recommend.widget;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 实现这个类，来自定义想要的loading效果
 */
public abstract class BaseIndicatorController {

    /**
     * 使用弱引用来保证activity或fragment销毁时，不会出现内存泄露
     */
    public WeakReference<View> anchorView;
    /**
     * Null until initAnimators runs, and applyAnimStatus returns early while it is null.
     */
    public List<Animator> animators;

    public View getAnchorView() {
        return anchorView != null ? anchorView.get() : null;
    }


    /**
     * onLayout之后调用，让子类拿到 控件大小
     */
    public void initAnimators() {
        animators = createAnimators();
    }

    public abstract List<Animator> createAnimators();

    /**
     * 控制动画的开始结束
     *
     * @param animStatus 动画状态
     */
    public void applyAnimStatus(AnimStatus animStatus) {
        if (animators == null) return;
        int size = animators.size();
        for (int i = 0; i < size; i++) {
            Animator animator = animators.get(i);
            // Checking isRunning first keeps START from restarting a running animator and keeps
            // END or CANCEL away from stopped ones.
            boolean started = animator.isRunning();
            switch (animStatus) {

                case START:
                    if (!started) animator.start();
                    break;
                case END:
                    if (started) animator.end();
                    break;
                case CANCEL:
                    if (started) animator.cancel();
                    break;
            }
        }
    }

    /**
     * 最终调用 {@link View#postInvalidate()}
     */
    public void postInvalidateAnchor() {
        if (getAnchorView() != null) getAnchorView().postInvalidate();
    }

    public abstract void draw(Canvas canvas, Paint paint);//abstract 方法调用需要用的都传进去

    public enum AnimStatus {
        START,
        END,
        CANCEL
    }

    public int getHeight() {
        return getAnchorView() != null ? getAnchorView().getHeight() : 0;
    }

    public int getWidth() {
        return getAnchorView() != null ? getAnchorView().getWidth() : 0;
    }
}

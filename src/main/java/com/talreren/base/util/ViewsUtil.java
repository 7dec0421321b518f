/*
 * Small View helpers: a visibility ratio computed from a view's local visible rectangle, a typed
 * findViewById, a null-tolerant click listener setter, and a click listener that drops repeated
 * taps within one second using RxBinding's click stream.
 */
package com.talreren.base.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.IdRes;

import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ViewsUtil {

    public static int throttleInterval = 1000;

    public static class PreventMultiClicksData {
        public PreventMultiClicksData() {
            throttleInterval = getThrottleInterval();
        }
    }

    public static int getThrottleInterval() {
        return throttleInterval;
    }

    /**
     * 使用view完全显示在界面上判断View当前可视范围，不能获取到被其他view遮挡的情况。
     */
    public static boolean isFullyVisible(View view) {
        // Exact comparison works because getVisibleRatio sets the ratio to exactly 1 when the
        // visible rectangle spans the whole height.
        return getVisibleRatio(view) == 1;
    }

    /**
     * 使用view完全显示在界面上判断View当前可视范围，不能获取到被其他view遮挡的情况。
     * <p>
     * 返回值未0~1.0范围内， 1.0表示完全显示
     */
    public static float getVisibleRatio(View view) {
        if (view == null) {
            return 0;
        }

        float ratio = 0;

        //可用高度
        int availHeight = 0;

        // 获取view的高度
        int viewHeight = view.getHeight();
        if (viewHeight == 0) { // 高度为0，则返回可视范围为0
            return 0;
        }

        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);

        // Only vertical clipping counts. For a 200 px view, top 50 leaves 150 visible, giving
        // 0.75; top 0 and bottom 80 leaves 80, giving 0.4. A rectangle from 0 to 200 lands in the
        // zero branch and is corrected to 1 below.
        if (rect.top > 0) {
            //可用高度（从下方移除屏幕显示）
            availHeight = viewHeight - rect.top;
        } else if (rect.bottom <= 0 || rect.bottom >= viewHeight) {
            availHeight = 0;
        } else {
            //可用高度（从上方移除屏幕显示）
            availHeight = rect.bottom;
        }

        ratio = ((float) availHeight) / viewHeight;


        // Needed because the fully visible case falls into the bottom >= viewHeight branch above,
        // which gives zero.
        if (rect.top == 0 && rect.bottom == viewHeight) {
            ratio = 1;
        }

        return ratio;
    }

    /**
     * 强转…
     */
    public static <T> T findView(View view, @IdRes int id) {
        //noinspection unchecked
        return (T) view.findViewById(id);
    }

    /** Sets the listener when the view is there; a null listener clears it. */
    public static void setOnClickListener(View view, View.OnClickListener onClickListener) {
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * 通过 1s 的节流阀解决大部分间歇性多次点击导致的重复请求问题
     */
    public static void setThrottledClickListener(final View view, final View.OnClickListener onClickListener) {
        // Clicks pass through throttleFirst: the first tap in each one-second window reaches the
        // listener and later taps in that window are dropped. The window is fixed at one second
        // here; throttleInterval is not read.
        RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object object) {
                        // A null listener is allowed; clicks are still throttled but then ignored.
                        if (onClickListener != null) {
                            onClickListener.onClick(view);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}

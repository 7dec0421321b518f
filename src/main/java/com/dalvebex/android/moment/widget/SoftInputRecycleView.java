/*
 * A RecyclerView that feeds each of its size changes into SoftInputListenHelper and forwards the
 * resulting keyboard open or close state to an optional OnSoftInputListener.
 */
package com.dalvebex.android.moment.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.widget.soft_input_listen.SoftInputListenHelper;

/**
 * Description : 通过 RecycleView 监听 软键盘状态
 * 采取软键盘是整个界面 挤压界面机制
 */
public class SoftInputRecycleView extends RecyclerView {

    public SoftInputListenHelper softInputHelper;

    public SoftInputRecycleView(Context context) {
        super(context);
        init(context);
    }

    public SoftInputRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SoftInputRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        softInputHelper = new SoftInputListenHelper(context);
        softInputHelper.setListener(new SoftInputListenHelper.OnSoftInputListener() {
            @Override
            public void onSoftInputChanged(boolean visibled) {
                // Changes reported before setOnSoftInputListener is called are dropped.
                if (softInputListener != null) {
                    softInputListener.onSoftInputChanged(visibled);
                }
            }
        });
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The null check guards against size changes that arrive before init has created the
        // helper.
        if (softInputHelper != null) {
            softInputHelper.checkSoftInput(w, h, oldw, oldh);
        }
    }

    public void setOnSoftInputListener(OnSoftInputListener softInputListener) {
        this.softInputListener = softInputListener;
    }

    /**
     * Read at each change, so a replaced listener takes effect from the next change.
     */
    public OnSoftInputListener softInputListener;
    public interface OnSoftInputListener {
        void onSoftInputChanged(boolean visibled);
    }
}

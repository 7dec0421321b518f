/*
 * A drag-enabled list that detects the soft keyboard from its own size changes through
 * SoftInputListenHelper. When the keyboard opens and a layout was set with
 * setCurrentOperationLayout, it smoothly scrolls the inner RecyclerView so that layout's bottom
 * lines up with the list's bottom. When the keyboard closes, the layout is cleared, so it must be
 * set again before the next opening.
 */
package com.dalvebex.android.moment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.widget.soft_input_listen.SoftInputListenHelper;
import com.talreren.base.widget.recyclerview.DragRecyclerView;
import com.talreren.log.LogUtils;

public class SoftInputListenSwipeRecyclerView extends DragRecyclerView {
    public SoftInputListenHelper softInputHelper;
    /**
     * Set by the caller before the keyboard opens; cleared when it closes.
     */
    public View currentOperationLayout;

    public SoftInputListenSwipeRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public SoftInputListenSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SoftInputListenSwipeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        softInputHelper = new SoftInputListenHelper(context);
        setupSoftInputListener();
    }


    public final void setupSoftInputListener() {
        softInputHelper.setListener(new SoftInputListenHelper.OnSoftInputListener() {
            @Override
            public void onSoftInputChanged(boolean open) {
                if (currentOperationLayout == null) {
                    return;
                }
                if (open) {
                    // 软键盘弹出后滚动列表，使当前操作的布局底部对齐列表底部
                    currentOperationLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            final RecyclerView recyclerView = getRecyclerView();
                            // Checked again because the keyboard may close, clearing the field,
                            // before this runs.
                            if (currentOperationLayout != null && recyclerView != null) {
                                int recycleViewHeight = recyclerView.getHeight();
                                int bottom = currentOperationLayout.getHeight();
                                LogUtils.error("scrollDebug", "momentLayout:" + currentOperationLayout.getY() + "  ;  "
                                        + currentOperationLayout.getHeight() + "  ;  " + recycleViewHeight);
                                // For example, a list height of 800, a layout y of 600 and a
                                // layout height of 300 give -100, so the list scrolls by 100 and
                                // the layout's bottom moves from 900 to 800.
                                int momentLayoutY = recycleViewHeight - (int) currentOperationLayout.getY() - bottom;
                                int rvScrollY = -momentLayoutY;
                                LogUtils.error("scrollDebug", rvScrollY);
                                recyclerView.smoothScrollBy(0, rvScrollY);
                            }
                        }
                    });
                } else {
                    // The next opening does nothing until a layout is set again.
                    currentOperationLayout = null;
                }
            }
        });
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (softInputHelper != null) {
            // Every size change is handed to the helper, which reports keyboard state through the
            // listener set above.
            softInputHelper.checkSoftInput(w, h, oldw, oldh);
        }
    }

    public void setCurrentOperationLayout(View currentOperationLayout) {
        this.currentOperationLayout = currentOperationLayout;
    }
}

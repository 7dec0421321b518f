package com.talreren.base.widget.recyclerview.xrecylerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * XRecyclerView 的下拉刷新头，列表的第一个条目。它的高度随手指下拉变化：拉过内容高度后松手进入刷新状态。
 * Subclasses supply the content (via {@link #setContentView(View)}) and show each state.
 */
public abstract class BaseRefreshHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    public int state = STATE_NORMAL;
    /**
     * Height of the content; pulling past it arms the refresh, and refreshing keeps the header
     * this tall.
     */
    public int contentHeight;
    public ValueAnimator animator;

    public BaseRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * The content keeps its own height and sits at the bottom, so pulling reveals it from below.
     */
    public void setContentView(View content) {
        content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        contentHeight = content.getMeasuredHeight();
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        onStateChanged(state);
    }

    /**
     * Shows the state (texts, arrow, progress).
     */
    public abstract void onStateChanged(int state);

    public int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null ? 0 : lp.height;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = Math.max(height, 0);
        setLayoutParams(lp);
    }

    /**
     * Follows the finger by delta pixels while the list is at its top.
     */
    public void onMove(float delta) {
        if (getVisibleHeight() <= 0 && delta <= 0) {
            return;
        }
        setVisibleHeight(getVisibleHeight() + (int) delta);
        if (state < STATE_REFRESHING) {
            setState(getVisibleHeight() > contentHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
        }
    }

    /**
     * Called when the finger lifts. Returns true when this release starts a refresh.
     */
    public boolean releaseAction() {
        boolean start = state == STATE_RELEASE_TO_REFRESH;
        if (start) {
            setState(STATE_REFRESHING);
        }
        smoothScrollTo(state == STATE_REFRESHING ? contentHeight : 0);
        return start;
    }

    /**
     * Shows the header at full height in the refreshing state, as if pulled.
     */
    public void showRefreshing() {
        setState(STATE_REFRESHING);
        smoothScrollTo(contentHeight);
    }

    /**
     * Shows "done" briefly, then hides the header and returns to normal.
     */
    public void refreshComplete() {
        if (state != STATE_REFRESHING) {
            setState(STATE_NORMAL);
            smoothScrollTo(0);
            return;
        }
        setState(STATE_DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0);
                setState(STATE_NORMAL);
            }
        }, 200);
    }

    public void smoothScrollTo(int height) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getVisibleHeight(), height);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}

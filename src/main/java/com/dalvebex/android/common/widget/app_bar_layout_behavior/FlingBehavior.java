/*
 * Changes how an AppBarLayout reacts to nested flings by keeping one piece of state between calls.
 * onNestedPreScroll records whether the latest pre-scroll moved down. onNestedFling uses that flag
 * to flip the fling velocity when the two directions disagree. For upward flings from a
 * RecyclerView, it also picks the consumed flag itself before handing everything to the stock
 * behavior.
 */
package com.dalvebex.android.common.widget.app_bar_layout_behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class FlingBehavior extends AppBarLayout.Behavior {
    //判断上次滑动方向
    public boolean lastScrollDown;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        boolean isFling = consumed;
        //fling方向与上次滑动方向不一致时，反转速度方向
        if ((velocityY > 0 && !lastScrollDown) || (velocityY < 0 && lastScrollDown)) {
            // For example, velocityY 800 after an upward pre-scroll (lastScrollDown false) becomes
            // -800, which can then enter the RecyclerView branch below.
            velocityY = velocityY * -1;
        }

        // For an upward fling from a RecyclerView, the incoming consumed flag is replaced: it is
        // true only when getChildAdapterPosition() of the first visible child returns more than 5.
        if (target instanceof RecyclerView && velocityY < 0) {
                final RecyclerView recyclerView = (RecyclerView) target;
                final View firstChild = recyclerView.getChildAt(0);
                final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
                isFling= childAdapterPosition > 5;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, isFling);

    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Set after super has run; a dy of 0 counts as not down, so a following positive fling is
        // flipped.
        lastScrollDown = dy > 0;
    }

}

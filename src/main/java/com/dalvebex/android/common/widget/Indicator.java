/*
 * Shows a row or column of indicator ImageViews, all with the unselected background until
 * setSelectedPosition picks one. The resources, size, margin and starting count come from XML
 * through readAttributes. setCount rebuilds the views with whatever values are current.
 */
package com.dalvebex.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.common.R;

public class Indicator extends LinearLayout {

    /**
     * -1 marks an unset resource; without unselectedResId no indicator views are created.
     */
    public int selectedResId = -1;
    public int unselectedResId = -1;
    public int indicatorSize = 0;
    public int indicatorMargin = 0;

    public Indicator(@NonNull Context context) {
        this(context, null);
    }

    public Indicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Indicator(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public final void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Indicator);
        selectedResId = typedArray.getResourceId(R.styleable.Indicator_indicator_selected_res_id, -1);
        unselectedResId = typedArray.getResourceId(R.styleable.Indicator_indicator_unselected_res_id, -1);
        indicatorSize = typedArray.getDimensionPixelSize(R.styleable.Indicator_indicator_size, 0);
        indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.Indicator_indicator_margin, 0);
        int count = typedArray.getInt(R.styleable.Indicator_indicator_count, 0);
        typedArray.recycle();
        // Centres the indicators across the layout's axis.
        if (getOrientation() == VERTICAL) {
            setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            setGravity(Gravity.CENTER_VERTICAL);
        }
        setCount(count);
    }

    /**
     * Removes every child first, so a repeat call replaces the indicators instead of adding more;
     * a count of 0 or less leaves none.
     */
    public void setCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            addIndicatorView();
        }
    }

    public final void addIndicatorView() {
        if (-1 == unselectedResId) {
            return;
        }
        ImageView indicatorView = new ImageView(getContext());
        // A square of indicatorSize pixels with indicatorMargin on all four sides.
        LinearLayout.LayoutParams params = new LayoutParams(indicatorSize, indicatorSize);
        params.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
        indicatorView.setBackgroundResource(unselectedResId);
        addView(indicatorView, params);
    }

    /**
     * Positions at or beyond the child count are ignored, and a negative position matches no
     * child, so all get the unselected background. Example: with 3 children and position 1, child
     * 1 gets selectedResId and children 0 and 2 get unselectedResId.
     */
    public void setSelectedPosition(int position) {
        if (getChildCount() <= position) {
            return;
        }

        int childCount = getChildCount();
        View childAt;
        for (int i = 0; i < childCount; i++) {
            childAt = getChildAt(i);
            if (i == position) {
                childAt.setBackgroundResource(selectedResId);
            } else {
                childAt.setBackgroundResource(unselectedResId);
            }
        }
    }


}

/*
 * Lays out child label views left to right, wrapping to a new row when the next one would pass the
 * width. The labels list and the child views are appended in the same order, so a label's list
 * index equals its child index. Measuring and layout share one routine, layoutLabels, which only
 * computes the height during onMeasure and places the children during onLayout.
 */
package com.dalvebex.android.common.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talreren.base.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以增加、删除标签，相当于水平方向的一个list view
 */
public class HorizontalLabelLayout<T extends View> extends ViewGroup {

    public List<Label<T>> labels;
    public int verticalSpacing;
    public int horizontalSpacing;
    /**
     * Zero or less, the default being -1, means no row limit.
     */
    public int maxRows = -1;

    public HorizontalLabelLayout(Context context) {
        this(context, null);
    }

    public HorizontalLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalLabelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        labels = new ArrayList<>();
    }

    public void setSpacing(int h, int v) {
        horizontalSpacing = h;
        verticalSpacing = v;
        requestLayout();
    }

    public void addLabels(List<Label<T>> list) {
        // List and children are appended in the same order to keep their indexes aligned.
        labels.addAll(list);
        for (Label<T> label : list) {
            addView(label.getView());
        }
    }

    public void removeAllLabels() {
        labels.clear();
        removeAllViews();
    }

    public List<Label<T>> getLabels() {
        return labels;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutLabels(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children are measured without limits, so each label takes its natural size and
            // wrapping is decided by layoutLabels, not by the parent's width spec.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
        int parentHeight = layoutLabels(false);
        // The computed height is forced as an exact height; the width spec passes through
        // unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxRows(int rows) {
        maxRows = rows;
    }

    // 按行排列标签（fire 为 true 时才真正 layout），返回所需高度
    public final int layoutLabels(boolean fire) {
        int count = getChildCount();
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Requires MarginLayoutParams; other layout params throw ClassCastException. Width comes
        // from the screen width less this view's side margins, not from the measured width.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
        int availableWidth = DensityUtils.getScreenWidth(
                getContext()) - params.leftMargin - params.rightMargin;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = availableWidth - paddingLeft - paddingRight;
        int top = getPaddingTop();
        int left = paddingLeft;
        int rows = 0;
        int height = 0;
        int itemCount = 0;
        for (int i = 0; i < count; i++) {
            View label = getChildAt(i);
            int labelWidth = label.getMeasuredWidth();
            int labelHeight = label.getMeasuredHeight();
            // A label wraps only if its row already holds one, so a label wider than the row still
            // sits alone. With width 1080, no padding, labels 300 wide and spacing 20, the fourth
            // label starts at 960 and 1260 > 1080, so it wraps.
            if (itemCount > 0 && left + labelWidth > width) {
                rows++;
                if (maxRows > 0) {
                    // With maxRows 2, the second wrap makes rows 2 and stops, so only two rows are
                    // placed or counted and later children are never laid out.
                    if (rows >= maxRows) break;
                }
                top += height + verticalSpacing;
                left = paddingLeft;
                itemCount = 0;
                height = 0;
            }
            height = Math.max(height, labelHeight);
            if (fire)
                label.layout(left, top, Math.min(left + labelWidth, availableWidth - paddingRight), top + labelHeight);
            left += labelWidth + horizontalSpacing;
            itemCount++;
        }
        // Each row is as tall as its tallest label. For example, two rows of 40 px labels with
        // spacing 10 and no padding give top 50 and a result of 90. With no children, only the
        // vertical padding is returned.
        return top + height + getPaddingBottom();
    }
}

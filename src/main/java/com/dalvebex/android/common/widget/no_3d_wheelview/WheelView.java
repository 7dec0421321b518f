package com.dalvebex.android.common.widget.no_3d_wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvebex.android.common.widget.no_3d_wheelview.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 平面滚轮（无3D效果）
 * A flat wheel: the adapter's item views stacked in a column, the current item in the middle row,
 * scrolled by the finger or a fling and then settled on the nearest item. It stops at the first
 * and the last item.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int itemHeight;
    /** Pixels the column is moved down from the rest position of currentItem. */
    private int scrollingOffset;

    /** The item views, not attached to a window: measured, laid out and drawn by this view. */
    private final LinearLayout itemsLayout;
    /** Item number of the first child of itemsLayout. */
    private int firstItem;
    private final WheelRecycle recycle = new WheelRecycle(this);
    private final WheelScroller scroller;
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new WheelScroller(context, new WheelScroller.ScrollingListener() {
            @Override
            public void onScrollStarted() {
            }

            @Override
            public void onScroll(int distance) {
                doScroll(distance);
            }

            @Override
            public void onFinished() {
                scrollingOffset = 0;
                invalidate();
            }

            @Override
            public void onJustify() {
                if (Math.abs(scrollingOffset) > WheelScroller.MIN_DELTA_FOR_SCROLLING) {
                    scroller.startScroll(scrollingOffset, 0);
                }
            }
        });
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        itemsLayout.removeAllViews();
        recycle.clearAll();
        itemHeight = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * The wheel never wraps from its last item to its first.
     */
    public boolean isCyclic() {
        return false;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Ignored without items. An index outside the items is moved to the nearest end. The changing
     * listeners hear of every change, with the old and the new item.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        scrollingOffset = 0;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Moves the column by delta pixels. Every half item passed makes the item in the middle row
     * the current one; past the first or the last item the column moves at most one item further.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (height == 0 || count == 0) {
            return;
        }
        int steps = Math.round((float) scrollingOffset / height);
        int target = Math.max(0, Math.min(currentItem - steps, count - 1));
        int offset = scrollingOffset - (currentItem - target) * height;
        offset = Math.max(-height, Math.min(offset, height));
        setCurrentItem(target);
        scrollingOffset = offset;
        invalidate();
    }

    private int getItemHeight() {
        if (itemHeight == 0 && itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        return itemHeight != 0 ? itemHeight : getHeight() / VISIBLE_ITEMS;
    }

    /**
     * Keeps the item views of the visible rows plus one above and one below, reusing the views
     * that left them. Out-of-range rows take the adapter's empty item, or stay out if it has none.
     */
    private void rebuildItems() {
        if (viewAdapter == null) {
            return;
        }
        ItemsRange range = new ItemsRange(currentItem - VISIBLE_ITEMS / 2 - 1, VISIBLE_ITEMS + 2);
        if (itemsLayout.getChildCount() > 0) {
            firstItem = recycle.recycleItems(itemsLayout, firstItem, range);
        }
        if (itemsLayout.getChildCount() == 0) {
            firstItem = range.getFirst();
            while (firstItem <= range.getLast() && !addItemView(firstItem, false)) {
                firstItem++;
            }
        }
        while (firstItem > range.getFirst() && addItemView(firstItem - 1, true)) {
            firstItem--;
        }
        int next = firstItem + itemsLayout.getChildCount();
        while (next <= range.getLast() && addItemView(next, false)) {
            next++;
        }
    }

    private boolean addItemView(int index, boolean atTop) {
        View view;
        if (index >= 0 && index < viewAdapter.getItemsCount()) {
            view = viewAdapter.getItem(index, recycle.getCachedItem(), itemsLayout);
        } else {
            view = viewAdapter.getEmptyItem(recycle.getEmptyItem(), itemsLayout);
        }
        if (view == null) {
            return false;
        }
        itemsLayout.addView(view, atTop ? 0 : itemsLayout.getChildCount());
        return true;
    }

    private void layoutItems(int width) {
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        rebuildItems();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = itemsLayout.getMeasuredWidth();
        } else {
            layoutItems(width);
        }
        int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        rebuildItems();
        layoutItems(getWidth());
        int height = getItemHeight();
        int top = (getHeight() - height) / 2 - (currentItem - firstItem) * height + scrollingOffset;
        canvas.save();
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.handleTouchEvent(event);
    }
}

package com.talreren.base.widget.picker_view.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.talreren.base.R;
import com.talreren.base.widget.picker_view.adapter.WheelAdapter;
import com.talreren.base.widget.picker_view.listener.OnItemSelectedListener;

/**
 * 滚轮选择器：竖直滚动的一列选项，中间一行是选中项。拖动或快速滑动后停在最近的一项，并回调
 * {@link OnItemSelectedListener}. {@link #setCurrentItem(int)} moves it without a callback.
 */
public class WheelView extends View {

    /**
     * Rows shown at once; the middle one is selected.
     */
    public static final int VISIBLE_ITEMS = 7;
    public static final int SNAP_DURATION = 200;

    public WheelAdapter wheelAdapter;
    public OnItemSelectedListener onItemSelectedListener;
    public String label;
    public boolean cyclic;
    /**
     * Scroll position in items: 3.0 has item 3 in the middle, 3.5 sits between 3 and 4.
     */
    public float position;
    public int itemHeight;
    public int gravity;
    public final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Scroller scroller;
    public final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.picker_view);
        gravity = a.getInt(R.styleable.picker_view_picker_view_gravity, Gravity.CENTER);
        centerPaint.setColor(a.getColor(R.styleable.picker_view_picker_view_textColorCenter, 0xff2a2a2a));
        outerPaint.setColor(a.getColor(R.styleable.picker_view_picker_view_textColorOut, 0xffa8a8a8));
        dividerPaint.setColor(a.getColor(R.styleable.picker_view_picker_view_dividerColor, 0xffd5d5d5));
        float textSize = a.getDimension(R.styleable.picker_view_picker_view_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        a.recycle();
        setTextSizePx(textSize);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                position = clamp(position + distanceY / itemHeight);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int max = cyclic ? Integer.MAX_VALUE / 2 : (getItemsCount() - 1) * itemHeight;
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                scroller.fling(0, Math.round(position * itemHeight), 0, (int) -velocityY, 0, 0, min, max);
                invalidate();
                return true;
            }
        });
    }

    /*--------------------数据----------------*/

    /**
     * Keeps the current index, moved into the new range if needed.
     */
    public void setAdapter(WheelAdapter adapter) {
        wheelAdapter = adapter;
        scroller.forceFinished(true);
        position = clamp(Math.round(position));
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return wheelAdapter;
    }

    public int getItemsCount() {
        return wheelAdapter == null ? 0 : wheelAdapter.getItemsCount();
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        position = clamp(index);
        invalidate();
    }

    /**
     * The index of the middle row, 0 for an empty wheel.
     */
    public int getCurrentItem() {
        return toIndex(Math.round(position));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Shown after the selected item, e.g. "年".
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /**
     * A cyclic wheel goes from the last item on to the first.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        position = clamp(Math.round(position));
        invalidate();
    }

    /**
     * @param size in sp
     */
    public void setTextSize(float size) {
        setTextSizePx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextSizePx(float px) {
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px);
        itemHeight = Math.max(1, Math.round(px * 2f));
    }

    /*--------------------位置换算----------------*/

    /**
     * Turns a row number into an item index: wrapped on a cyclic wheel, clamped otherwise.
     */
    public int toIndex(int row) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        if (cyclic) {
            return ((row % count) + count) % count;
        }
        return Math.max(0, Math.min(row, count - 1));
    }

    public float clamp(float pos) {
        if (cyclic) {
            return pos;
        }
        return Math.max(0, Math.min(pos, Math.max(0, getItemsCount() - 1)));
    }

    /*--------------------滚动----------------*/

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        position = clamp(scroller.getCurrY() / (float) itemHeight);
        if (scroller.isFinished()) {
            settle();
        }
        invalidate();
    }

    /**
     * Snaps to the nearest row; once there, reports the selection.
     */
    public void settle() {
        int row = Math.round(position);
        int current = Math.round(position * itemHeight);
        int target = row * itemHeight;
        if (current != target) {
            scroller.startScroll(0, current, 0, target - current, SNAP_DURATION);
        } else {
            position = row;
            if (onItemSelectedListener != null && getItemsCount() > 0) {
                onItemSelectedListener.onItemSelected(getCurrentItem());
            }
        }
        invalidate();
    }

    /*--------------------绘制----------------*/

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        for (int row = first; row <= first + VISIBLE_ITEMS + 2; row++) {
            if (!cyclic && (row < 0 || row >= count)) {
                continue;
            }
            float offset = (row - position) * itemHeight;
            boolean selected = Math.abs(offset) < itemHeight / 2f;
            Paint paint = selected ? centerPaint : outerPaint;
            String text = String.valueOf(wheelAdapter.getItem(toIndex(row)));
            if (selected && label != null) {
                text += label;
            }
            float y = centerY + offset - (paint.descent() + paint.ascent()) / 2f;
            drawText(canvas, text, y, paint);
        }
    }

    public void drawText(Canvas canvas, String text, float y, Paint paint) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(text, getPaddingLeft(), y, paint);
        } else if (horizontal == Gravity.RIGHT) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, getWidth() - getPaddingRight(), y, paint);
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
    }
}

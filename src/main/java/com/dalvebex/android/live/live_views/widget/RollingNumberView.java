/*
 * Shows a non-negative integer as a row of RollingNumber columns, most significant first.
 * updateValue resizes the column list, sets each column's target, then restarts a RollingThread.
 * That thread advances every unsettled column about every 10 ms and calls postInvalidate, so
 * onDraw repaints on the UI thread. Synchronizing on the view guards the column list shared by
 * both threads. The constructor leaves textPaint and numbers null, so they must be assigned before
 * sizing, measuring, drawing or updating.
 */
package com.dalvebex.android.live.live_views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class RollingNumberView extends View {
    public int value = -1;
    public float digitWidth, digitHeight, lowerSpace;
    public float bottomSpace, baseline;
    public Paint textPaint;
    public int step;
    public RollingThread rollingThread;
    public List<RollingNumber> numbers;

    public RollingNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping and clearing under the view lock keeps the roller from iterating a list that is
        // being emptied.
        synchronized (this) {
            stopRolling();
            if(numbers != null) {
                numbers.clear();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        for(RollingNumber number : numbers) {
            number.draw(canvas, textPaint, digitWidth, baseline);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding 0.5 before rounding acts like rounding up: 3 columns of 12.3 give 36.9 + 0.5 =
        // 37.4, which rounds to 37, plus padding. Both specs are EXACTLY, so parent constraints
        // are ignored.
        int w = Math.round((digitWidth * numbers.size()) + 0.5f) + getPaddingLeft() + getPaddingRight();
        int h = (int) (digitHeight + bottomSpace + getPaddingTop() + getPaddingBottom());

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        // lowerSpace becomes the text height of columns created later, so columns made before the
        // first measure get 0.
        lowerSpace = getMeasuredHeight() - digitHeight;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
        float zeroWidth = textPaint.measureText("0");
        // Adds the spacing change between two zeros to one zero's width: with "0" at 10 and "00"
        // at 19, digitWidth is 10 + (19 - 20) = 9.
        digitWidth = zeroWidth + (textPaint.measureText("00") - 2 * zeroWidth);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        digitHeight = fontMetrics.bottom - fontMetrics.top;
        baseline = -fontMetrics.top;
    }

    public void setValue(int value) {
        if (value < 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            updateValue(value, true);
        }
    }

    /**
     * Negative or unchanged values are ignored. Columns are inserted and removed at index 0, so
     * the least significant columns keep their digit and roll on from it: 95 to 105 adds one front
     * column, then sets 1, 0 and 5. A relayout is requested only when the digit count changes, and
     * the roller is restarted every time.
     */
    public synchronized void updateValue(int newValue, boolean animate) {
        if (newValue < 0 || newValue == value) {
            return;
        }
        String valueStr = String.valueOf(newValue);
        int newLength = valueStr.length();
        int oldLength = value >= 0 ? String.valueOf(value).length() : 0;
        value = newValue;
        if (newLength > oldLength) {
            int n = oldLength;
            while (n < newLength) {
                RollingNumber number = new RollingNumber(lowerSpace, digitHeight, step);
                numbers.add(0, number);
                n++;
            }
            updateDigits(valueStr, animate);
            stopRolling();
            requestLayout();
            startRolling();
        } else if (newLength == oldLength) {
            updateDigits(valueStr, animate);
            stopRolling();
            startRolling();
        } else {
            while (numbers.size() > newLength) {
                numbers.remove(0);
            }
            updateDigits(valueStr, animate);
            stopRolling();
            requestLayout();
            startRolling();
        }
    }

    public final void updateDigits(String valueStr, boolean animate) {
        int length = valueStr.length();
        boolean again = false;
        for(int i = 0; i < length; i++) {
            if(i < numbers.size()) {
                RollingNumber number = numbers.get(i);
                number.setColumn(i);
                // Subtracting 48, the code of '0', turns the character into its digit. again makes
                // a column do a full turn when the column to its left rolls, so 19 to 29 rolls the
                // first column once and the unchanged 9 ten times.
                number.setValue(valueStr.charAt(i) - 48, animate, again && animate);
                again = number.hasRollsLeft();
            }
        }
    }

    public final void startRolling() {
        rollingThread = new RollingThread();
        rollingThread.start();
    }

    public final void stopRolling() {
        // cancel only sets the flag and does not wait, so the old thread may finish its current
        // tick. A terminated thread's reference is kept until startRolling replaces it.
        if (rollingThread != null && rollingThread.getState() != Thread.State.TERMINATED) {
            rollingThread.cancel();
            rollingThread = null;
        }
    }

    public class RollingThread extends Thread {
        public volatile boolean stopped = false;

        public void cancel() {
            stopped = true;
        }

        @Override
        public void run() {
            try {
                boolean done = false;
                // Each pass advances every unsettled column under the view lock, then repaints and
                // sleeps 10 ms. The loop ends on cancel, or after a pass that finds every column
                // settled, which still posts one last repaint.
                while (!stopped && !done) {
                    done = true;
                    synchronized (RollingNumberView.this) {
                        if (!stopped) {
                            for (RollingNumber number : numbers) {
                                if (!number.isSettled()) {
                                    done = false;
                                    number.advance();
                                }
                            }
                        }
                    }
                    postInvalidate();
                    Thread.sleep(10);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}

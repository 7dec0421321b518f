/*
 * Models one digit column of a rolling counter. setValue either jumps straight to a digit through
 * reset or, through setTarget, sets how many single-step rolls to make. advance runs once per
 * animation tick: it slides the column by step pixels and, each time a full slot has passed, moves
 * the digit up by one, wrapping 9 to 0. draw paints the current digit and the next one below it at
 * that offset.
 */
package com.dalvebex.android.live.live_views.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RollingNumber {
    public int digit, column;
    public float textHeight, gap;
    public int step;
    public int offset, rolledCount, targetCount;
    public String currentText, nextText;

    public RollingNumber(float height, float gapHeight, int stepSize) {
        textHeight= height;
        gap = gapHeight;
        step = stepSize;
    }

    public void setValue(int val, boolean anim, boolean again) {
        if(anim) {
            setTarget(val, again);
        } else {
            reset(val);
        }
    }

    public void setColumn(int c) {
        column = c;
    }

    /**
     * True whenever this column was given any rolls, not only when some are still pending.
     */
    public boolean hasRollsLeft() {
        return targetCount > 0;
    }

    public final void reset(int val) {
        updateText(val);
        targetCount = rolledCount = offset = 0;
    }

    public void advance() {
        offset += step;
        // Example: textHeight 20, gap 30 and step 5 give a threshold of 40, so the eighth advance
        // resets offset and moves digit 4 to 5.
        if(textHeight / 2 + gap - offset <= 0) {
            offset = 0;
            rolledCount++;
            updateText(digit + 1);
        }
    }

    public final void updateText(int val) {
        digit = wrapDigit(val);
        currentText = String.valueOf(digit);
        int nextDigit = wrapDigit(digit + 1);
        nextText = String.valueOf(nextDigit);
    }

    public boolean isSettled() {
        return rolledCount == targetCount;
    }

    public void draw(Canvas canvas, Paint paint, float w, float h) {
        float currY = textHeight / 2 - offset;
        float x = w * column;
        if(currY + gap > 0) {
            canvas.drawText(currentText, x, currY + h, paint);
        }
        currY += textHeight + gap;
        if(currY < canvas.getHeight()) {
            canvas.drawText(nextText, x, currY + h, paint);
        }
    }

    /**
     * Rolls only ever go upward. 3 to 7 takes 4 rolls; 7 to 3 takes 10 - 4 = 6, passing 9 and 0.
     * An equal digit takes a full 10 rolls when again is set, and none otherwise.
     */
    public final void setTarget(int val, boolean again) {
        if(val > digit) {
            targetCount = val - digit;
        } else if(again || val != digit) {
            targetCount = 10 - Math.abs(digit - val);
        } else {
            targetCount = 0;
        }
        rolledCount = 0;
        updateText(digit);
    }

    public final int wrapDigit(int val) {
        return val > 9 ? 0 : val;
    }
}

/*
 * A TextView for clickable spans inside clickable containers, where a tap on a span should run
 * only that span. onTouchEvent clears the consumed flag, LocalLinkMovementMethod sets it when a
 * down or up lands on a ClickableSpan, and performClick then reports the click handled without
 * running the view's own listener. No constructor installs a movement method, so the flag is set
 * only once LocalLinkMovementMethod is set on the view. LocalFixTouchLinkMovementMethod is a
 * separate movement method that tracks a pressed TouchableSpan for press feedback and never
 * touches the flag.
 */
package com.dalvebex.android.common.widget.textview;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 继承该textView 会解决点击事件影响Recyclerview的点击事件
 */

public class TextViewFixTouchConsume extends AppCompatTextView {

    /**
     * Set by LocalLinkMovementMethod on a span hit, cleared at the start of every touch event, and
     * read by performClick.
     */
    public boolean consumed;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared on each event so a span hit from an earlier touch cannot swallow a later click
        // on plain text.
        consumed = false;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // After a span hit, the click counts as handled without calling the view's
        // OnClickListener, so the span's onClick is the only action.
        if (consumed) {
            return true;
        } else {
            return super.performClick();
        }
    }

    @Override
    public boolean hasFocusable() {
        return false;
    }

    protected TextViewFixTouchConsume() {
        super(null);
    }

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Base for spans that want press feedback. LocalFixTouchLinkMovementMethod calls
     * setPressedState(true) on down and false when the finger leaves or lifts; the default does
     * nothing.
     */
    public static abstract class TouchableSpan extends ClickableSpan {

        /**
         * @param pressed whether touched
         */
        public void setPressedState(boolean pressed) {
        }
    }

    /**
     * Handles down and up itself, sending every other action to Touch for scrolling.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            final int action = event.getAction();
            if (action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_DOWN) {
                return Touch.onTouchEvent(widget, buffer, event);
            }
            // Maps the touch to layout coordinates by subtracting padding and adding scroll; x 120
            // with padding 16 and scroll 0 gives 104.
            final int x = ((int) event.getX()) - widget.getTotalPaddingLeft() + widget.getScrollX();
            final int y = ((int) event.getY()) - widget.getTotalPaddingTop() + widget.getScrollY();

            final Layout layout = widget.getLayout();
            // Finds the line under y, then the character offset nearest x on that line.
            final int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);

            // only the actually clicked area capable
            final ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);

            // On up the first span's onClick runs, and on down its range is selected as a
            // highlight. Either way the host's flag is set, so its performClick skips the
            // listener.
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(spans[0]),
                            buffer.getSpanEnd(spans[0]));
                }

                if (widget instanceof TextViewFixTouchConsume) {
                    ((TextViewFixTouchConsume) widget).consumed = true;
                }
                return true;
            } else {
                // Off any span, this clears a leftover highlight and lets Touch scroll; returning
                // false tells the caller the event was not handled here.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
    }

    /**
     * Remembers the TouchableSpan pressed on down and releases it when the finger moves off or the
     * gesture ends. The click itself is left to LinkMovementMethod.
     */
    public static class LocalFixTouchLinkMovementMethod extends LinkMovementMethod {

        public TouchableSpan pressedSpan;

        /**
         * Returns the ClickableSpan on which the corresponding action (e.g. ACTION_UP, ACTION_DOWN..) must be performed.
         *
         * @param widget The TextView under the touch
         * @param buffer Its current text, in Spannable form (usually straight from {@link TextView#getText()} )
         * @param event  The specific touch event to be consumed.
         * @return The link-span to perform the action on.
         */
        public final ClickableSpan findClickableSpan(TextView widget, Spannable buffer, MotionEvent event) {
            // Uses the same coordinate mapping as LocalLinkMovementMethod.
            int x = ((int) event.getX()) - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = ((int) event.getY()) - widget.getTotalPaddingTop() + widget.getScrollY();

            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);

            // only the actually clicked area capable
            final ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);

            // Of overlapping spans only the first is returned; on plain text the result is null.
            return spans.length > 0 ? spans[0] : null;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            ClickableSpan clickableSpan = findClickableSpan(widget, buffer, event);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A down on a span selects its range and returns true without calling super; a
                // down on plain text falls through to super.
                if (clickableSpan != null) {
                    Selection.setSelection(buffer, buffer.getSpanStart(clickableSpan), buffer.getSpanEnd(clickableSpan));

                    if (clickableSpan instanceof TouchableSpan) {
                        pressedSpan = (TouchableSpan) clickableSpan;
                        pressedSpan.setPressedState(true);
                    }

                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moving onto another span or off every span releases the press and the highlight;
                // moving within the same span keeps both.
                if ((pressedSpan != null) && (clickableSpan != pressedSpan)) {
                    pressedSpan.setPressedState(false);
                    pressedSpan = null;

                    Selection.removeSelection(buffer);
                }
            } else {
                // Up, cancel and any other action end the press.
                if (pressedSpan != null) {
                    pressedSpan.setPressedState(false);
                }

                pressedSpan = null;

                Selection.removeSelection(buffer);
            }

            // Every event except a down on a span also reaches LinkMovementMethod, which runs the
            // span's onClick on up.
            return super.onTouchEvent(widget, buffer, event);
        }

    }
}

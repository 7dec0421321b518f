/*
 * A text view that counts milliseconds down or up, ticking every 300 ms and showing whole seconds
 * rounded up. Callers set totalTime, then call setLeftTime to fix the starting value, then call
 * start. Each WHAT_COUNT_DOWN message schedules the next one, renders the text, reports onTick and
 * recomputes remainingTime from wall-clock time elapsed since start. In the last second of a
 * countdown, a WHAT_FINISH message is scheduled for the leftover milliseconds; it writes the zero
 * text and calls onFinish.
 */
package com.dalvebex.android.common.widget.count_down_view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.talreren.log.LogUtils;

public class CountDownMsTextView extends AppCompatTextView implements Handler.Callback {

    /**
     * Bound to the looper of the thread that built the view, so every tick and text update runs on
     * that thread.
     */
    public Handler handler;
    private final static int WHAT_COUNT_DOWN = 1;
    private final static int WHAT_FINISH = 2;
    /**
     * The whole seconds last shown; setLeftTime seeds it from totalTime and each tick replaces it
     * from remainingTime.
     */
    public int totalSeconds;
    public boolean numIsIncrease = false;
    public String displayText;

    public OnCountDownListener countDownListener;
    public TextFormat textFormat;
    /**
     * Milliseconds, used only as the denominator of the tick percentage; a value of 0 makes that
     * percentage infinite or NaN.
     */
    public int totalTime;
    /**
     * Milliseconds at start; elapsed time is added to or subtracted from this base on every tick.
     */
    public int leftTime;
    public int remainingTime;

    /**
     * Wall-clock time of the last start() call, the reference for elapsed time.
     */
    public long startTimestamp;
    /**
     * When false, ticks and finish still reach the listener but the text is not changed.
     */
    public boolean textUpdateEnabled = true;

    public CountDownMsTextView(Context context) {
        this(context, null);
    }

    public CountDownMsTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownMsTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(this);
    }

    private void setInnerText(String text) {
        if (textUpdateEnabled) {
            setText(text);
        }
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        countDownListener = listener;
    }

    public void cancelTimer() {
        // Removing every message stops both a pending tick and a pending finish.
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        cancelTimer();
        countDownListener = null;
    }

    public void start() {
        cancelTimer();
        // Zero still starts: the first tick sees 0 <= 1000 and schedules finish with no delay.
        if (remainingTime >= 0) {
            startTimestamp = System.currentTimeMillis();
            handler.sendEmptyMessage(WHAT_COUNT_DOWN);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_COUNT_DOWN:
                // In the last second, further 300 ms ticks give way to a finish timed for the
                // remaining milliseconds, e.g. 700 ms left means finish in 700 ms; counting up
                // never finishes on its own.
                if (remainingTime <= 1000 && !numIsIncrease) {
                    handler.sendEmptyMessageDelayed(WHAT_FINISH, remainingTime);
                } else {
                    // A 300 ms period is shorter than a second, so the rounded-up display changes
                    // within 300 ms of each true second boundary.
                    handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 300);
                }

                // Ceiling to whole seconds: 4300 ms gives 4 plus 1, shown as 5, while 4000 ms
                // shows 4.
                int millSecond = remainingTime % 1000;
                int seconds = remainingTime / 1000;
                if (millSecond != 0) {
                    seconds += 1;
                }
                LogUtils.debug("countdownmstextview:" + seconds);
                if (seconds != totalSeconds) {
                    totalSeconds = seconds;
                }
                displayText = String.valueOf(totalSeconds);
                if (textFormat != null) {
                    displayText = textFormat.format(totalSeconds);
                }
                setInnerText(displayText);

                if (countDownListener != null) {
                    // Percentage of totalTime, e.g. 4300 of 10000 gives 43.0.
                    countDownListener.onTick(this, displayText, remainingTime, remainingTime * 100f / totalTime, numIsIncrease);
                }

                // Taking the value from the wall clock instead of subtracting 300 per tick stops
                // handler delays from adding drift; the new value is shown on the next tick.
                int actualElapsed = (int) (System.currentTimeMillis() - startTimestamp);
                LogUtils.debug("countdownmstextview:" + actualElapsed);

                if (numIsIncrease) {
                    remainingTime = leftTime + actualElapsed;
                } else {
                    remainingTime = leftTime - actualElapsed;
                }
                break;
            case WHAT_FINISH:
                final String zero = String.valueOf(0);
                setInnerText(textFormat != null ? textFormat.format(0) : zero);
                if (countDownListener != null) {
                    countDownListener.onFinish(this);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }

    /**
     * Call setTotalTime first, because the starting seconds come from totalTime and not leftTime,
     * e.g. totalTime 10500 gives 11.
     */
    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
        this.remainingTime = leftTime;
        final int millSecond = totalTime % 1000;
        int seconds = totalTime / 1000;
        if (millSecond != 0) {
            seconds += 1;
        }
        this.totalSeconds = seconds;
    }

    public void setNumIsIncrease(boolean numIsIncrease) {
        this.numIsIncrease = numIsIncrease;
    }

    public void setTextFormat(TextFormat textFormat) {
        this.textFormat = textFormat;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public interface OnCountDownListener {
        void onFinish(CountDownMsTextView view);

        void onTick(CountDownMsTextView view, String nowTimeText, long nowTime, float totalPercent, boolean numIsIncrease);
    }

    public static class FullFormat implements CountDownMsTextView.TextFormat {
        public boolean showZeroHours;
        public StringBuilder builder = new StringBuilder();

        @Override
        public String format(long seconds) {
            // Zero or negative input returns the fixed zero text.
            if (seconds > 0) {
                // The builder is reused across calls, so one FullFormat must not be shared between
                // threads.
                builder.delete(0, builder.length());

                long hour = seconds / 3600;
                // The hour part is left out unless showZeroHours is set, e.g. 125 gives "02:05",
                // or "00:02:05" with the flag.
                if (hour == 0) {
                    if (showZeroHours) {
                        builder.append("00:");
                    }
                } else {
                    appendTwoDigits(builder, hour);
                    builder.append(hour);
                    builder.append(":");
                }

                seconds %= 3600;
                long minute = seconds / 60;
                appendTwoDigits(builder, minute);
                builder.append(minute);
                builder.append(":");

                seconds %= 60;
                appendTwoDigits(builder, seconds);
                builder.append(seconds);
                return builder.toString();
            }
            return showZeroHours ? "00:00:00" : "00:00";
        }

        public final void appendTwoDigits(StringBuilder builder, long digit) {
            // Writes only the leading zero; the caller appends the number itself, so 7 becomes
            // "07".
            if (digit < 10) {
                builder.append(0);
            }
        }
    }

    public interface TextFormat {
        String format(long seconds);
    }

    public static class SecondOnlyFormat implements CountDownMsTextView.TextFormat {
        @Override
        public String format(long seconds) {
            return String.valueOf(seconds);
        }
    }
}

/*
 * A text view that counts whole seconds down or up, with one Handler message per second.
 * setTotalTime or restart sets both totalTime and remainingTime, and restart also begins at once;
 * start posts the first WHAT_COUNT_DOWN. Each tick schedules the next one a second later, renders
 * remainingTime through the optional TextFormat, reports onTick, then steps remainingTime by one.
 * Once a countdown has shown 1, WHAT_FINISH follows a second later, shows the zero text and calls
 * onFinish.
 */
package com.dalvebex.android.common.widget.count_down_view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CountDownTextView extends AppCompatTextView implements Handler.Callback {

    /**
     * Bound to the looper of the thread that built the view; all ticks run there.
     */
    public Handler handler;
    private final static int WHAT_COUNT_DOWN = 1;
    private final static int WHAT_FINISH = 2;
    public boolean numIsIncrease = false;

    public OnCountDownListener countDownListener;
    public TextFormat textFormat;
    /**
     * Seconds still to show; the tick renders this value before changing it.
     */
    public long remainingTime;
    public long totalTime;
    /**
     * When false, ticks still reach the listener but the text is left alone.
     */
    public boolean textUpdateEnabled = true;

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops ticking, drops the listener and leaves the view at the formatted zero with
     * remainingTime 0.
     */
    public void release() {
        cancelTimer();
        countDownListener = null;
        final String zero = String.valueOf(0);
        String text = textFormat != null ? textFormat.format(0) : zero;
        remainingTime = 0;
        setInnerText(text);
        if (countDownListener != null) {
            countDownListener.onFinish(this);
        }
    }

    public void start() {
        cancelTimer();
        // A negative value does not start; 0 shows 0 and then finishes one second later.
        if (remainingTime >= 0) {
            handler.sendEmptyMessage(WHAT_COUNT_DOWN);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_COUNT_DOWN:
                // Trace for 3: shows 3, then 2 one second later, then 1, then finish and zero at
                // the third second.
                if (remainingTime <= 1 && !numIsIncrease) {
                    handler.sendEmptyMessageDelayed(WHAT_FINISH, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
                }
                final String time = String.valueOf(remainingTime);
                String text = textFormat != null ? textFormat.format(remainingTime) : time;
                setInnerText(text);
                if (countDownListener != null) {
                    float percent = 0;
                    // A countdown with a non-zero total gets a real percentage, e.g. 3 of 10 gives
                    // 30.0; otherwise it is 0.
                    if (totalTime != 0 && !numIsIncrease) {
                        percent = remainingTime * 100f / totalTime;
                    }
                    countDownListener.onTick(this, text, remainingTime, percent, numIsIncrease);
                }
                if (numIsIncrease) {
                    // Counting up has no limit and runs until cancelTimer or release.
                    remainingTime++;
                } else {
                    remainingTime--;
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
        return false;
    }

    public void setNumIsIncrease(boolean numIsIncrease) {
        this.numIsIncrease = numIsIncrease;
    }

    public void setTextFormat(TextFormat textFormat) {
        this.textFormat = textFormat;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        this.remainingTime = totalTime;
    }

    /**
     * Unlike start, there is no sign check: a negative time is shown once and finishes a second
     * later.
     */
    public void restart(long time) {
        cancelTimer();
        this.totalTime = time;
        this.remainingTime = time;

        handler.sendEmptyMessage(WHAT_COUNT_DOWN);
    }

    public void setTextUpdateEnabled(boolean enabled) {
        textUpdateEnabled = enabled;
    }

    public interface OnCountDownListener {
        void onFinish(CountDownTextView view);

        void onTick(CountDownTextView view, String text, long nowTime, float totalPercent, boolean numIsIncrease);
    }

    public static class FullFormat implements CountDownTextView.TextFormat {
        public boolean showZeroHours;
        public StringBuilder builder = new StringBuilder();

        @Override
        public String format(long seconds) {
            // Zero or negative input returns the fixed zero text.
            if (seconds > 0) {
                // The builder is reused across calls, so one formatter must not be shared between
                // threads.
                builder.delete(0, builder.length());
                long hour = seconds / 3600;
                // Trace: 3725 gives hour 1, minute 2, second 5, shown as "01:02:05"; under an hour
                // the hour part appears only with showZeroHours.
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
            // Writes only the leading zero; the caller appends the number itself.
            if (digit < 10) {
                builder.append(0);
            }
        }
    }

    public interface TextFormat {
        String format(long seconds);
    }

    public static class SecondOnlyFormat implements CountDownTextView.TextFormat {
        @Override
        public String format(long seconds) {
            return String.valueOf(seconds);
        }
    }
}

/*
 * A frame layout that shows hours, minutes and seconds as six single-digit text views. Values
 * arrive through RxJava: RemainingSecondsFunction maps each emitted tick count to seconds left.
 * DigitsObserver splits each value into hour, minute and second parts and writes them through the
 * static update helpers. On completion, DigitsObserver calls the view's OnCountDownListener.
 * setTime splits a duration into the hours and minutes fields without touching the digit views.
 */
package com.dalvebex.android.common.widget.count_down_view;

import android.widget.FrameLayout;
import android.widget.TextView;

import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

public class CountDownView extends FrameLayout
{

    public TextView hourTens;
    public TextView hourOnes;
    public TextView minuteTens;
    public TextView minuteOnes;
    public TextView secondTens;
    public TextView secondOnes;
    public OnCountDownListener countDownListener;

    /**
     * Written only by setTime; the observer path never changes them.
     */
    public int hours;
    public int minutes;

    protected CountDownView()
    {
        super(null);
    }

    /**
     * Static accessors let the `DigitsObserver` reach the listener and the digit
     * setters.
     */
    public static OnCountDownListener getOnCountDownListener(CountDownView view)
    {
        return view.countDownListener;
    }

    public static void updateHours(CountDownView view, int value)
    {
        view.showHours(value);
    }

    public static void updateMinutes(CountDownView view, int value)
    {
        view.showMinutes(value);
    }

    public static void updateSeconds(CountDownView view, int value)
    {
        view.showSeconds(value);
    }

    public void setOnCountDownListener(OnCountDownListener countDownListener)
    {
        this.countDownListener = countDownListener;
    }

    public void setTime(int duration)
    {
        // Negative durations are clamped to 0.
        if (duration < 0) {
            duration = 0;
        }

        int h = duration / 3600;
        // Total minutes, used only when the duration is under an hour; e.g. 3725 gives hours 1 and
        // minutes 2, while 125 gives hours 0 and minutes 2.
        int m = duration / 60;
        int s = 0;
        if (h > 0) {
            duration = duration % 3600;
            hours = h;
            minutes = duration / 60;
            s = duration % 60;
        } else {
            hours = 0;
            if (m > 0) {
                minutes = m;
                s = duration % 60;
            } else {
                minutes = 0;
            }
        }
    }

    public final void showHours(int value)
    {
        setDigits(value, hourTens, hourOnes);
    }

    public final void showMinutes(int value)
    {
        setDigits(value, minuteTens, minuteOnes);
    }

    public final void showSeconds(int value)
    {
        setDigits(value, secondTens, secondOnes);
    }

    // values with more than two digits are shown as 00
    public final void setDigits(int value, TextView tensView, TextView onesView)
    {
        // Splits the decimal text: 7 gives "0" and "7", and 42 gives "4" and "2"; a value such as
        // -5 has two characters and shows "-" and "5".
        char[] digits = String.valueOf(value).toCharArray();
        if (digits.length == 2) {
            tensView.setText(String.valueOf(digits[0]));
            onesView.setText(String.valueOf(digits[1]));
        } else if (digits.length == 1) {
            tensView.setText("0");
            onesView.setText(String.valueOf(digits[0]));
        } else {
            tensView.setText("0");
            onesView.setText("0");
        }
    }

    public interface OnCountDownListener
    {
        void onFinish();
    }

    public static class DigitsObserver extends DisposableObserver<Integer>
    {

        /**
         * Must be assigned before the first emission, because every helper dereferences it.
         */
        public CountDownView countDownView;

        @Override
        public void onNext(Integer integer)
        {

            // Trace: 3725 gives hours 1, minutes 2, seconds 5. Under an hour with whole minutes,
            // hours is written 0. Under a minute the hour digits are left unchanged and only
            // minutes and seconds are written.
            int h = integer / 3600;
            int m = integer / 60;
            int s = 0;
            if (h > 0) {
                CountDownView.updateHours(countDownView, h);
                int duration = integer % 3600;
                m = duration / 60;
                CountDownView.updateMinutes(countDownView, m);
                s = duration % 60;
                CountDownView.updateSeconds(countDownView, s);
            } else {
                if (m > 0) {
                    CountDownView.updateHours(countDownView, 0);
                    CountDownView.updateMinutes(countDownView, m);
                    s = integer % 60;
                    CountDownView.updateSeconds(countDownView, s);
                } else {
                    CountDownView.updateMinutes(countDownView, 0);
                    CountDownView.updateSeconds(countDownView, integer);
                }
            }
        }

        /**
         * Errors end the stream without calling onFinish.
         */
        @Override
        public void onError(Throwable e)
        {
        }

        @Override
        public void onComplete()
        {
            if (CountDownView.getOnCountDownListener(countDownView) != null) {
                CountDownView.getOnCountDownListener(countDownView).onFinish();
            }
        }
    }

    public static class RemainingSecondsFunction implements Function<Long, Integer>
    {

        /**
         * Must be set before subscribing; the default of 0 makes every result negative after the
         * first tick.
         */
        public int totalSeconds;

        @Override
        public Integer apply(Long aLong) throws Exception
        {
            // E.g. totalSeconds 60 and tick 15 gives 45; the long is truncated to int, and ticks
            // past totalSeconds give negative values.
            return totalSeconds - aLong.intValue();
        }
    }
}

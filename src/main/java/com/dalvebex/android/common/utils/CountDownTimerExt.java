package com.dalvebex.android.common.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Runs two independent message streams on one handler. MSG calls onTick every mCountdownInterval,
 * and MSG_ACCURATE calls onPreciseTick every mSubInterval. onFinish runs once, when either stream
 * reaches mStopTimeInFuture.
 */
public abstract class CountDownTimerExt {
    /**
     * Elapsed-realtime millis when the timer will stop.
     */
    public long mStopTimeInFuture;

    /**
     * The interval in millis that the user receives callbacks.
     */
    public final long mCountdownInterval;

    /**
     * 用于 {@link #onPreciseTick(long)} 回调的计时间隔
     */
    public final long mSubInterval;

    public long mMillisInFuture;

    /**
     * 记录程序执行时间
     */
    public long mWatchStartTime;

    public boolean mCancelled = false;

    public boolean mFinished = false;

    public CountDownHandler mHandler;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     * @param subInterval       The interval along the way to receive {@link #onPreciseTick(long)} callbacks.
     */
    public CountDownTimerExt(long millisInFuture, long countDownInterval, long subInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mSubInterval = subInterval;
        mHandler = new CountDownHandler(this);
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
        mHandler.removeMessages(MSG_ACCURATE);
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired on the sub interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public void onPreciseTick(long millisUntilFinished) {
    }

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimerExt start() {
        mCancelled = false;
        mFinished = false;
        // A zero or negative duration calls onFinish synchronously and posts no messages.
        // mFinished stays false on this path.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mWatchStartTime = SystemClock.elapsedRealtime();
        mStopTimeInFuture = mWatchStartTime + mMillisInFuture;
        // The first message is sent without delay, so the first onTick reports close to the full
        // mMillisInFuture.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        // A sub interval of zero or less turns off onPreciseTick entirely.
        if (mSubInterval > 0) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ACCURATE));
        }
        return this;
    }

    /**
     * Only clears mWatchStartTime. A countdown already running keeps posting messages.
     */
    public synchronized final void reset() {
        mWatchStartTime = 0;
    }

    private static final int MSG = 1;
    private static final int MSG_ACCURATE = 2;


    // handles counting down
    public static class CountDownHandler extends Handler {

        public final CountDownTimerExt timer;

        public CountDownHandler(CountDownTimerExt timer) {
            this.timer = timer;
        }

        @Override
        public void handleMessage(Message msg) {

            // Locks on the timer, the same monitor used by start() and cancel(), so a cancel
            // cannot interleave with a tick.
            synchronized (timer) {
                if (timer.mCancelled) {
                    return;
                }

                if (msg.what == MSG_ACCURATE) {
                    scheduleTick(timer.mSubInterval, true);
                } else {
                    scheduleTick(timer.mCountdownInterval, false);
                }
            }
        }

        public final void scheduleTick(long interval, boolean accurate) {
            final long millisLeft = timer.mStopTimeInFuture - SystemClock.elapsedRealtime();
            final int msg = accurate ? MSG_ACCURATE : MSG;
            if (millisLeft <= 0) {
                // both message streams can reach the end, finish only once
                if (!timer.mFinished) {
                    timer.mFinished = true;
                    timer.onFinish();
                }
            } else if (millisLeft < interval) {
                // less than one interval left, delay until done
                if (accurate) {
                    timer.onPreciseTick(millisLeft);
                } else {
                    timer.onTick(millisLeft);
                }
                // The last message lands at the stop time. There millisLeft <= 0 and onFinish
                // fires.
                sendMessageDelayed(obtainMessage(msg), millisLeft);
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                if (accurate) {
                    timer.onPreciseTick(millisLeft);
                } else {
                    timer.onTick(millisLeft);
                }

                // take into account user's onTick taking time to execute
                long delay = lastTickStart + interval - SystemClock.elapsedRealtime();
                //本条件判断为防止onTick执行时间过长导致计时紊乱
                while (delay < 0) {
                    delay += interval;
                }

                sendMessageDelayed(obtainMessage(msg), delay);
            }
        }
    }
}

/*
 * Singleton that runs startup work off the calling thread: initialize stores the hook owner and
 * the latch, then starts three threads named highPriority, mediumPriority and lowPriority at
 * thread priorities 10, 9 and 8, each calling the matching hook on the stored owner and timing it
 * with Ticker. initialize returns without waiting for any of them, and nothing orders the three
 * threads beyond the priority hint.
 */
package com.dalvebex.android.common.init;

import com.talreren.log.LogUtils;

import java.util.concurrent.CountDownLatch;

public enum InitializeLoader implements IFutureTaskPriority {
    INSTANCE;
    public CountDownLatch mLatch;
    public IFutureTaskPriority mPriority;

    public static IFutureTaskPriority getPriority(InitializeLoader loader) {
        return loader.mPriority;
    }

    public static CountDownLatch getLatch(InitializeLoader loader) {
        return loader.mLatch;
    }

    @Override
    public void initHighPriority() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Ticker.INSTANCE.recordStart("app.highPriority");
                InitializeLoader.getPriority(InitializeLoader.this).initHighPriority();
                // Only this thread counts down the latch, and only after the hook returns; if
                // initHighPriority throws, the latch is never released.
                InitializeLoader.getLatch(InitializeLoader.this).countDown();
                LogUtils.debug("app.InitializeLoader", "run finish highPriority");
                Ticker.INSTANCE.recordEnd("app.highPriority");
            }
        }, "highPriority");
        thread.setPriority(10);
        thread.start();
    }

    @Override
    public void initMediumPriority() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Ticker.INSTANCE.recordStart("app.mediumPriority");
                InitializeLoader.getPriority(InitializeLoader.this).initMediumPriority();
                LogUtils.debug("app.InitializeLoader", "run finish mediumPriority");
                Ticker.INSTANCE.recordEnd("app.mediumPriority");
            }
        }, "mediumPriority");
        thread.setPriority(9);
        thread.start();
    }

    @Override
    public void initLowPriority() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Ticker.INSTANCE.recordStart("app.lowPriority");
                InitializeLoader.getPriority(InitializeLoader.this).initLowPriority();
                LogUtils.debug("app.InitializeLoader", "run finish lowPriority");
                Ticker.INSTANCE.recordEnd("app.lowPriority");
            }
        }, "lowPriority");
        thread.setPriority(8);
        thread.start();
    }

    public void initialize(IFutureTaskPriority priority, CountDownLatch latch) {
        Ticker.INSTANCE.recordStart("app.init");
        LogUtils.debug("app.InitializeLoader", "start run IFutureTaskPriority");
        // Both fields are assigned before any thread starts, and Thread.start makes these writes
        // visible to the new threads, which read them through the static accessors.
        this.mPriority = priority;
        this.mLatch = latch;
        initHighPriority();
        initMediumPriority();
        initLowPriority();
        // The app.init span covers only starting the threads, not the work they do.
        Ticker.INSTANCE.recordEnd("app.init");
    }
}

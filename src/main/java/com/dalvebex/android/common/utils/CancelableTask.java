/*
 * A Runnable whose run calls the subclass's execute only if cancel was not called before run
 * started.
 */
package com.dalvebex.android.common.utils;

public abstract class CancelableTask implements Runnable {

    public boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (!cancelled) {
            execute();
        }
    }

    public abstract void execute();
}

package com.dalvebex.android.common.utils;

/**
 * Runs checkScrollState when posted. helper must be set before run.
 */
public class RecyclerViewScrollHelper$1 implements Runnable {
    public RecyclerViewScrollHelper helper;

    @Override
    public void run() {
        this.helper.checkScrollState();
    }
}

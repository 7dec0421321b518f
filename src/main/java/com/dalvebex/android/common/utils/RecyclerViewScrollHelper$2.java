package com.dalvebex.android.common.utils;

/**
 * Same as the other Runnable: helper must be set before run.
 */
public class RecyclerViewScrollHelper$2 implements Runnable {
    public RecyclerViewScrollHelper helper;

    @Override
    public void run() {
        this.helper.checkScrollState();
    }
}

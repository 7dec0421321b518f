/*
 * Three startup hooks, which InitializeLoader runs on separate threads at descending priorities.
 */
package com.dalvebex.android.common.init;

public interface IFutureTaskPriority {

    void initLowPriority();

    void initHighPriority();

    void initMediumPriority();
}

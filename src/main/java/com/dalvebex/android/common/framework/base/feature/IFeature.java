/*
 * Pluggable piece of page behavior, started in onCreate and stopped in onDestroy.
 */
package com.dalvebex.android.common.framework.base.feature;

public interface IFeature {

    void start();
    void stop();
}

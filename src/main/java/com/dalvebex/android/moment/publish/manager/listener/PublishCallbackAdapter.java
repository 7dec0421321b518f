/*
 * Gives every PublishCallback method an empty body, so a subclass, anonymous or named, overrides
 * only the stages it cares about; being abstract, it must be subclassed before use.
 */
package com.dalvebex.android.moment.publish.manager.listener;

import com.dalvebex.android.moment.publish.manager.entity.MomentConfig;

/**
 * 为{@link PublishCallback}提供了默认的空实现，子类只需要实现其中的某些方法即可
 */
public abstract class PublishCallbackAdapter implements PublishCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onCreated(MomentConfig config) {
    }

    @Override
    public void onProgress(MomentConfig config) {

    }

    @Override
    public void onSuccess(MomentConfig config) {

    }

    @Override
    public void onFailure(MomentConfig config) {

    }
}

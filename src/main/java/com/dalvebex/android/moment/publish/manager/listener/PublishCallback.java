/*
 * Listener for the stages of publishing a post; each stage after onStart receives the MomentConfig
 * concerned.
 */
package com.dalvebex.android.moment.publish.manager.listener;

import com.dalvebex.android.moment.publish.manager.entity.MomentConfig;

/**
 * 动态发布回调
 */
public interface PublishCallback {

    void onStart();

    void onCreated(MomentConfig config);

    void onProgress(MomentConfig config);

    void onSuccess(MomentConfig config);

    void onFailure(MomentConfig config);

}

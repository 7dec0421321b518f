/*
 * Callbacks for a finished 1v1 video: appraisal submitted, or the video ended.
 */
package com.dalvebex.android.live.presenter;

import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.NotNull;

/**
 * Description : 1v1 视频停止结果回调
 */
public interface P2PVideoFinshView extends BaseView {

    void onAppraiseSubmitted(@NotNull String msg);

    /**
     * 停止视频成功后隐藏1VS1视频待接受界面
     */
    void finishVideo();
}

package com.dalvebex.android.live.training_tool.view;

import com.talreren.base.frame.view.BaseView;

/***
 * 轰趴会培训工具-主页-房间人数实时更新
 */
public interface TrainingHnAudienceView extends BaseView {
    /**
     * Called when signing in to the training room succeeded.
     */
    void onSignInSuccess();
}

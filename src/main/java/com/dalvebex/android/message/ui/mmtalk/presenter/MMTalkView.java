package com.dalvebex.android.message.ui.mmtalk.presenter;

import com.dalvebex.android.message.model.bean.MMTalkListEntity;
import com.talreren.base.frame.view.BaseView;

/**
 * The matchmaker-talk list screen as its presenter sees it.
 */
public interface MMTalkView extends BaseView {

    void showMMTalkList(MMTalkListEntity entity);

    void onLoadFinished();
}

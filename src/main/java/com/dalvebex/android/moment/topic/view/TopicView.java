/*
 * Callbacks a topic screen implements so the presenter can hand it a loaded page of topics or an
 * empty state.
 */
package com.dalvebex.android.moment.topic.view;

import com.dalvebex.android.moment.entity.TopicEntity;
import com.talreren.base.frame.view.BaseView;

import java.util.ArrayList;

public interface TopicView extends BaseView {
    void showTopics(ArrayList<TopicEntity> list, boolean hasNext);

    void showEmptyView();
}

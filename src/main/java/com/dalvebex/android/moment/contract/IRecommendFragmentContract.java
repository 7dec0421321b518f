/*
 * Nests three interfaces. The view shows moment lists, an empty state, refresh and load-more
 * indicators, removals by moment id, and hot topics at a position. The presenter deletes or likes
 * moments by id and searches a topic by snapshot id. The model declares nothing.
 */
package com.dalvebex.android.moment.contract;

import com.dalvebex.android.moment.entity.HotTopicListEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.talreren.base.frame.view.BaseView;

import java.util.ArrayList;

public interface IRecommendFragmentContract {
    interface IView extends BaseView {

        void setRefreshing(boolean refreshing);

        void setLoadingMore(boolean refreshing);

        void showMoments(ArrayList<MomentFullEntity> list);

        void showEmptyView();

        void onMomentRemoved(long momentId);

        void onRefreshComplete();

        void showHotTopics(HotTopicListEntity data, int position);
    }

    interface IPresenter {
        void deleteMoment(long momentID);

        void likeMoment(long momentID, int type);

        void searchTopic(String snapshotID);
    }

    interface IModel {
    }
}

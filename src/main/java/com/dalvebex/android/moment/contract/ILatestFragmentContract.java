/*
 * Splits the latest feed into a presenter that pages by the id of the last moment loaded, not a
 * page number, and a view that receives lists, a has-more flag and an empty-state switch.
 */
package com.dalvebex.android.moment.contract;

import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.talreren.base.frame.view.BaseView;

import java.util.ArrayList;

/**
 * 最新动态MVP契约
 */

public interface ILatestFragmentContract {

    interface IModel {

    }

    interface IPresenter {

        /**
         * 加载最新动态
         */
        void loadLatest();


        void setLastMomentId(long lastMotionId);
    }

    interface IView extends BaseView {

        void showMoments(ArrayList<MomentFullEntity> list);

        void setHasMore(boolean hasNext);

        void setEmptyState(boolean showEmptyView);
    }
}

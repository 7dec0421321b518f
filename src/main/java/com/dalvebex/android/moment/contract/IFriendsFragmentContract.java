/*
 * Splits the friends feed into a presenter that loads a page by number and a view that receives
 * the page, a has-more flag and an empty-state switch.
 */
package com.dalvebex.android.moment.contract;

import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.talreren.base.frame.view.BaseView;

import java.util.ArrayList;

/**
 * 朋友动态-历史MVP契约
 */

public interface IFriendsFragmentContract {

    interface IPresenter {

        void loadFriends(int pageNo);
    }

    interface IView extends BaseView {

        void showFriends(ArrayList<MomentFullEntity> list);

        void setHasMore(boolean hasNext);

        void setEmptyState(boolean showEmptyView);
    }
}

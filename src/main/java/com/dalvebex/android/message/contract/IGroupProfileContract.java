/*
 * Pairs a presenter whose load, join, quit and dismiss calls take no group id, so it must already
 * know its group, with a view that toggles loading, shows the profile or an empty state, and
 * refreshes.
 */
package com.dalvebex.android.message.contract;

import com.dalvebex.android.message.model.bean.GroupProfileBean;
import com.talreren.base.frame.view.BaseView;

public interface IGroupProfileContract {

    interface IPresenter {

        void quitGroup();

        void loadGroupProfile();

        void updateGroupProfile(String groupName, String introduce, String groupAvatar, String workcityStr);

        void joinGroup();

        void dismissGroup();
    }

    interface IView extends BaseView {

        void showLoading();

        void showGroupProfile(GroupProfileBean bean);

        void hideLoading();

        void showEmpty();

        void onProfileRefresh();
    }
}

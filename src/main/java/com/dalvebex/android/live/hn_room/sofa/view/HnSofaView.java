/*
 * Callback contract, on top of BaseView, through which a screen receives the loaded sofa user
 * list, a newly added sofa user, tip text and dialog text.
 */
package com.dalvebex.android.live.hn_room.sofa.view;

import com.dalvebex.android.live.hn_room.sofa.entity.SofaUserListEntity;
import com.talreren.base.frame.view.BaseView;

public interface HnSofaView extends BaseView {
    void onSofaUsersLoaded(SofaUserListEntity sofaListData);

    void onSofaUserAdded(SofaUserListEntity sofaData);

    void updateTip(String title, String des);

    void showDialog(String content, String content1);
}

/*
 * Callbacks the sofa presenter drives: showUsers and showError for a first-page refresh, and
 * showMoreUsers and showMoreError for appended pages.
 */
package com.dalvebex.android.live.group.sofa.view;

import com.dalvebex.android.live.group.sofa.entity.GroupSofaUserListEntity;
import com.talreren.base.frame.view.BaseView;

public interface GroupSofaView extends BaseView {
    
    void showMoreUsers(GroupSofaUserListEntity sofaEntity);
   
    void showUsers(GroupSofaUserListEntity sofaEntity);

    void showMoreError(String errorCode, String errorMsg);

    void showError(String errorCode, String errorMsg);
}

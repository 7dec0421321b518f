/*
 * Screen contract for active group members: shows a member list that may be null, or a separate
 * empty state.
 */
package com.dalvebex.android.live.view;

import com.dalvebex.android.live.entity.LiveGroupMemberList;
import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.Nullable;

public interface LiveActiveGroupMemberView extends BaseView {
    void showGroupMembers(@Nullable LiveGroupMemberList groupMemberList);

    void showEmptyMembers();
}

/*
 * Callbacks a presenter drives: show a batch of InviteUserEntity items flagged as first or not,
 * show an empty state, or remove one uid.
 */
package com.dalvebex.android.message.group_member_invite;

import com.dalvebex.android.common.framework.base.mvp.IBasicView;
import com.dalvebex.android.message.model.bean.InviteUserEntity;
import com.talreren.base.util.ZAArray;

import org.jetbrains.annotations.NotNull;

public interface InviteView extends IBasicView {

  void showInviteUsers(@NotNull ZAArray<InviteUserEntity> array, boolean first);

  void showEmptyView();

  void removeInvitedUser(long uid);
}

/*
 * Defines the view, presenter and model roles for the group chat screen, each extending its base
 * chat counterpart. The presenter pushes group events into the view: invites, system messages,
 * @-mentions, error tips, dismissal and the fetched group info. The model caches that fetched info
 * so the owner can be looked up later.
 */
package com.dalvebex.android.message.ui.chat.group.contract;

import com.dalvebex.android.login.IBaseView;
import com.dalvebex.android.message.im.session.entity.InviteMatchEntity;
import com.dalvebex.android.message.ui.chat.base.IBaseChatContract;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.group.entity.GroupChatInfoEntity;
import com.talreren.base.frame.view.IToastView;

public interface IGroupChatContract {
    interface IView extends IBaseView, IToastView, IBaseChatContract.IView {
        //展示群邀请
        void showInviteMatch(int type, InviteMatchEntity entity);

        //展示系统消息
        void showSystemMessage(ChatEntity entity);

        //展示群聊信息
        void showGroupChatInfo(GroupChatInfoEntity entity);

        //展示错误提示
        void showErrorTip(String error);

        //当前用户被@
        void showAtMessage(ChatEntity entity);

        /**
         * Called when the group session listener reports that the group no longer exists.
         */
        void showGroupDismissed();
    }

    interface IPresenter extends IBaseChatContract.IPresenter {
    }

    /**
     * Holds the group info once it has been fetched; until then the getters have nothing to
     * return.
     */
    interface IModel extends IBaseChatContract.IModel {
        //获取群主ID
        long getOwnerId();

        //保存群聊信息
        void setGroupChatInfo(GroupChatInfoEntity entity);

        //查询群聊信息
        GroupChatInfoEntity getGroupChatInfo();
    }
}

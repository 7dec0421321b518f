package com.dalvebex.android.message.im.session.listener;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.listener.OnUpdateMessageListener;
import com.dalvebex.android.message.im.session.entity.InviteMatchEntity;

/**
 * @Description 聊天功能回调，不需要关注调用
 */
public interface GroupSessionListener extends OnUpdateMessageListener<ChatMessageEntity> {
    /**
     * 通知的业务，有需求在这里处理，不需要则不管
     */
    void onInviteMatch(int code, InviteMatchEntity content);

    /**
     * 群成员关系变化（被解散）
     */
    void onGroupDismissed();

    /**
     * 群成员关系提示
     */
    void onGroupError(String error);
}

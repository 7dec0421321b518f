package com.dalvebex.android.message.im.session.listener;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.listener.OnUpdateMessageListener;
import com.dalvebex.android.message.im.session.entity.InviteMatchEntity;

/**
 * @Description 聊天功能回调，不需要关注调用
 */
public interface P2PSessionListener extends OnUpdateMessageListener<ChatMessageEntity> {
    /**
     * 已读回执：对方读到了 sid 为止的消息
     */
    void onMessagesRead(long sid);

    /**
     * 好友关系解除
     */
    void onFriendDeleted();

    /**
     * 联系人信息变化
     */
    void onContactsInfoChanged();

    /**
     * 关系变化
     */
    void onRelationshipChanged();

    /**
     * 通知的业务，有需求在这里处理，不需要则不管
     */
    void onInviteMatch(int code, InviteMatchEntity content);
}

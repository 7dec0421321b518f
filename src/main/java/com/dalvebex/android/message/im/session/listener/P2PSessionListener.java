package com.dalvebex.android.message.im.session.listener;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.listener.OnUpdateMessageListener;
import com.dalvebex.android.message.im.session.entity.InviteMatchEntity;

/**
 * @Description 聊天功能回调，不需要关注调用
 */
public interface P2PSessionListener extends OnUpdateMessageListener<ChatMessageEntity> {
    /**
     * 通知的业务，有需求在这里处理，不需要则不管
     */
    void onInviteNotification(int code, InviteMatchEntity content);

    /**
     * 用户请求邀约失败
     */
    void onInviteFailed(long error);

    /**
     * 用户发起邀约
     */
    void onInviteStarted();

    /**
     * 用于刷新用户的搭讪权限
     */
    void onAccostPermissionRefresh();

    /**
     * 用于刷新用户的搭讪权限
     */
    void onAccostPermissionChanged();
}

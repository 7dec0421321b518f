/*
 * Callbacks for a chat screen's events: group invitations and their results, message resend,
 * failed sends, clicks and read progress.
 */
package com.dalvebex.android.message.ui.chat.p2p.listener;

import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.entity.InviteJoinGroupContentEntity;

public interface ChatListener {
    void onInviteJoinGroup(InviteJoinGroupContentEntity inviteJoinGroupContentEntity);

    /**
     * Carries both the numeric chatId and the string imChatId along with an int result code.
     */
    void onInviteJoinGroupResult(long chatId, String imChatId, int result);

    /**
     * 消息重新发送
     */
    void onMessageResend(ChatEntity chatEntity);

    /**
     * 发送失败的消息
     */
    void onMessageSendFailed(ChatEntity chatEntity);

    /**
     * 消息被点击
     */
    void onMessageClick(ChatEntity chatEntity);

    /**
     * 消息已读
     */
    void onMessageRead(long latestReceiveTime);
}

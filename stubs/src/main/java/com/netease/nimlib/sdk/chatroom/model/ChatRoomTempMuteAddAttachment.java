// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): notification that members were
// temporarily muted.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;

public class ChatRoomTempMuteAddAttachment extends ChatRoomNotificationAttachment {

    public ChatRoomTempMuteAddAttachment(List<String> targets) {
        super(NotificationType.ChatRoomMemberTempMuteAdd, targets);
    }
}

// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): notification that members
// may speak again after a temporary mute.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;

public class ChatRoomTempMuteRemoveAttachment extends ChatRoomNotificationAttachment {

    public ChatRoomTempMuteRemoveAttachment(List<String> targets) {
        super(NotificationType.ChatRoomMemberTempMuteRemove, targets);
    }
}

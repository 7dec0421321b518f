// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): a room notification about members.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;

public class ChatRoomNotificationAttachment extends NotificationAttachment {
    private final List<String> targets;

    public ChatRoomNotificationAttachment(NotificationType type, List<String> targets) {
        super(type);
        this.targets = targets;
    }

    public List<String> getTargets() {
        return targets;
    }
}

// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): chat-room notification kinds.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomMemberIn, ChatRoomMemberExit, ChatRoomMemberTempMuteAdd, ChatRoomMemberTempMuteRemove
}

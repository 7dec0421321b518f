// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): a room's info.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomInfo {
    private final String roomId;
    private final String name;
    private final int onlineUserCount;

    public ChatRoomInfo(String roomId, String name, int onlineUserCount) {
        this.roomId = roomId;
        this.name = name;
        this.onlineUserCount = onlineUserCount;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }
}

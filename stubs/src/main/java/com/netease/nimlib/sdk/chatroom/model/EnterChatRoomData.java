// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): what a member enters a room with.
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

public class EnterChatRoomData {
    private final String roomId;
    private Map<String, Object> extension;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }
}

// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): a member in a room.
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

public class ChatRoomMember {
    private final String account;
    private final long enterTime;
    private Map<String, Object> extension;

    public ChatRoomMember(String account, Map<String, Object> extension, long enterTime) {
        this.account = account;
        this.extension = extension;
        this.enterTime = enterTime;
    }

    public String getAccount() {
        return account;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public boolean isMuted() {
        return false;
    }

    public boolean isTempMuted() {
        return false;
    }
}

// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): a room's connection status change.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.StatusCode;

import java.io.Serializable;

public class ChatRoomStatusChangeData implements Serializable {
    public StatusCode status;
    public String roomId;
}

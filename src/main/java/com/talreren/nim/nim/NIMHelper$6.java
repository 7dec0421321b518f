package com.talreren.nim.nim;

import android.text.TextUtils;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.talreren.nim.base.IMObserver;

public class NIMHelper$6 implements Observer<ChatRoomStatusChangeData> {
    public IMObserver observer;
    public String roomId;

    @Override
    public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
        // Status changes for other rooms are ignored; TextUtils.equals treats two nulls as equal.
        if (TextUtils.equals(roomId, chatRoomStatusChangeData.roomId)) {
            observer.onEvent(chatRoomStatusChangeData.status.getValue());
        }
    }
}

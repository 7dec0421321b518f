package com.talreren.nim.nim;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.talreren.nim.base.IMCallback;

public class NIMHelper$7 implements RequestCallback<ChatRoomInfo> {
    public IMCallback callback;

    @Override
    public void onSuccess(ChatRoomInfo param) {
        // A null ChatRoomInfo still yields a non-null RoomInfo with unset fields.
        callback.onSuccess(NIMDataParser.fromChatRoomInfo(param));
    }

    @Override
    public void onFailed(int code) {
        // Failures pass the SDK code with null; exceptions pass 0 with the throwable.
        callback.onFailure(code, null);
    }

    @Override
    public void onException(Throwable exception) {
        callback.onFailure(0, exception);
    }
}

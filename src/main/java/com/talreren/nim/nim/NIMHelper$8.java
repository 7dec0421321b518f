package com.talreren.nim.nim;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.talreren.nim.base.IMCallback;
import com.talreren.nim.base.entity.CommonMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts each member to a CommonMap in SDK order, as NIMHelper.fetchRoomMembers does. An empty
 * result still succeeds with an empty list, not a failure.
 */
public class NIMHelper$8 implements RequestCallback<List<ChatRoomMember>> {
    public IMCallback callback;

    @Override
    public void onSuccess(List<ChatRoomMember> param) {
        List<CommonMap> newList = new ArrayList<>();
        if (!param.isEmpty()) {
            for (int i = 0; i < param.size(); ++i) {
                newList.add(NIMDataParser.fromChatRoomMember(param.get(i)));
            }
        }
        callback.onSuccess(newList);
    }

    @Override
    public void onFailed(int code) {
        callback.onFailure(code, null);
    }

    @Override
    public void onException(Throwable exception) {
        callback.onFailure(0, exception);
    }
}

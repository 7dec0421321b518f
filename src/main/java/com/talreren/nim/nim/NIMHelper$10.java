package com.talreren.nim.nim;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.talreren.nim.base.BaseMessage;
import com.talreren.nim.base.IMObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the whole converted batch as one list in a single call, unlike the chat-room observer,
 * which sends one message per call.
 */
public class NIMHelper$10 implements Observer<List<IMMessage>> {
    public IMObserver observer;

    @Override
    public void onEvent(List<IMMessage> imMessages) {
        List<BaseMessage> newList = new ArrayList<>();
        for (IMMessage imMessage : imMessages) {
            newList.add(NIMDataParser.fromIMMessage(imMessage));
        }
        // The observer receives a List of BaseMessage.
        observer.onEvent(newList);
    }
}

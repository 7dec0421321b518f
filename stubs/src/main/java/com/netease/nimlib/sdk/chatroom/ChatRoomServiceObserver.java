// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): room message observers. An
// observer belongs to the account logged in when it was registered, and hears that member's room
// messages on the main thread.
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomServiceObserver {
    private final Map<Observer<List<ChatRoomMessage>>, String> observers = new LinkedHashMap<>();

    public synchronized void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        if (register) {
            observers.put(observer, NIMClient.getService(AuthService.class).getAccount());
        } else {
            observers.remove(observer);
        }
    }

    /**
     * Hands a member its copy of a room message.
     */
    public synchronized void deliver(String account, ChatRoomMessage message) {
        for (Map.Entry<Observer<List<ChatRoomMessage>>, String> entry : new ArrayList<>(observers.entrySet())) {
            if (account.equals(entry.getValue())) {
                Observer<List<ChatRoomMessage>> observer = entry.getKey();
                List<ChatRoomMessage> batch = Collections.singletonList(message.received());
                new Handler(Looper.getMainLooper()).post(() -> observer.onEvent(batch));
            }
        }
    }

    public synchronized void forget(String account) {
        observers.values().removeAll(Collections.singleton(account));
    }
}

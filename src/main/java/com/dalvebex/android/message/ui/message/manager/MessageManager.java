package com.dalvebex.android.message.ui.message.manager;

import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the message list what a chat screen changed.
 */
public class MessageManager {

    public static void postSessionLastMessage(long sessionId, ChatMessageEntity lastMessage) {
        EventBus.getDefault().post(new Events.UpdateSessionLastMessageEvent(sessionId, lastMessage));
    }

    public static void postMessageRead(long sessionId) {
        EventBus.getDefault().post(new Events.UpdateMessageReadEvent(sessionId));
    }
}

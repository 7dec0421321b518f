/*
 * Signals unread-count changes on the main thread: each accepted incoming message fires
 * onUnreadCountIncreased, and each SDK re-login fires onUnreadCountReset. It keeps no count of its
 * own and passes no amounts, so the listener does the arithmetic. The class contains no IMManager
 * registration calls.
 */
package com.dalvebex.android.message.im.session.unread;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.listener.OnReLoginListener;
import com.dalvebex.android.common.framework.im.listener.OnReceiveMessageListener;
import com.dalvebex.android.message.im.thread.MainThreadCallbackHelper;

/**
 * 未读数量变更管理
 */
public class MessageUnreadCountManager extends MainThreadCallbackHelper implements OnReLoginListener,
        OnReceiveMessageListener<ChatMessageEntity> {
    public OnUnreadCountUpdateListener unreadCountListener;

    @Override
    public void onReLogin() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (unreadCountListener != null) {
                    unreadCountListener.onUnreadCountReset();
                }
            }
        });
    }

    @Override
    public void onReceiveMessage(ChatMessageEntity chatMessageEntity) {
        // Uses the same filter as the one-to-one list: a null message or a uid at or below zero is
        // not counted. Each accepted message produces exactly one increase call.
        if (chatMessageEntity != null && chatMessageEntity.uid > 0) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (unreadCountListener != null) {
                        unreadCountListener.onUnreadCountIncreased();
                    }
                }
            });
        }
    }

    public interface OnUnreadCountUpdateListener {
        void onUnreadCountIncreased();

        void onUnreadCountReset();
    }
}

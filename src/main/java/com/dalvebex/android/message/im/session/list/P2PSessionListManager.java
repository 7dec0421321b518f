/*
 * Forwards IM SDK re-login and one-to-one message callbacks to a single
 * OnSessionListUpdateListener on the main thread. It also deletes stored sessions through a
 * P2PSessionListDBHelper created on first use. register adds it to IMManager's re-login and
 * message lists, and unregister removes it from both.
 */
package com.dalvebex.android.message.im.session.list;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.listener.OnReLoginListener;
import com.dalvebex.android.common.framework.im.listener.OnReceiveMessageListener;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.message.im.db.session.P2PSessionListDBHelper;
import com.dalvebex.android.message.im.thread.MainThreadCallbackHelper;

/**
 * 负责单聊列表的更新
 */
public class P2PSessionListManager extends MainThreadCallbackHelper implements
        OnReLoginListener, OnReceiveMessageListener<ChatMessageEntity> {
    public P2PSessionListDBHelper dbHelper;

    public OnSessionListUpdateListener sessionListUpdateListener;

    public void setSessionListUpdateListener(OnSessionListUpdateListener sessionListUpdateListener) {
        this.sessionListUpdateListener = sessionListUpdateListener;
    }

    /**
     * Creates the helper on the first call and returns that same instance on every later call.
     */
    public final P2PSessionListDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new P2PSessionListDBHelper();
        }
        return dbHelper;
    }

    public void unregister() {
        IMManager.getInstance().removeReLoginListener(this);
        IMManager.getInstance().removeMessageListener(this);
    }

    public void register() {
        IMManager.getInstance().addReLoginListener(this);
        IMManager.getInstance().addMessageListener(this);
    }

    @Override
    public void onReLogin() {
        //SDK重连成功
        postToMainThread(() -> {
            if (sessionListUpdateListener != null) {
                sessionListUpdateListener.onSessionListRefreshed();
            }
        });
    }

    /**
     * Deletes only the stored row, on the calling thread, without notifying the listener, so the
     * caller must update its own list.
     */
    public void removeSession(long uid) {
        getDbHelper().deleteSession(uid);
    }

    @Override
    public void onReceiveMessage(ChatMessageEntity chatMessageEntity) {
        // Drops null messages and any message whose uid is zero or negative. The posted runnable
        // passes that same uid along with the message.
        if (chatMessageEntity != null && chatMessageEntity.uid > 0) {
            postToMainThread(() -> {
                if (sessionListUpdateListener != null) {
                    sessionListUpdateListener.onP2PMessageReceived(chatMessageEntity.uid, chatMessageEntity);
                }
            });
        }
    }

    public interface OnSessionListUpdateListener {
        void onSessionListRefreshed();

        void onP2PMessageReceived(long uid, ChatMessageEntity message);
    }
}

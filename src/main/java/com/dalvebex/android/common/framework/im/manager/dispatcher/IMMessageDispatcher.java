/*
 * Receives every callback of the IM API's ZAIMListener and fans it out to the app's registered
 * listeners. Chat messages go first to the IMReceiveChatMessageDispatcher held in chatDispatcher,
 * which routes them by group or peer uid, and then go raw to each message listener. Instruction
 * messages are parsed into notifications, filtered by IMNotificationInterceptor, and passed to
 * message listeners and then to notification listeners. Send results reach both message and
 * send-chat listeners, and a successful connect triggers the re-login listeners. The add methods
 * skip a listener that is already registered by equals, so each list holds no duplicates.
 */
package com.dalvebex.android.common.framework.im.manager.dispatcher;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.entity.notification.IMNotificationEntity;
import com.dalvebex.android.common.framework.im.listener.OnMessageDispatchListener;
import com.dalvebex.android.common.framework.im.listener.OnReLoginListener;
import com.dalvebex.android.common.framework.im.listener.OnReceiveMessageListener;
import com.dalvebex.android.common.framework.im.listener.OnReceiveNotificationListener;
import com.dalvebex.android.common.framework.im.listener.OnSendChatListener;
import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.listener.ZAIMListener;

import java.util.ArrayList;
import java.util.List;

public class IMMessageDispatcher implements ZAIMListener {
    /**
     * Owns the per-group, per-uid and global chat routing; the P2P, group and chat add/remove
     * methods below only delegate to it.
     */
    public IMReceiveChatMessageDispatcher chatDispatcher = new IMReceiveChatMessageDispatcher();
    /**
     * Receive raw chat messages, instruction results, send results and parsed notifications
     * through the on* callbacks below.
     */
    public List<OnMessageDispatchListener> messageListeners = new ArrayList<>();
    public List<OnReceiveNotificationListener> notificationListeners = new ArrayList<>();
    public List<OnSendChatListener> sendChatListeners = new ArrayList<>();
    public List<OnReLoginListener> reLoginListeners = new ArrayList<>();

    /**
     * Registration is idempotent: contains compares by equals, so adding the same listener twice
     * leaves a single entry.
     */
    public void addMessageListener(OnMessageDispatchListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void addNotificationListener(OnReceiveNotificationListener listener) {
        if (!notificationListeners.contains(listener)) {
            notificationListeners.add(listener);
        }
    }

    public void addSendChatListener(OnSendChatListener listener) {
        if (!sendChatListeners.contains(listener)) {
            sendChatListeners.add(listener);
        }
    }

    public void addReLoginListener(OnReLoginListener listener) {
        if (!reLoginListeners.contains(listener)) {
            reLoginListeners.add(listener);
        }
    }

    /**
     * A listener that is not registered is ignored; remove deletes the first equal entry.
     */
    public void removeMessageListener(OnMessageDispatchListener listener) {
        if (messageListeners.contains(listener)) {
            messageListeners.remove(listener);
        }
    }

    /**
     * Only one listener is kept per uid; a second call for the same uid replaces the first.
     */
    public void addP2PChatListener(long uid, OnReceiveMessageListener<ChatMessageEntity> listener) {
        chatDispatcher.setP2PListener(uid, listener);
    }

    public void removeP2PChatListener(long uid) {
        chatDispatcher.removeP2PListenerById(uid);
    }

    public void removeNotificationListener(OnReceiveNotificationListener listener) {
        if (notificationListeners.contains(listener)) {
            notificationListeners.remove(listener);
        }
    }

    /**
     * One listener is kept per group key; a later call for the same group replaces the earlier
     * one.
     */
    public void addGroupChatListener(String group, OnReceiveMessageListener<ChatMessageEntity> listener) {
        chatDispatcher.setGroupListener(group, listener);
    }

    public void removeGroupChatListener(String group) {
        chatDispatcher.removeGroupListenerById(group);
    }

    public void removeSendChatListener(OnSendChatListener listener) {
        if (sendChatListeners.contains(listener)) {
            sendChatListeners.remove(listener);
        }
    }

    /**
     * Goes into the dispatcher's group-wide list, so this listener hears every group chat message
     * but no P2P message; addGlobalChatListener is the P2P counterpart.
     */
    public void addChatListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        chatDispatcher.addGroupMessageListener(listener);
    }

    public void removeChatListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        chatDispatcher.removeGroupListener(listener);
    }

    @Override
    public void onSendInstructionResult(boolean success, ZAIMResult result) {
        for (OnMessageDispatchListener messageListener : messageListeners) {
            messageListener.onCommandResult(success, result);
        }
    }

    @Override
    public void onResult(int type, ZAIMResult result) {

    }

    @Override
    public void onSendChatResult(boolean send, ZAIMResult result) {
        // Message listeners are told before send-chat listeners, and both get the same success
        // flag and result.
        for (OnMessageDispatchListener messageListener : messageListeners) {
            messageListener.onSendChatResult(send, result);
        }
        for (OnSendChatListener sendChatListener : sendChatListeners) {
            sendChatListener.onSendResult(send, result);
        }
    }


    @Override
    public void onConnectResult(boolean login, ZAIMResult result) {
        // 重登成功时通知监听器
        if (login) {
            for (OnReLoginListener listener : reLoginListeners) {
                listener.onReLogin();
            }
        }
    }

    @Override
    public void onStateChanged(ZAIMState zaimState, String s) {

    }

    @Override
    public void onReceiveChat(ZAIMMessage bean) {
        // Null or invalid messages are dropped before the chat dispatcher or any listener sees
        // them.
        if (bean == null || !bean.isValid()) {
            return;
        }
        // 将聊天消息分发
        chatDispatcher.dispatchMessage(bean);

        //分发消息
        for (OnMessageDispatchListener messageListener : messageListeners) {
            // Message listeners get the raw ZAIMMessage only after the chat dispatcher has routed
            // the parsed entity and, for P2P messages, stored it.
            messageListener.onMessage(bean);
        }
    }

    @Override
    public void onReceiveResult(ZAIMResult result) {

    }

    @Override
    public void onLog(ZAIMLogEntity zaimLogEntity) {

    }

    /**
     * Goes into the dispatcher's P2P-wide list, so it receives every P2P chat message whatever the
     * uid, alongside any per-uid listener.
     */
    public void addGlobalChatListener(
            OnReceiveMessageListener<ChatMessageEntity> listener) {
        chatDispatcher.addP2PListener(listener);
    }

    public void removeGlobalChatListener(
            OnReceiveMessageListener<ChatMessageEntity> listener) {
        chatDispatcher.removeP2PListener(listener);
    }

    @Override
    public void onReceiveInstruction(ZAIMMessage bean) {
        if (bean == null || !bean.isValid()) {
            return;
        }
        // A null parse result ends dispatch here without notifying anyone.
        IMNotificationEntity notificationEntity = bean.getData(IMNotificationEntity.class);
        if (notificationEntity == null) {
            return;
        }
        // Checked before the id and timestamp are stamped, so an intercepted entity never receives
        // them.
        if (IMNotificationInterceptor.shouldIntercept(notificationEntity)) {
            // 通知被拦截
            return;
        }

        // The envelope's id and timestamp overwrite whatever the payload carried, so listeners see
        // the message-level values.
        notificationEntity.id = bean.getId();
        notificationEntity.timestamp = bean.getTimestamp();
        for (OnMessageDispatchListener messageListener : messageListeners) {
            messageListener.onNotification(notificationEntity);
        }

        // Notification listeners run after all message listeners and receive the same entity
        // instance, so a change made by an earlier listener is visible to later ones.
        for (OnReceiveNotificationListener notificationListener : notificationListeners) {
            notificationListener.onReceiveNotification(notificationEntity);
        }
    }

    /**
     * Empties the message, notification and send-chat lists and every routing table inside
     * chatDispatcher; re-login listeners are kept.
     */
    public void clearListeners() {
        if (null != messageListeners) {
            messageListeners.clear();
        }
        if (null != notificationListeners) {
            notificationListeners.clear();
        }
        if (null != chatDispatcher) {
            chatDispatcher.clearListeners();
        }
        if (null != sendChatListeners) {
            sendChatListeners.clear();
        }

    }

    public void removeReLoginListener(OnReLoginListener listener) {
        if (reLoginListeners.contains(listener)) {
            reLoginListeners.remove(listener);
        }
    }
}

/*
 * Runs one open one-to-one chat keyed by a Long session id. The constructor builds a message cache
 * and shares that instance with a send helper and a sync helper; stop adds their IMManager
 * registrations and start removes them. Notifications are matched to this session by objectId and
 * forwarded to the session listener on the main thread, with read receipts updating the cache
 * first. The class also lists recent messages with unshown gift content and sends gift messages
 * after marking them shown and caching them.
 */
package com.dalvebex.android.message.im.session.chat;

import com.dalvebex.android.common.framework.im.callback.ICallback;
import com.dalvebex.android.common.framework.im.callback.OnSendMessageCallback;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.entity.instruction.MessageHaveReadEntity;
import com.dalvebex.android.common.framework.im.entity.notification.IMNotificationEntity;
import com.dalvebex.android.common.framework.im.listener.OnReceiveNotificationListener;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.message.im.IMDataTransformUtils;
import com.dalvebex.android.message.im.session.chat.cache.P2PMessageCache;
import com.dalvebex.android.message.im.session.chat.communicate.P2PCommunicateHelper;
import com.dalvebex.android.message.im.session.chat.sync.P2PMessageSyncHelper;
import com.dalvebex.android.message.im.session.entity.InviteMatchEntity;
import com.dalvebex.android.message.im.session.entity.P2PChatFriendShipEntity;
import com.dalvebex.android.message.im.session.listener.P2PSessionListener;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatGiftContentEntity;
import com.talreren.base.util.CollectionUtils;
import com.talreren.im.utils.JsonUtils;
import com.talreren.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class P2PSessionManager extends AChatSessionManager<Long, ChatMessageEntity> implements OnReceiveNotificationListener {

    public P2PMessageCache messageCache;
    public P2PCommunicateHelper communicateHelper;
    public P2PMessageSyncHelper syncHelper;
    public P2PSessionListener sessionListener;

    /**
     * Both helpers are built on the cache created just before them.
     */
    public P2PSessionManager(Long sessionId) {
        super(sessionId);
        this.messageCache = new P2PMessageCache(sessionId);
        this.communicateHelper = new P2PCommunicateHelper(sessionId, messageCache);
        this.syncHelper = new P2PMessageSyncHelper(sessionId, messageCache);
    }


    /**
     * Same sequence as the group manager's start, except that this session is cleared through
     * clearUserMessages.
     */
    @Override
    public void start() {
        IMManager.getInstance().removeDispatchListener(syncHelper);
        IMManager.getInstance().removeReLoginListener(syncHelper);
        IMManager.getInstance().clearUserMessages(sessionId);
        IMManager.getInstance().removeSendChatListener(communicateHelper);
        communicateHelper.cancelAll();
        syncHelper.cancelAll();
        IMManager.getInstance().removeNotificationListener(this);
    }

    /**
     * Same sequence as the group manager's stop, with addUserMessageListener for this session and
     * a marker text made of a fixed prefix and the session id.
     */
    @Override
    public void stop() {
        IMManager.getInstance().addDispatchListener(syncHelper);
        IMManager.getInstance().addReLoginListener(syncHelper);
        IMManager.getInstance().addUserMessageListener(sessionId, communicateHelper);
        IMManager.getInstance().addSendChatListener(communicateHelper);
        IMManager.getInstance().sendText("START_P2P_SESSION\u3010" + sessionId + "\u3011");
        IMManager.getInstance().addNotificationListener(this);
    }

    public List<ChatEntity> loadRecentChats() {
        List<ChatMessageEntity> chatMessageEntities = messageCache.loadRecent(6);
        // When CollectionUtils.isEmpty is true the result is null, but if messages exist and none
        // qualify it is an empty list, so callers must handle both. For example, 6 cached messages
        // of which 2 convert with unshown gift content give a list of 2.
        if (!CollectionUtils.isEmpty(chatMessageEntities)) {
            List<ChatEntity> chatEntities = new ArrayList<>();
            for (ChatMessageEntity e : chatMessageEntities) {
                ChatEntity chatEntity = IMDataTransformUtils.toChatEntity(e);
                // A message is kept only if it converts to a ChatEntity whose gift content exists
                // and has hasShow false.
                if (chatEntity != null
                    && chatEntity.chatGiftContentEntity != null
                    && !chatEntity.chatGiftContentEntity.getHasShow()) {
                    chatEntities.add(chatEntity);
                }
            }
            return chatEntities;
        } else {
            return null;
        }
    }

    public void sendMessage(ChatMessageEntity entity, OnSendMessageCallback<ChatMessageEntity> callback) {
        communicateHelper.sendMessage(entity, callback);
    }


    public void syncMessages(long lastSid, ICallback<List<ChatMessageEntity>> callback) {
        syncHelper.loadMessages(lastSid, callback);
    }

    /**
     * One listener object serves both helpers and the notification callbacks below.
     */
    public void setSessionListener(P2PSessionListener sessionListener) {
        this.sessionListener = sessionListener;
        communicateHelper.setUpdateListener(sessionListener);
        syncHelper.setMessageListener(sessionListener);

    }

    @Override
    public void onReceiveNotification(final IMNotificationEntity notificationEntity) {
        // Two switches run in turn, the first for codes 11 to 14 and the second for 16 to 19; a
        // return in the first ends the method, which skips nothing since those codes have no case
        // in the second.
        switch (notificationEntity.code) {
            case 11: //对方读了我的消息之后的通知
                final MessageHaveReadEntity messageHaveReadEntity = notificationEntity.getContentEntity(MessageHaveReadEntity.class);
                // A notification for another session, or one with no content entity, ends the
                // method here.
                if (messageHaveReadEntity == null || messageHaveReadEntity.objectId != sessionId) {
                    return;
                }
                // Both cache updates happen before the post, so they are in place by the time the
                // listener runs.
                messageCache.setDbLastSid(messageHaveReadEntity.sid);
                messageCache.markAllRead();
                syncHelper.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sessionListener != null) {
                            // Receives the same sid that was just stored with setDbLastSid.
                            sessionListener.onMessagesRead(messageHaveReadEntity.sid);
                        }
                    }
                });
                // Logged right after posting, so this entry can come before the listener call.
                LogUtils.info("收到已读回执通知：" + messageHaveReadEntity.objectId + " sid:" + messageHaveReadEntity.sid);
                break;
            case 12:
                // Codes 12, 13 and 14 follow one pattern: parse a P2PChatFriendShipEntity, check
                // its objectId, then post onFriendDeleted, onContactsInfoChanged or
                // onRelationshipChanged.
                final P2PChatFriendShipEntity friendDeletedEntity = notificationEntity.getContentEntity(P2PChatFriendShipEntity.class);
                if (friendDeletedEntity == null || friendDeletedEntity.objectId != sessionId) {
                    return;
                }
                syncHelper.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sessionListener != null) {
                            sessionListener.onFriendDeleted();
                        }
                    }
                });
                break;
            case 13:
                final P2PChatFriendShipEntity contactsChangedEntity = notificationEntity.getContentEntity(P2PChatFriendShipEntity.class);
                if (contactsChangedEntity == null || contactsChangedEntity.objectId != sessionId) {
                    return;
                }
                syncHelper.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sessionListener != null) {
                            sessionListener.onContactsInfoChanged();
                        }
                    }
                });
                break;
            case 14:
                final P2PChatFriendShipEntity relationshipChangedEntity = notificationEntity.getContentEntity(P2PChatFriendShipEntity.class);
                if (relationshipChangedEntity == null || relationshipChangedEntity.objectId != sessionId) {
                    return;
                }
                syncHelper.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sessionListener != null) {
                            sessionListener.onRelationshipChanged();
                        }
                    }
                });
                break;
        }
        switch (notificationEntity.code) {
            case 16:
            case 17:
            case 18:
            case 19:
                // Codes 16 to 19 pass the code itself to onInviteMatch so the listener can tell
                // them apart.
                final InviteMatchEntity inviteMatchEntity = notificationEntity.getContentEntity(InviteMatchEntity.class);
                if (inviteMatchEntity == null || inviteMatchEntity.objectId != sessionId) {
                    return;
                }
                syncHelper.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sessionListener != null) {
                            sessionListener.onInviteMatch(notificationEntity.code, inviteMatchEntity);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    public void sendGiftMessage(ChatEntity chatEntity) {
        // Only a non-null entity with mailType 6 goes further; anything else returns with nothing
        // saved or sent.
        if (chatEntity == null || chatEntity.mailType != 6) {
            return;
        }
        ChatMessageEntity entity = IMDataTransformUtils.toChatMessageEntity(chatEntity);
        if (chatEntity.chatGiftContentEntity != null) {
            // hasShow is set on the caller's gift object before serializing, so the JSON put into
            // content carries the flag loadRecentChats filters on; without gift content, content
            // keeps what toChatMessageEntity produced.
            chatEntity.chatGiftContentEntity.setHasShow(true);
            entity.content = JsonUtils.toJson(chatEntity.chatGiftContentEntity);
        }
        // The entity is saved to the cache before sendGiftShow is called with that same object.
        messageCache.saveMessage(entity);
        communicateHelper.sendGiftShow(entity);
    }
}

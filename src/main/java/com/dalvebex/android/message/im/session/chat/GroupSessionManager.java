/*
 * Runs one open group chat. The constructor builds a message cache for the group and hands that
 * same instance to a send helper and a sync helper. stop registers the helpers and this manager
 * with the IMManager singleton and sends a marker text, while start removes those registrations
 * and cancels pending work. Notifications are filtered by group id and become listener callbacks
 * posted to the main thread through the sync helper.
 */
package com.dalvebex.android.message.im.session.chat;

import android.text.TextUtils;

import com.dalvebex.android.common.framework.im.callback.ICallback;
import com.dalvebex.android.common.framework.im.callback.OnSendMessageCallback;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.entity.notification.IMNotificationEntity;
import com.dalvebex.android.common.framework.im.listener.OnReceiveNotificationListener;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.message.im.session.chat.cache.GroupMessageCache;
import com.dalvebex.android.message.im.session.chat.communicate.GroupCommunicateHelper;
import com.dalvebex.android.message.im.session.chat.sync.GroupMessageSyncHelper;
import com.dalvebex.android.message.im.session.entity.GroupChatMemberShipEntity;
import com.dalvebex.android.message.im.session.entity.InviteMatchEntity;
import com.dalvebex.android.message.im.session.listener.GroupSessionListener;

import java.util.List;

public class GroupSessionManager extends AChatSessionManager<String, ChatMessageEntity> implements OnReceiveNotificationListener {

    public GroupMessageCache messageCache;
    public GroupCommunicateHelper communicateHelper;
    public GroupMessageSyncHelper syncHelper;
    public GroupSessionListener sessionListener;


    /**
     * The cache must exist before either helper is built, since both take it.
     */
    public GroupSessionManager(String sessionId) {
        super(sessionId);
        messageCache = new GroupMessageCache(sessionId);
        communicateHelper = new GroupCommunicateHelper(sessionId, messageCache);
        syncHelper = new GroupMessageSyncHelper(sessionId, messageCache);
    }

    /**
     * Detaches the sync helper from dispatch and re-login events, calls clearMessagesOf for this
     * group, detaches the send helper, cancels both helpers' pending work and stops notifications
     * to this manager.
     */
    @Override
    public void start() {
        IMManager.getInstance().removeDispatchListener(syncHelper);
        IMManager.getInstance().removeReLoginListener(syncHelper);
        IMManager.getInstance().clearMessagesOf(sessionId);
        IMManager.getInstance().removeSendChatListener(communicateHelper);
        communicateHelper.cancelAll();
        syncHelper.cancelAll();
        IMManager.getInstance().removeNotificationListener(this);
    }

    /**
     * Attaches the sync helper to dispatch and re-login events and the send helper to this group's
     * messages and to sent chats, and registers this manager for notifications last.
     */
    @Override
    public void stop() {
        IMManager.getInstance().addDispatchListener(syncHelper);
        IMManager.getInstance().addReLoginListener(syncHelper);
        IMManager.getInstance().addMessageListenerOf(sessionId, communicateHelper);
        IMManager.getInstance().addSendChatListener(communicateHelper);
        // The marker text is a fixed prefix followed by the group id.
        IMManager.getInstance().sendText("START_GROUP_SESSION\u3010" + sessionId + "\u3011");
        IMManager.getInstance().addNotificationListener(this);
    }


    public void sendMessage(ChatMessageEntity entity, OnSendMessageCallback<ChatMessageEntity> callback) {
        communicateHelper.sendMessage(entity, callback);
    }

    public void syncMessages(long lastLocalSid, ICallback<List<ChatMessageEntity>> callback) {
        syncHelper.loadMessages(lastLocalSid, callback);
    }

    /**
     * One listener object is stored here and given to both helpers, so it receives send updates,
     * sync results and the notification callbacks below.
     */
    public void setSessionListener(GroupSessionListener sessionListener) {
        this.sessionListener = sessionListener;
        communicateHelper.setUpdateListener(sessionListener);
        syncHelper.setMessageListener(sessionListener);
    }

    @Override
    public void onReceiveNotification(final IMNotificationEntity notificationEntity) {
        // Every handled code first checks that the parsed entity names this group; unmatched
        // groups and unlisted codes do nothing.
        switch (notificationEntity.code) {
            case 16:
            case 17:
            case 18:
            case 19:
                // For codes 16 to 19 the code itself goes to onInviteMatch so the listener can
                // tell the four apart.
                final InviteMatchEntity shutupGroup = notificationEntity.getContentEntity(InviteMatchEntity.class);
                if (shutupGroup != null && shutupGroup.groupId.equals(sessionId)) {
                    // sessionListener is read when the runnable runs, not when it is posted, so a
                    // listener cleared in between is not called.
                    syncHelper.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sessionListener != null) {
                                sessionListener.onInviteMatch(notificationEntity.code, shutupGroup);
                            }
                        }
                    });
                }
                break;
            case 15:
                GroupChatMemberShipEntity groupChatMemberShipEntity = notificationEntity.getContentEntity(GroupChatMemberShipEntity.class);
                // A missing entity gives a null groupId, which the next check rejects.
                final String groupId = groupChatMemberShipEntity == null ? null : groupChatMemberShipEntity.groupId;
                if (groupId != null && groupId.equals(sessionId)) {
                    syncHelper.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sessionListener != null) {
                                sessionListener.onGroupDismissed();
                            }
                        }
                    });
                }
                break;
            case 20:
                final GroupChatMemberShipEntity groupErrorEntity = notificationEntity.getContentEntity(GroupChatMemberShipEntity.class);
                // TextUtils.equals accepts a null groupId and returns false for it while sessionId
                // is non-null.
                if (groupErrorEntity != null && TextUtils.equals(sessionId, groupErrorEntity.groupId)) {
                    syncHelper.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sessionListener != null) {
                                sessionListener.onGroupError(groupErrorEntity.toast);
                            }
                        }
                    });
                }
            default:
                break;
        }

    }
}

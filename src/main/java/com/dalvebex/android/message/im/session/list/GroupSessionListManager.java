/*
 * Turns IM SDK callbacks and EventBus events into group-list updates, delivered on the main thread
 * to one OnSessionListUpdateListener. register subscribes it to EventBus and to IMManager's
 * re-login, chat and notification lists, and unregister undoes all four. Event handlers drop a
 * null group id, then post a runnable that reads the listener at run time. A removal notification
 * also deletes the stored session and posts a BeKickedAwayFromGroupChatEvent.
 */
package com.dalvebex.android.message.im.session.list;

import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.entity.notification.IMNotificationEntity;
import com.dalvebex.android.common.framework.im.listener.OnReLoginListener;
import com.dalvebex.android.common.framework.im.listener.OnReceiveMessageListener;
import com.dalvebex.android.common.framework.im.listener.OnReceiveNotificationListener;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.message.im.db.session.GroupSessionListDBHelper;
import com.dalvebex.android.message.im.session.entity.GroupChatMemberShipEntity;
import com.dalvebex.android.message.im.thread.MainThreadCallbackHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 负责群聊列表的更新
 */
public class GroupSessionListManager extends MainThreadCallbackHelper implements OnReLoginListener,
        OnReceiveMessageListener<ChatMessageEntity>, OnReceiveNotificationListener {
    /**
     * This is the only listener slot. Posted runnables read it when they run, so setting it to
     * null also silences updates that are already queued.
     */
    public OnSessionListUpdateListener sessionListUpdateListener;

    @Override
    public void onReLogin() {
        //SDK重连成功
        postToMainThread(() -> {
            if (sessionListUpdateListener != null) {
                sessionListUpdateListener.onSessionListRefreshed();
            }
        });
    }

    public void setSessionListUpdateListener(OnSessionListUpdateListener sessionListUpdateListener) {
        this.sessionListUpdateListener = sessionListUpdateListener;
    }

    @Override
    public void onReceiveMessage(ChatMessageEntity chatMessageEntity) {
        // Only messages that carry a group are forwarded; all other messages return without
        // posting anything.
        if (chatMessageEntity.group == null) {
            return;
        }
        postToMainThread(() -> {
            if (sessionListUpdateListener != null) {
                sessionListUpdateListener.onGroupMessageReceived(chatMessageEntity.group, chatMessageEntity);
            }
        });
    }

    @Override
    public void onReceiveNotification(IMNotificationEntity imNotificationEntity) {
        // 15: removed from the group
        if (imNotificationEntity.code == 15) {
            // The notification content is parsed as a GroupChatMemberShipEntity, and only its
            // groupId is used.
            GroupChatMemberShipEntity kickedEntity = imNotificationEntity.getContentEntity(GroupChatMemberShipEntity.class);
            if (kickedEntity.groupId != null) {
                //被提出群
                postToMainThread(() -> {
                    if (sessionListUpdateListener != null) {
                        sessionListUpdateListener.onKickedFromGroup(kickedEntity.groupId);
                    }
                });
                // The delete and the EventBus post run right away on the calling thread, while the
                // listener callback above is only queued. The row may therefore already be gone
                // when onKickedFromGroup runs.
                GroupSessionListDBHelper groupSessionListDBHelper = new GroupSessionListDBHelper();
                groupSessionListDBHelper.deleteSession(kickedEntity.groupId);
                // Tells other EventBus subscribers about the removal; this class has no @Subscribe
                // method for this event.
                EventBus.getDefault().post(new Events.BeKickedAwayFromGroupChatEvent(kickedEntity.groupId));
            }
        }
    }


    /**
     * EventBus calls this only after register has run; the null check keeps a null id from
     * reaching onGroupJoined.
     */
    @Subscribe
    public void onJoinGroup(Events.JoinGroupChatEvent eventbusEvent) {
        if (eventbusEvent.groupId != null) {
            postToMainThread(() -> {
                if (sessionListUpdateListener != null) {
                    sessionListUpdateListener.onGroupJoined(eventbusEvent.groupId);
                }
            });
        }
    }

    @Subscribe
    public void onQuitGroup(Events.QuitGroupChatEvent event) {
        if (event.groupId != null) {
            postToMainThread(() -> {
                if (sessionListUpdateListener != null) {
                    sessionListUpdateListener.onGroupQuit(event.groupId);
                }
            });
        }
    }

    @Subscribe
    public void onUpdateMessageRead(Events.UpdateGroupMessageReadEvent event) {
        if (event.groupId != null) {
            postToMainThread(() -> {
                if (sessionListUpdateListener != null) {
                    sessionListUpdateListener.onGroupMessageRead(event.groupId);
                }
            });
        }
    }

    /**
     * Reverses register so the IMManager instance and the default EventBus stop holding this
     * object. Runnables already posted stay queued unless cancelAll is called.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
        IMManager.getInstance().removeReLoginListener(this);
        IMManager.getInstance().removeChatListener(this);
        IMManager.getInstance().removeNotificationListener(this);
    }

    public void register() {
        // EventBus throws if the same instance is registered twice, so call register once per
        // instance before calling unregister.
        EventBus.getDefault().register(this);
        IMManager.getInstance().addReLoginListener(this);
        IMManager.getInstance().addChatListener(this);
        IMManager.getInstance().addNotificationListener(this);
    }

    /**
     * Callbacks for changes to the group list, each invoked on the main thread through
     * postToMainThread.
     */
    public interface OnSessionListUpdateListener {
        void onSessionListRefreshed();

        void onGroupMessageReceived(String groupId, ChatMessageEntity message);

        void onGroupMessageRead(String groupId);

        void onKickedFromGroup(String groupId);

        void onGroupJoined(String groupId);

        void onGroupQuit(String groupId);
    }
}

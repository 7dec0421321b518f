/*
 * Groups the payload objects passed as events. Each nested class is implicitly public and static
 * because it sits in an interface, so it can be created without an outer instance. Most of them
 * carry one or two public, mutable fields filled in by their constructor: the message, session,
 * group, friend or match concerned, or a count or flag. Receivers tell events apart by class, and
 * the last three classes carry no data at all.
 */
package com.dalvebex.android.common.eventbus;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;

public interface Events {

    class UpdateMessageReadEvent {

        public long messageId;

        public UpdateMessageReadEvent(long messageId) {
            this.messageId = messageId;
        }
    }

    /**
     * Pairs a session id with a message entity. The entity is held by reference, so later changes
     * to it are seen by anyone holding the event.
     */
    class UpdateSessionLastMessageEvent {

        public long sessionId;

        public ChatMessageEntity lastMessage;

        public UpdateSessionLastMessageEvent(long sessionId, ChatMessageEntity lastMessage) {
            this.sessionId = sessionId;
            this.lastMessage = lastMessage;
        }
    }

    class UpdateGroupMessageReadEvent {

        public String groupId;

        public UpdateGroupMessageReadEvent(String groupId) {
            this.groupId = groupId;
        }
    }

    /**
     * Has no constructor that takes the time, so callers set the field after creating the event;
     * until then it stays 0.
     */
    class MailTimeChangeEvent {

        public long time;
    }

    class UpdateMessageListUnreadCountEvent {

        public int unreadCount;

        public UpdateMessageListUnreadCountEvent(int unreadCount) {
            this.unreadCount = unreadCount;
        }
    }

    class ClearFriendShipEvent {

        public long friendId;

        public ClearFriendShipEvent(long friendId) {
            this.friendId = friendId;
        }
    }

    class MessageDeleteSessionEvent {

        public long sessionId;

        public MessageDeleteSessionEvent(long sessionId) {
            this.sessionId = sessionId;
        }
    }

    class MessageBottomTabClickEvent {

        public boolean selected;

        public MessageBottomTabClickEvent(boolean selected) {
            this.selected = selected;
        }
    }

    class QuitGroupChatEvent {

        public String groupId;

        public QuitGroupChatEvent(String groupId) {
            this.groupId = groupId;
        }
    }

    class JoinGroupChatEvent {

        public String groupId;

        public JoinGroupChatEvent(String groupId) {
            this.groupId = groupId;
        }
    }

    class BeKickedAwayFromGroupChatEvent {

        public String groupId;

        public BeKickedAwayFromGroupChatEvent(String groupId) {
            this.groupId = groupId;
        }
    }

    class RemoveMemberFromGroupChatEvent {

        public String groupId;

        public RemoveMemberFromGroupChatEvent(String groupId, long memberId) {
            this.groupId = groupId;
        }
    }

    class UpdateMomentReddotEvent {

        public int count;

        public UpdateMomentReddotEvent(int type, int count) {
            this.count = count;
        }
    }

    class UpdateInviteMatchEvent {

        public String matchId;

        public UpdateInviteMatchEvent(String matchId) {
            this.matchId = matchId;
        }
    }

    /**
     * These three are pure signals: the event's type is its whole meaning.
     */
    class ClickPhoto {

    }
    class VideoPlayingEvent {

    }
    class VideoStopPlayingEvent {

    }
}

// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): chat rooms held in this
// process. Entering and leaving are announced to the room as member notifications; a message sent
// into a room reaches the observers of the room's other members and stays in the room's history.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomService {
    /** Not logged in, or not a member of the room. */
    public static final int CODE_NOT_IN_ROOM = 13002;

    private static class Room {
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final List<ChatRoomMessage> history = new ArrayList<>();
    }

    private final Map<String, Room> rooms = new HashMap<>();

    private static String me() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    private ChatRoomMember member(String roomId, String account) {
        Room room = rooms.get(roomId);
        return room == null || account == null ? null : room.members.get(account);
    }

    public synchronized InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        String account = me();
        if (account == null) {
            return InvocationFuture.failed(CODE_NOT_IN_ROOM);
        }
        Room room = rooms.get(data.getRoomId());
        if (room == null) {
            room = new Room();
            rooms.put(data.getRoomId(), room);
        }
        ChatRoomMember member = new ChatRoomMember(account, data.getExtension(), System.currentTimeMillis());
        room.members.put(account, member);
        announce(data.getRoomId(), member, NotificationType.ChatRoomMemberIn);
        return InvocationFuture.success(new EnterChatRoomResultData(data.getRoomId()));
    }

    public synchronized void exitChatRoom(String roomId) {
        exit(roomId, me());
    }

    /**
     * Takes an account out of every room it is in.
     */
    public synchronized void exitAll(String account) {
        for (String roomId : new ArrayList<>(rooms.keySet())) {
            exit(roomId, account);
        }
    }

    private void exit(String roomId, String account) {
        ChatRoomMember member = member(roomId, account);
        if (member != null) {
            rooms.get(roomId).members.remove(account);
            announce(roomId, member, NotificationType.ChatRoomMemberExit);
        }
    }

    /**
     * A member notification goes to everyone in the room, the member itself included on entry.
     */
    private void announce(String roomId, ChatRoomMember member, NotificationType type) {
        ChatRoomMessage message = new ChatRoomMessage(roomId, member.getAccount(), MsgTypeEnum.notification, null,
                new ChatRoomNotificationAttachment(type, Collections.singletonList(member.getAccount())));
        message.setSent(System.currentTimeMillis(), member.getExtension());
        ChatRoomServiceObserver observer = NIMClient.getService(ChatRoomServiceObserver.class);
        for (String account : rooms.get(roomId).members.keySet()) {
            observer.deliver(account, message);
        }
    }

    public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        ChatRoomMember sender = member(message.getSessionId(), message.getFromAccount());
        if (sender == null) {
            return InvocationFuture.failed(CODE_NOT_IN_ROOM);
        }
        message.setSent(System.currentTimeMillis(), sender.getExtension());
        Room room = rooms.get(message.getSessionId());
        room.history.add(message);
        ChatRoomServiceObserver observer = NIMClient.getService(ChatRoomServiceObserver.class);
        for (String account : room.members.keySet()) {
            if (!account.equals(sender.getAccount())) {
                observer.deliver(account, message);
            }
        }
        return InvocationFuture.success(null);
    }

    /**
     * A message that the app's server sends into a room as an account (NIM's server API): every
     * member gets it, the account's own sessions too.
     */
    public synchronized void sendFromServer(ChatRoomMessage message) {
        Room room = rooms.get(message.getSessionId());
        if (room == null) {
            return;
        }
        message.setSent(System.currentTimeMillis(), null);
        room.history.add(message);
        ChatRoomServiceObserver observer = NIMClient.getService(ChatRoomServiceObserver.class);
        for (String account : room.members.keySet()) {
            observer.deliver(account, message);
        }
    }

    public synchronized InvocationFuture<Void> updateMyRoomRole(String roomId, ChatRoomMemberUpdate update, boolean needNotify, Map<String, Object> notifyExtension) {
        ChatRoomMember member = member(roomId, me());
        if (member == null) {
            return InvocationFuture.failed(CODE_NOT_IN_ROOM);
        }
        member.setExtension(update.getExtension());
        return InvocationFuture.success(null);
    }

    /**
     * Messages sent at or before startTime, newest first, at most limit of them.
     */
    public synchronized InvocationFuture<List<ChatRoomMessage>> pullMessageHistory(String roomId, long startTime, int limit) {
        List<ChatRoomMessage> result = new ArrayList<>();
        Room room = rooms.get(roomId);
        if (room != null) {
            for (int i = room.history.size() - 1; i >= 0 && result.size() < limit; i--) {
                if (room.history.get(i).getTime() <= startTime) {
                    result.add(room.history.get(i).received());
                }
            }
        }
        return InvocationFuture.success(result);
    }

    /**
     * The members of the room among the given accounts, in the order asked.
     */
    public synchronized InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        List<ChatRoomMember> result = new ArrayList<>();
        for (String account : accounts) {
            ChatRoomMember member = member(roomId, account);
            if (member != null) {
                result.add(member);
            }
        }
        return InvocationFuture.success(result);
    }
}

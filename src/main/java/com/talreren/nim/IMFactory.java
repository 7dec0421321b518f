package com.talreren.nim;

import com.talreren.nim.base.BaseMessage;
import com.talreren.nim.base.IMCallback;
import com.talreren.nim.base.IMHelper;
import com.talreren.nim.base.IMObserver;
import com.talreren.nim.base.entity.CommonMap;
import com.talreren.nim.base.entity.IMAccount;
import com.talreren.nim.nim.NIMHelper;

import java.util.List;

/**
 * The live rooms' chat-room client. Every accessor hands out the one instance, which runs each
 * call through the NIM helper.
 */
public class IMFactory {
    private static final IMFactory INSTANCE = new IMFactory(NIMHelper.getInstance());

    private final IMHelper helper;

    private IMFactory(IMHelper helper) {
        this.helper = helper;
    }

    public static IMFactory creator() {
        return INSTANCE;
    }

    public static IMFactory getInstance() {
        return INSTANCE;
    }

    public static IMFactory getIMManager() {
        return INSTANCE;
    }

    public static IMFactory getIMClient() {
        return INSTANCE;
    }

    public void login(String account, String token, IMCallback<IMAccount> callback) {
        helper.login(account, token, callback);
    }

    public boolean hasLogin() {
        return helper.isLoggedIn();
    }

    public void logout() {
        helper.logout();
    }

    public void enterChatRoom(String roomId, CommonMap extension, IMCallback<Void> callback) {
        helper.enterChatRoom(roomId, extension, callback);
    }

    public void exitChatRoom(String roomId) {
        helper.exitChatRoom(roomId);
    }

    /**
     * Replaces this member's extension in the room.
     */
    public void updateChatRoomMemberInfo(String roomId, CommonMap extension) {
        helper.updateMemberExtension(roomId, extension);
    }

    public void updateUserExtension(String roomId, CommonMap extension) {
        helper.updateMemberExtension(roomId, extension);
    }

    public void sendMessage(String roomId, BaseMessage message) {
        helper.sendMessage(roomId, message);
    }

    public void sendChatRoomMessage(String roomId, BaseMessage message) {
        helper.sendMessage(roomId, message);
    }

    public void sendCustomMessage(String roomId, BaseMessage message) {
        helper.sendMessage(roomId, message);
    }

    public void registerChatRoomObserver(IMObserver<BaseMessage> observer, boolean register) {
        helper.observeReceiveMessage(observer, register);
    }

    public void pullMessageHistory(String roomId, long msgTime, int limit, IMCallback<List<BaseMessage>> callback) {
        helper.pullMessageHistory(roomId, msgTime, limit, callback);
    }

    public void fetchChatRoomMembers(String roomId, List<String> accounts, IMCallback<List<CommonMap>> callback) {
        helper.fetchRoomMembers(roomId, accounts, callback);
    }
}

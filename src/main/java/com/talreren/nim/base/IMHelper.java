/*
 * Defines an SDK-neutral instant-messaging contract covering init, login and logout, and chat room
 * operations: entering, leaving, sending, receiving, member lookup and pulling history.
 * Asynchronous results come back through IMCallback. observeReceiveMessage adds or removes a
 * message observer depending on its register flag.
 */
package com.talreren.nim.base;

import android.content.Context;

import com.talreren.nim.base.entity.CommonMap;
import com.talreren.nim.base.entity.IMAccount;

import java.util.List;

public interface IMHelper {
    void init(Context context, String sdkStorageRootPath);

    void login(String account, String token, IMCallback<IMAccount> callback);

    boolean isLoggedIn();

    void enterChatRoom(final String roomId, final CommonMap extension, final IMCallback<Void> callback);

    void updateMemberExtension(String roomId, CommonMap extension);

    void sendMessage(final String roomId, BaseMessage message);

    void observeReceiveMessage(IMObserver<BaseMessage> observer, boolean register);

    void pullMessageHistory(final String roomId, long msgTime, int limit, IMCallback<List<BaseMessage>> callback);

    void fetchRoomMembers(final String roomId, final List<String> accounts, final IMCallback<List<CommonMap>> callback);

    void exitChatRoom(final String roomId);

    void logout();
}

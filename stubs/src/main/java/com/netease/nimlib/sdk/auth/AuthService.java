// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): login and logout. Any non-empty account
// logs in; logging out leaves the member's chat rooms and drops its observers.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;

public class AuthService {
    private String account;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || info.getAccount() == null || info.getAccount().isEmpty()) {
            return InvocationFuture.failed(302);
        }
        account = info.getAccount();
        return InvocationFuture.success(info);
    }

    public void logout() {
        if (account != null) {
            NIMClient.getService(ChatRoomService.class).exitAll(account);
            NIMClient.getService(ChatRoomServiceObserver.class).forget(account);
            account = null;
        }
    }

    /**
     * The account the service calls act for, or null when nobody is logged in.
     */
    public String getAccount() {
        return account;
    }
}

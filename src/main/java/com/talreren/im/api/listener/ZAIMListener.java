package com.talreren.im.api.listener;

import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;

/**
 * What the IM SDK reports to the app; the same callbacks as the binder listener
 * com.talreren.im.ZAIMListener.
 */
public interface ZAIMListener {

    /** Connection status: 0 connected, 1 connect failed, 2 the SDK asks for a reconnect. */
    void onResult(int type, ZAIMResult result);

    void onSendChatResult(boolean success, ZAIMResult result);

    /** Login result. */
    void onConnectResult(boolean success, ZAIMResult result);

    /** Kicked out: the account logged in on another client. */
    void onReceiveResult(ZAIMResult result);

    void onReceiveChat(ZAIMMessage msg);

    void onSendInstructionResult(boolean success, ZAIMResult result);

    /** An instruction or notice from the server. */
    void onReceiveInstruction(ZAIMMessage msg);

    void onStateChanged(ZAIMState state, String message);

    void onLog(ZAIMLogEntity entity);
}

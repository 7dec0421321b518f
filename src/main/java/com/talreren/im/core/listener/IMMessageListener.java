/*
 * Callback contract for one IM session. It reports the results of connect, login, reconnect, send
 * and logout, and delivers raw data packages, message bodies, parsed messages and acks. It also
 * passes on kick-out notices, warnings and expired tokens.
 */
package com.talreren.im.core.listener;

import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.core.model.MsgDataPackage;

public interface IMMessageListener {

    void onConnectResult(ZAIMResult result);

    void onDataPackageReceived(MsgDataPackage dataPackage);

    void onMessageBody(String messageBody);

    void onMessageReceived(ZAIMMessage message);

    void onMessageAck(ZAIMMessage message);

    void onUserLogout(String kickedMsg);

    /**
     * The boolean marks whether the attempt was automatic; the ZAIMResult carries its outcome.
     */
    void onLoginResult(boolean isAuto, ZAIMResult result);

    void onReconnectResult(boolean isAuto, ZAIMResult result);

    void onSendResult(boolean isAuto, ZAIMResult result);

    void onLogoutResult(ZAIMResult result);

    void onWarning(String msg);

    void onTokenExpired(String token);
}

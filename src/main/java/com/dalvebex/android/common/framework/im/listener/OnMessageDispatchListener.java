/*
 * Receives parsed notifications, raw IM messages, and the success flag plus ZAIMResult of command
 * and chat sends; IMManager registers implementations with its dispatcher through
 * addDispatchListener.
 */
package com.dalvebex.android.common.framework.im.listener;

import com.dalvebex.android.common.framework.im.entity.notification.IMNotificationEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;

public interface OnMessageDispatchListener {

    void onNotification(IMNotificationEntity notificationEntity);

    void onMessage(ZAIMMessage message);

    void onCommandResult(boolean result, ZAIMResult errorMsg);

    void onSendChatResult(boolean result, ZAIMResult errorMsg);
}

/*
 * Receives the push SDK's callbacks. Most of them only log, and logging happens only when ZAPush's
 * config reports debug. The exception is message data: its payload bytes are decoded to a string
 * and forwarded through the config, but only for messages whose package name matches this device.
 */
package com.dalvebex.android.common.push.igexin;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.dalvebex.android.common.push.ZAPush;

/**
 * 个推接收服务
 */

public class ZAIntentService extends GTIntentService {

    private static final String TAG = ZAIntentService.class.getSimpleName();

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        // A null message is ignored completely and is neither logged nor forwarded.
        logIfEnabled(TAG, "onReceiveServicePid -> pid = " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        logIfEnabled(TAG, "onReceiveClientId -> clientid = " + clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        if (gtTransmitMessage != null) {
            // The payload is decoded with the platform default charset. The whole string is built
            // even when logging is off, because arguments are evaluated before logIfEnabled checks
            // the flag.
            logIfEnabled(TAG, "onReceiveMessageData -> getMessageId = " + gtTransmitMessage.getMessageId() + "\ngetPayloadId = "
                    + gtTransmitMessage.getPayloadId() + "\ngetTaskId = " + gtTransmitMessage.getTaskId() + "\ngetAppid = " + gtTransmitMessage.getAppid()
                    + "\ngetClientId = " + gtTransmitMessage.getClientId() + "\ngetPkgName = " + gtTransmitMessage.getPkgName() + "\ngetPayload = "
                    + new String(gtTransmitMessage.getPayload()));

            // 拿到push数据后，通知给业务层
            if (ZAPush.getConfig() != null && ZAPush.getConfig().isLocalDevice(context, gtTransmitMessage.getPkgName())) {
                // The payload is decoded a second time for forwarding. Forwarding needs
                // ZAPush.setConfig to have run and isLocalDevice to return true; otherwise the
                // message is silently dropped.
                ZAPush.getConfig().forwardPush(context, new String(gtTransmitMessage.getPayload()));
            }
        }
    }

    /**
     * 上线下线都会触发
     *
     * @param context 上下文
     * @param status  状态
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean status) {
        logIfEnabled(TAG, "onReceiveOnlineState -> online = " + status);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        logIfEnabled(TAG, "onReceiveCommandResult -> getPkgName = " + gtCmdMessage.getPkgName()
                + "\ngetClientId = " + gtCmdMessage.getClientId()
                + "\ngetAppid = " + gtCmdMessage.getAppid()
                + "\ngetAction = " + gtCmdMessage.getAction());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        // A null notification logs empty content instead of throwing.
        logIfEnabled(TAG, "onNotificationMessageArrived -> GTNotificationMessage content = " + (gtNotificationMessage == null ? "" : gtNotificationMessage.getContent()));
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        logIfEnabled(TAG, "onNotificationMessageClicked -> GTNotificationMessage content = " + (gtNotificationMessage == null ? "" : gtNotificationMessage.getContent()));
    }

    /**
     * Logs at info level only when a config is set and reports debug. With no config set, every
     * callback stays silent.
     */
    private void logIfEnabled(String tag, String msg) {
        if (ZAPush.getConfig() != null && ZAPush.getConfig().isDebugEnabled()) {
            Log.i(tag, msg);
        }
    }
}

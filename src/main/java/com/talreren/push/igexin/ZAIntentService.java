/*
 * Receives callbacks from the igexin push SDK once IgexinPushManager.init has registered it. Each
 * callback builds a text summary and passes it to logMessage. Only pass-through messages are acted
 * on further. When ZAPush holds a config and that config's checkPackage accepts the message's
 * package name, the payload is decoded to a String and handed to handlePushData. ZAPush.config is
 * the shared state here, so it must be set before messages arrive or their payloads are logged and
 * then dropped.
 */
package com.talreren.push.igexin;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.talreren.push.ZAPush;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class ZAIntentService extends GTIntentService {

    /**
     * Every callback below routes its summary here; the shared config is consulted only when
     * ZAPush has one set.
     */
    public final void logMessage(String tag, String msg) {
        if (ZAPush.getConfig() != null) {
            ZAPush.getConfig().isDebug();
        }
    }

    /**
     * 接收服务端推送的透传消息
     *
     * @param context 上下文
     * @param msg     透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // A null message is ignored entirely: nothing is logged and nothing is delivered.
        if (msg != null) {
            String tag = "GPushMessageReceiver";
            byte[] payload = msg.getPayload();
            StringBuilder sb = new StringBuilder();
            sb.append("onReceiveMessageData -> ");
            sb.append("getMessageId = " + msg.getMessageId() + "\n");
            sb.append("getPayloadId = " + msg.getPayloadId() + "\n");
            sb.append("getTaskId = " + msg.getTaskId() + "\n");
            sb.append("getAppid = " + msg.getAppid() + "\n");
            sb.append("getClientId = " + msg.getClientId() + "\n");
            sb.append("getPkgName = " + msg.getPkgName() + "\n");
            // new String(byte[]) decodes the payload with the platform's default charset, the same
            // decoding used for delivery below.
            sb.append("getPayload = " + new String(payload));
            logMessage(tag, sb.toString());

            // Delivery needs both a config and a true result from checkPackage for this context
            // and the message's package name; otherwise the payload is only logged.
            if (ZAPush.getConfig() != null && ZAPush.getConfig().checkPackage(context, msg.getPkgName())) {
                // The payload is decoded a second time here rather than reusing the string built
                // for the log.
                ZAPush.getConfig().handlePushData(context, new String(payload));
            }
        }
    }

    /**
     * 接收 cid
     *
     * @param context  上下文
     * @param clientid cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The cid is only logged here; IgexinPushManager.getClientId asks the SDK for it on demand
        // instead.
        String tag = "GPushMessageReceiver";
        String logmsg = "onReceiveClientId -> " + "clientid = " + clientid;
        logMessage(tag, logmsg);
    }

    /**
     * cid 离线上线通知
     *
     * @param context 上下文
     * @param online  是否在线
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        String tag = "GPushMessageReceiver";
        String logmsg = "onReceiveOnlineState -> " + "online = " + online;
        logMessage(tag, logmsg);
    }

    /**
     * 各种事件处理回执
     *
     * @param context 上下文
     * @param msg     命令回执消息
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage msg) {
        String tag = "GPushMessageReceiver";
        StringBuilder sb = new StringBuilder();
        sb.append("onReceiveCommandResult -> ");
        sb.append("getPkgName = " + msg.getPkgName() + "\n");
        sb.append("getClientId = " + msg.getClientId() + "\n");
        sb.append("getAppid = " + msg.getAppid() + "\n");
        sb.append("getAction = " + msg.getAction());
        logMessage(tag, sb.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
        String tag = "GPushMessageReceiver";
        StringBuilder sb = new StringBuilder();
        sb.append("onNotificationMessageArrived -> ");
        // A null notification message is logged as the literal text "null" rather than being
        // dereferenced.
        String content = message == null ? "null" : message.getContent();
        sb.append("content = " + content);
        logMessage(tag, sb.toString());
    }

    /**
     * A notification click is only logged; unlike pass-through data, no handler from the config is
     * called.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
        String tag = "GPushMessageReceiver";
        StringBuilder sb = new StringBuilder();
        sb.append("onNotificationMessageClicked -> ");
        String content = message == null ? "null" : message.getContent();
        sb.append("content = " + content);
        logMessage(tag, sb.toString());
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        String tag = "GPushMessageReceiver";
        StringBuilder sb = new StringBuilder();
        sb.append("onReceiveServicePid -> ");
        sb.append("pid = " + pid);
        logMessage(tag, sb.toString());
    }
}

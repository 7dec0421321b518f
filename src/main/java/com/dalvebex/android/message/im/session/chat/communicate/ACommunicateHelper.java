/*
 * Connects a chat session to the IM manager for both outgoing and incoming messages. An outgoing
 * send builds an IM message and records its callback in pendingSends under the message id. When
 * onSendResult later arrives, it matches the entry by response id, updates the entity, and reports
 * the outcome on the main thread. Incoming messages are posted to the update listener, passed to
 * the onBeforeSend hook, and answered with a read receipt unless isSendAck returns true.
 * Subclasses supply how messages and receipts are built and what happens to the cache around a
 * send.
 */
package com.dalvebex.android.message.im.session.chat.communicate;

import android.os.Handler;
import android.os.Looper;

import com.dalvebex.android.common.framework.im.callback.OnSendMessageCallback;
import com.dalvebex.android.common.framework.im.entity.chat.IChatMessageEntity;
import com.dalvebex.android.common.framework.im.listener.OnReceiveMessageListener;
import com.dalvebex.android.common.framework.im.listener.OnSendChatListener;
import com.dalvebex.android.common.framework.im.listener.OnUpdateMessageListener;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.message.im.thread.MainThreadCallbackHelper;
import com.dalvebex.android.message.im.utils.IMBusinessUtils;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.model.base.MessageBaseBody;
import com.talreren.log.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ACommunicateHelper<SessionId, MessageEntity extends IChatMessageEntity> extends MainThreadCallbackHelper<MessageEntity> implements OnSendChatListener, OnReceiveMessageListener<MessageEntity> {
    public static final String TAG = "ACommunicateHelper";
    public SessionId sessionId;//会话ID
    /**
     * Keyed by the IM message id. An entry exists only for sends made with a non-null callback,
     * and it is removed when the matching result arrives.
     */
    public Map<String, SendMessagesParams<MessageEntity>> pendingSends;

    public OnUpdateMessageListener<MessageEntity> updateListener;//消息更新监听器

    public ACommunicateHelper(SessionId sessionId) {
        this.sessionId = sessionId;
        new ConcurrentHashMap();
        pendingSends = new ConcurrentHashMap<>();
        // The inherited handler is bound to the main looper, so listener calls posted through it
        // run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public abstract ZAIMMessage buildIMMessage(MessageEntity entity);

    public abstract ZAIMMessage buildReadReceipt(MessageEntity entity);

    public boolean isSendAck() {
        return false;
    }

    public void onBeforeSend(MessageEntity sendEntity) {
    }

    public void onAfterSend(MessageEntity sendEntity) {
    }

    /**
     * 发送IM消息到IM服务器
     */
    public final void sendToIM(ZAIMMessage im) {
        IMManager.getInstance().sendMessage(im);
    }

    /**
     * 单聊和群聊收到IM消息
     */
    @Override
    public void onReceiveMessage(final MessageEntity entity) {
        if (entity == null || entity.getId() == null) {
            return;
        }
        // The listener is read into a local inside the runnable, so a cancelAll that runs before
        // the post executes simply skips the update.
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnUpdateMessageListener<MessageEntity> listener = updateListener;
                if (listener != null) {
                    listener.onUpdate(entity);
                }
            }
        });
        // Received messages go through the same hook as outgoing ones, and subclasses use it to
        // add them to the cache.
        onBeforeSend(entity);
        if (!isSendAck()) {
            sendReadReceipt(entity);
        }
    }

    public void sendReadReceipt(MessageEntity message) {
        ZAIMMessage imMessage = buildReadReceipt(message);
        if (imMessage != null) {
            // Receipts are sent as command messages, not through sendToIM. A null from
            // buildReadReceipt sends nothing.
            IMManager.getInstance().sendCommandMessage(imMessage);
        }
    }

    public void setUpdateListener(OnUpdateMessageListener<MessageEntity> updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void onSendResult(boolean isSuccess, final ZAIMResult response) {
        if (response == null || !response.isValid()) {
            return;
        }
        long sid = -1;
        try {
            MessageBaseBody body = response.getBody();
            // If the body cannot be read as a number, the sid stays -1, and the entity then keeps
            // the sid it already had.
            sid = Long.valueOf(body.content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final SendMessagesParams<MessageEntity> params = pendingSends.get(response.getId());
        // Results with no pending entry are dropped without touching any entity.
        if (params == null || params.entity == null || params.callback == null) {
            return;
        }
        // Removed before the callbacks run, so a repeated result with the same id is ignored.
        pendingSends.remove(response.getId());
        LogUtils.info(TAG, "发送IM消息" + IMBusinessUtils.formatElapsedTime(params.sendTime));
        // The response timestamp is applied on both success and failure.
        params.entity.setTimestamp(response.getTimestamp());
        //判断是发送成功还是发送失败
        if (isSuccess) {
            // Success sets the send state to 0 and adopts the server sid when one was parsed.
            params.entity.setSendState(0);
            if (sid != -1) {
                params.entity.setSid(sid);
            }
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (params.callback != null) {
                        params.callback.onSuccess(params.entity);
                    }
                }
            });
            // Runs on the calling thread, and only after a successful send, while the callback
            // itself waits on the main thread.
            onAfterSend(params.entity);
        } else {
            // Failure sets the send state to 2, and onAfterSend is not called.
            params.entity.setSendState(2);
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (params.callback != null) {
                        params.callback.onError(params.entity, response.getCode(), response.getContent());
                    }
                }
            });
        }
    }

    /**
     * 处理发送消息
     */
    public void sendMessage(MessageEntity message, OnSendMessageCallback<MessageEntity> callback) {
        if (message == null) {
            return;
        }
        message.setSidAck(true);
        SendMessagesParams<MessageEntity> params = new SendMessagesParams<>(callback, message);
        ZAIMMessage imMessage = buildIMMessage(message);
        // A null id would leave nothing to match a result against. The send is then abandoned and
        // the callback is never invoked.
        if (imMessage == null || imMessage.getId() == null) {
            LogUtils.error(TAG, "代码异常，发送的IM消息的ID为空（getIMMessageInSendIMChat2IMServer()不能返回空id）【End】");
            return;
        }
        if (null != callback) {
            // Registered before the message goes out, so the lookup in onSendResult can find it.
            addPendingSend(imMessage.getId(), params);
        }
        onBeforeSend(message);
        sendToIM(imMessage);
    }

    public void addPendingSend(String sendId, SendMessagesParams<MessageEntity> params) {
        if (sendId == null || params == null) {
            return;
        }
        pendingSends.put(sendId, params);
    }

    @Override
    public void cancelAll() {
        super.cancelAll();
        // After this, updates already queued on the handler find no listener and do nothing.
        updateListener = null;
    }

    //发送消息的回调、内容和时间
    public static class SendMessagesParams<MessageEntity> {
        public OnSendMessageCallback<MessageEntity> callback;
        public MessageEntity entity;
        public long sendTime;

        public SendMessagesParams(OnSendMessageCallback<MessageEntity> callback, MessageEntity entity) {
            this.callback = callback;
            this.entity = entity;
            this.sendTime = System.currentTimeMillis();
        }
    }
}

package com.talreren.im.core.handlerThread;

import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.core.IMCoreProcessor;
import com.talreren.im.core.listener.IMDataPackageReceiveListener;
import com.talreren.im.core.listener.IMMessageListener;
import com.talreren.im.core.model.MsgDataPackage;
import com.talreren.im.net.NetConnection;
import com.talreren.im.utils.JsonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM core's work thread: it connects, runs the processor's tasks, keeps the sent packages
 * that wait for the server's ack, and turns each received frame (see MsgDataPackage for the
 * types) into a call on the message listener.
 */
public class IMCoreProcessorHandlerThread extends BaseMessageHandlerThread implements IMDataPackageReceiveListener {

    /** How long a sent package waits for its ack before it is sent again. */
    public static final long ACK_TIMEOUT = 2000L;

    public NetConnection netConnection;
    public IMCoreProcessor processor;
    public IMMessageListener messageListener;
    /** Sent packages by message id, until their ack arrives. */
    public Map<String, MsgDataPackage> waitingPackages = new ConcurrentHashMap<>();

    public IMCoreProcessorHandlerThread(NetConnection netConnection, IMCoreProcessor processor) {
        super("IMCoreProcessor", processor);
        this.netConnection = netConnection;
        this.processor = processor;
    }

    public void setMessageListener(IMMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Connects on this thread; the socket reports the outcome to its NetworkListener.
     */
    public void connect(final ZAIMConnect connect) {
        post(new Runnable() {
            @Override
            public void run() {
                netConnection.connect(connect.ip, connect.port);
            }
        });
    }

    public void addWaitingPackage(String messageId, MsgDataPackage dataPackage) {
        waitingPackages.put(messageId, dataPackage);
    }

    public MsgDataPackage getWaitingPackage(String messageId) {
        return waitingPackages.get(messageId);
    }

    public MsgDataPackage removeWaitingPackage(String messageId) {
        return waitingPackages.remove(messageId);
    }

    /**
     * A package still waiting after ACK_TIMEOUT is handed back to be sent again.
     */
    public void checkAckTimeout(final String messageId) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                MsgDataPackage dataPackage = getWaitingPackage(messageId);
                if (dataPackage != null && messageListener != null) {
                    messageListener.onDataPackageReceived(dataPackage);
                }
            }
        }, ACK_TIMEOUT);
    }

    /** Called on the receiving thread; the frame is handled on this one. */
    @Override
    public void onPackageReceived(MsgDataPackage msgDataPackage) {
        addPackage(msgDataPackage);
    }

    @Override
    public void handlePackage(MsgDataPackage dataPackage) {
        IMMessageListener listener = messageListener;
        if (dataPackage == null || listener == null) {
            return;
        }
        switch (dataPackage.messageType) {
            case 4:
                heartbeatReceived(true);
                break;
            case 6: {
                heartbeatReceived(false);
                ZAIMResult result = JsonUtils.fromJson(dataPackage.content, ZAIMResult.class);
                MsgDataPackage sent = result == null || result.getId() == null ? null : removeWaitingPackage(result.getId());
                if (sent == null) {
                    break;
                }
                boolean success = result.getCode() == 1;
                if (sent.messageType == 1) {
                    listener.onReconnectResult(success, result);
                } else if (sent.messageType == 5) {
                    listener.onSendResult(success, result);
                } else if (sent.messageType == 10) {
                    listener.onLoginResult(success, result);
                }
                break;
            }
            case 5:
            case 10: {
                ZAIMMessage message = JsonUtils.fromJsonMessage(dataPackage.content);
                if (message == null) {
                    break;
                }
                listener.onMessageBody(message.getId());
                if (dataPackage.messageType == 5) {
                    listener.onMessageReceived(message);
                } else {
                    listener.onMessageAck(message);
                }
                break;
            }
            case 7:
                listener.onConnectResult(JsonUtils.fromJson(dataPackage.content, ZAIMResult.class));
                break;
            case 8:
                listener.onLogoutResult(JsonUtils.fromJson(dataPackage.content, ZAIMResult.class));
                break;
            case 9:
                listener.onWarning(dataPackage.content);
                break;
            case 11:
                listener.onTokenExpired(dataPackage.content);
                break;
            case 12:
                listener.onUserLogout(dataPackage.content);
                break;
            default:
                break;
        }
    }

    public final void heartbeatReceived(boolean isHeartbeatPackage) {
        IMHeartBeat heartBeat = processor.heartBeat;
        if (heartBeat != null) {
            heartBeat.logHeartbeatReceived(isHeartbeatPackage);
        }
    }

    /**
     * Drops queued tasks and the packages waiting for acks; the thread stays usable.
     */
    @Override
    public void release() {
        super.release();
        waitingPackages.clear();
    }
}

/*
 * Drives an IM client's connection life cycle on Android: it checks connect and user info, opens
 * the socket through NetConnection, wires sender, receiver and heartbeat workers onto the socket
 * streams, logs in, and reports results and state changes to one ZAIMListener. Most work is posted
 * onto IMCoreProcessorHandlerThread, so sends, teardowns and reconnects run in order there, while
 * broadcast callbacks and worker callbacks enter from other threads. The volatile state field
 * gates the flow: RELEASE and BE_CLICKED_AWAY make isStateActive false, which stops reconnects,
 * and in sendChatMessage and sendInstruction only LOGIN_IM_SERVER_SUCCESS queues packages straight
 * on the sender. Connect, login, stream and heartbeat failures funnel into reconnect(), which
 * either polls for the network every second or schedules one delayed reconnect whose delay grows
 * with reconnectCount. Logs made before a listener is set are queued and flushed on the next log
 * once one exists.
 */
package com.talreren.im.core;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.im.api.listener.ZAIMListener;
import com.talreren.im.core.app.change.AppActionChangeCallbacks;
import com.talreren.im.core.handlerThread.IMCoreProcessorHandlerThread;
import com.talreren.im.core.handlerThread.IMHeartBeat;
import com.talreren.im.core.handlerThread.IMReceiver;
import com.talreren.im.core.handlerThread.IMSender;
import com.talreren.im.core.io.IDataReader;
import com.talreren.im.core.io.IMDataReader;
import com.talreren.im.core.io.IMDataWriter;
import com.talreren.im.core.listener.IMMessageListener;
import com.talreren.im.core.listener.IMStreamExceptionListener;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.model.MsgDataPackage;
import com.talreren.im.model.base.BaseHeadMessage;
import com.talreren.im.model.message.MessageLogin;
import com.talreren.im.net.NetConnection;
import com.talreren.im.net.listener.NetworkListener;
import com.talreren.im.utils.AESUtils;
import com.talreren.im.utils.JsonUtils;
import com.talreren.im.utils.NetworkMgr;
import com.talreren.log.LogUtils;
import com.talreren.log.StackTraceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the callbacks of NetConnection, the handler thread, the stream workers, the heartbeat
 * timeout and logging, so all of them report back into this one object; config and pendingMessage
 * are static and so shared by every instance.
 */
public class IMCoreProcessor implements NetworkListener, IMMessageListener, IMStreamExceptionListener,
        IMHeartBeat.HeartbeatReceiveTimeOutListener, LogListener {

    /**
     * Why reconnect() was called; the value only shows up in log lines, the reconnect notification
     * text and the network-check reason, and NETWORK_ENABLE is the source used when the polling
     * runnable sees the network return.
     */
    public enum ReconnectSource {
        NETWORK_CHANGE,
        WIFI_STATE_CHANGE,
        NETWORK_ENABLE,  // 网络从无到有
        CONNECT_FAIL,
        LOGIN_FAIL,
        DISCONNECTED,
        SEND_IM_MESSAGE_FAIL_BECAUSE_LOCAL_EXCEPTION,
        USER_EVENT,
        RECEIVE_HEARTBEAT_TIME_OUT
    }

    // 状态
    public volatile ZAIMState state;
    // 配置
    public static IMConfig config;
    // 连接信息
    public ZAIMConnect connectInfo;
    // IM 用户信息
    public ZAIMUserInfo userInfo;
    // IM SDK 输出监听
    public ZAIMListener listener;
    // 重连尝试次数
    public int reconnectCount = 0;
    // 重连开始时间
    public volatile long reconnectStartTime = 0;
    // 网络检测次数
    public volatile AtomicInteger checkCount = new AtomicInteger(1);

    /**
     * One reusable polling runnable, created lazily by obtainCheckNetworkRunnable; since the same
     * instance is always posted, removeCallbacks in cancelCheckNetwork can withdraw any pending
     * check.
     */
    public CheckNetworkConnectedRunnable checkNetworkRunnable;
    // 自定义心跳消息
    public static ZAIMMessage pendingMessage;
    // 上次检测连接的时间
    public long lastCheckTime = 0;
    // Context, 用来获取连接状态
    public Context context;

    /**
     * Receives network, screen and Wi-Fi broadcasts; release() does not touch it, so
     * unregisterAppCallbacks has to be called on its own.
     */
    public AppActionChangeCallbacks appActionCallbacks;

    // 线程, 主要干活的
    public IMCoreProcessorHandlerThread handlerThread;
    // 发送线程
    public IMSender sender;
    // 接收线程
    public IMReceiver receiver;
    // 心跳线程
    public IMHeartBeat heartBeat;
    // TCP 连接和IO
    public NetConnection netConnection;
    // 在没有监听器时缓存日志
    public ConcurrentLinkedQueue<ZAIMLogEntity> mLogQueue;
    // 重连任务
    public List<Runnable> reconnectTasks;

    public IMCoreProcessor(Context context) {
        // The static config is replaced here, so an IMConfig passed to setConfig before a new
        // processor is built does not survive the construction.
        config = new IMConfig();
        mLogQueue = new ConcurrentLinkedQueue<ZAIMLogEntity>();
        // The log queue has to exist before setState, because setState logs through logWithStack,
        // which offers to mLogQueue while no listener is set.
        setState(ZAIMState.IDLE);
        reconnectTasks = new ArrayList<>();
        netConnection = new NetConnection(this);
        netConnection.setNetworkListener(this);
        handlerThread = new IMCoreProcessorHandlerThread(netConnection, this);
        handlerThread.setMessageListener(this);
        this.context = context.getApplicationContext();
        appActionCallbacks = new AppActionChangeCallbacks(context, new AppActionChangeCallbacks.AppActionChangeListener() {
            @Override
            public void onNetworkChanged(Intent intent) {
                // Broadcasts are ignored after release or after being kicked off, so they cannot
                // restart the connection.
                if (!isStateActive()) {
                    logWithDepth(Log.INFO, intent.getAction() + ": " + "current state is not available", 1);
                    return;
                }
                boolean isNetworkEnable = isNetworkAvailable();
                logWithDepth(Log.INFO, "network change, isNetworkEnable:" + isNetworkEnable, 1);
                if (isNetworkEnable) {
                    // The network type string only travels on as debug text, into the reconnect
                    // notification or the network-check reason.
                    reconnect(ReconnectSource.NETWORK_CHANGE, NetworkMgr.getNetworkType(IMCoreProcessor.this.context));
                } else {
                    // Losing the network tears down the streams at once and marks the state
                    // disconnected without reconnecting; a reconnect waits for a later change that
                    // reports a network.
                    closeConnections();
                    changeState(ZAIMState.IM_SERVER_DISCONNECTED, "网络情况: 断开");
                }
            }

            @Override
            public void onScreenStateChanged(Intent intent) {
                if (!isStateActive()) {
                    logWithDepth(Log.INFO, intent.getAction() + ": " + "current state is not available", 1);
                    return;
                }
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    logWithDepth(Log.INFO, "屏幕亮屏, action:" + intent.getAction(), 1);
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
                    logWithDepth(Log.INFO, "屏幕解锁, action:" + intent.getAction(), 1);
                } else {
                    logWithDepth(Log.INFO, "broadcast change" + ", action:" + intent.getAction(), 1);
                }
                // Screen-on, unlock and any other action all end in the same connection probe; the
                // branches differ only in log text.
                checkImConnection(intent.getAction());
            }

            @Override
            public void onWifiStateChanged(Intent intent) {
                if (!isStateActive()) {
                    logWithDepth(Log.INFO, intent.getAction() + ": " + "current state is not available", 1);
                    return;
                }
                // The "networkInfo" extra is read as a Parcelable and checked with instanceof, so
                // a missing or other-typed extra ends the handler quietly.
                Parcelable parcelable = intent.getParcelableExtra("networkInfo");
                if (!(parcelable instanceof NetworkInfo)) {
                    return;
                }
                NetworkInfo networkInfo = (NetworkInfo) parcelable;
                NetworkInfo.State state = networkInfo.getState();
                logWithDepth(Log.INFO, "wifi state change, state:" + state + " isAvailable:" + networkInfo.isAvailable(), 1);
                // Only a Wi-Fi that is both connected and available triggers a reconnect; every
                // other Wi-Fi state does nothing here.
                if(networkInfo.isConnected() && networkInfo.isAvailable()){
                    reconnectBySource(ReconnectSource.WIFI_STATE_CHANGE);
                }
            }
        });
    }

    /**
     * Returns the same static value as peekPendingMessage, the message stored by
     * sendCustomHeartBeat.
     */
    public static ZAIMMessage getPendingMessage() {
        return pendingMessage;
    }

    /**
     * Creates a default config when none is set, so callers never get null back.
     */
    public static IMConfig getConfig() {
        if (config == null) {
            config = new IMConfig();
        }
        return config;
    }

    public static ZAIMMessage peekPendingMessage() {
        return pendingMessage;
    }

    /**
     * The teardown is posted rather than run inline so it queues behind work already posted;
     * RELEASE is set first so any later reconnect or broadcast that reaches isStateActive is
     * refused.
     */
    public synchronized void release() {
        handlerThread.post(new Runnable() {
            @Override
            public void run() {
                setState(ZAIMState.RELEASE);
                stopThreads();
                closeConnections();
                // Dropping the worker references means setupStreams would build fresh workers
                // instead of reusing the stopped ones.
                receiver = null;
                sender = null;
                heartBeat = null;
                handlerThread.release();
                setPendingMessage(null);
            }
        });
    }

    public void unregisterAppCallbacks() {
        if (appActionCallbacks != null) {
            appActionCallbacks.unregister();
        }
    }

    /**
     * Stops reading and heartbeats, clears the listeners set in setupStreams and releases the
     * socket, but does not quit the worker threads (stopThreads does), so setupStreams can later
     * hand them new streams.
     */
    public final void closeConnections() {
        if (receiver != null) {
            receiver.pauseReading();
            receiver.release();
            receiver.setStreamExceptionListener(null);
        }
        if (heartBeat != null) {
            heartBeat.pause();
            heartBeat.release();
            heartBeat.setStreamExceptionListener(null);
            heartBeat.setTimeOutListener(null);
        }
        // The sender is not paused here; only its exception listener is cleared.
        if (sender != null) {
            sender.setStreamExceptionListener(null);
        }
        if(netConnection != null){
            netConnection.release();
        }
    }

    private static ZAIMMessage setPendingMessage(ZAIMMessage message) {
        pendingMessage = message;
        return message;
    }

    /**
     * A zero count makes the next getReconnectDelay return 0, so the next scheduled reconnect runs
     * without waiting, and a zero start time makes notifyReconnecting log an interval of 0 s.
     */
    public final void resetReconnectCount() {
        reconnectCount = 0;
        reconnectStartTime = 0;
    }

    public final void resetHeartBeat() {
        if (heartBeat != null) {
            heartBeat.resetHeartbeatTime();
        }
    }

    /**
     * Validation runs on the handler thread, not on the caller's; invalid connectInfo is reported
     * through onResult with first argument 1 and code -100000007, and no reconnect follows.
     */
    public void connectIMServer() {
        handlerThread.post(new Runnable() {
            @Override
            public void run() {
                log(Log.INFO, "【连接IM服务器】...");
                if (!isConnectInfoValid()) {
                    log(Log.ERROR, "【连接IM服务器】失败，参数无效");
                    if (listener != null) {
                        listener.onResult(1, new ZAIMResult(-100000007, "IM服务器连接信息无效:" + JsonUtils.toJson(connectInfo)));
                    }
                } else {
                    connectServer();
                }
            }
        });
    }

    /**
     * Each worker is quit only if it is running, and the receiver stops reading before it quits;
     * release() calls this before closeConnections.
     */
    public final void stopThreads() {
        if (sender != null) {
            if (sender.isRunning()) {
                sender.quitThread();
            }
        }
        if (receiver != null) {
            if (receiver.isRunning()) {
                receiver.pauseReading();
                receiver.quitThread();
            }
        }
        if (heartBeat != null) {
            if (heartBeat.isRunning()) {
                heartBeat.quitThread();
            }
        }
    }

    /**
     * Needs a connected socket, since it takes its input and output streams; onConnected calls it
     * before login so the login package has a sender to go to.
     */
    public final void setupStreams() {
        // The secret key from connectInfo is placed in AESUtils.cachedKey before any stream object
        // for this connection is created.
        AESUtils.cachedKey = connectInfo.secretKey;
        IMDataWriter dataWriter = new IMDataWriter(netConnection.getOutputStream(), this);
        IDataReader dataReader = new IMDataReader(netConnection.getInputStream(), this);
        // The reader reports to the handler thread rather than to this object; the handler thread
        // has this object as its message listener, set in the constructor.
        dataReader.setReceiveListener(handlerThread);
        // Sender and heartbeat share one IMDataWriter; existing worker objects receive the new
        // writer or reader instead of being recreated.
        if (sender == null) {
            sender = new IMSender(dataWriter, this);
        } else {
            sender.setDataWriter(dataWriter);
        }
        if (receiver == null) {
            receiver = new IMReceiver(dataReader, this);
        } else {
            receiver.setDataReader(dataReader);
        }
        if (heartBeat == null) {
            heartBeat = new IMHeartBeat(dataWriter, this);
        } else {
            heartBeat.setDataWriter(dataWriter);
        }
        receiver.setStreamExceptionListener(this);
        sender.setStreamExceptionListener(this);
        heartBeat.setStreamExceptionListener(this);
        heartBeat.setTimeOutListener(this);
        // Reading and heartbeats resume only after every listener is attached, so an early stream
        // failure or timeout already has a target.
        receiver.resumeReading();
        heartBeat.resume();
    }

    /**
     * Every state except RELEASE and BE_CLICKED_AWAY counts as active, including IDLE and the
     * failure states.
     */
    public final boolean isStateActive() {
        ZAIMState currentState = getCurrentState();
        return currentState != ZAIMState.RELEASE && currentState != ZAIMState.BE_CLICKED_AWAY;
    }

    /**
     * With a connected socket this only logs a warning, so repeated reconnect runs do not open a
     * second connection; otherwise the state moves to CONNECTING_IM_SERVER before the connect is
     * handed to the handler thread.
     */
    public final void connectServer() {
        if (!netConnection.isConnected()) {
            changeState(ZAIMState.CONNECTING_IM_SERVER, connectInfo == null ? null : "服务器：" + connectInfo.ip + ":" + connectInfo.port);
            handlerThread.connect(connectInfo);
        } else {
            log(Log.WARN, "connectServer() cancel, because socket is connect, current state:" + netConnection.getConnectionState());
        }
    }

    /**
     * Only a non-null connectInfo with a non-empty ip passes; the port is not checked.
     */
    public final boolean isConnectInfoValid() {
        log(Log.INFO, "mZAIMConnect:" + JsonUtils.toJsonForConnect(connectInfo));
        return connectInfo != null && !TextUtils.isEmpty(connectInfo.ip);
    }

    /**
     * Needs a non-zero uid and non-empty sign and token; for example uid 0 fails even with both
     * strings set.
     */
    public final boolean isUserInfoValid() {
        log(Log.INFO, "mZAImUserInfo:" + JsonUtils.toJsonForUser(userInfo));
        return userInfo != null && 0L != userInfo.uid && !TextUtils.isEmpty(userInfo.sign) && !TextUtils.isEmpty(userInfo.token);
    }

    public void setListener(ZAIMListener listener) {
        this.listener = listener;
    }

    public final boolean isNetworkAvailable() {
        NetworkMgr.NetworkConnectInfo info = NetworkMgr.getNetworkConnectInfo(context);
        log(Log.INFO, info.message);
        return info.connected;
    }

    /**
     * Synchronized so flushing and offering cannot interleave across threads; with a listener the
     * backlog is flushed first, so older entries reach it before this one.
     */
    @Override
    public synchronized void logWithStack(int level, String content, boolean sdkInnerLog, int logDepth) {
        // Each logging layer adds one to the depth before it reaches StackTraceUtils: log() passes
        // 1, so the call here uses 2.
        ZAIMLogEntity log = new ZAIMLogEntity(level, content, StackTraceUtils.getCallerStackInfo(logDepth + 1), sdkInnerLog);
        if (listener != null) {
            flushLogQueue();
            listener.onLog(log);
        } else {
            mLogQueue.offer(log);
        }
        // Every entry also goes to LogUtils with the method info appended, whether or not a
        // listener exists.
        LogUtils.log(level, "ZA_IM_SDK", content + "\n[" + log.methodInfo + "]");
    }

    /**
     * Goes through changeState with no reason, so the listener is still told of real changes.
     */
    public final void setState(ZAIMState state) {
        changeState(state, null);
    }

    public ZAIMState getState() {
        return getCurrentState();
    }

    /**
     * A null argument is ignored and the previous static config stays.
     */
    public void setConfig(IMConfig config) {
        if (config != null) {
            IMCoreProcessor.config = config;
        }
    }

    /**
     * Like setConnectInfo below, a null argument is ignored so the earlier value stays in place.
     */
    public void setUserInfo(ZAIMUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
    }

    public void setConnectInfo(ZAIMConnect connectInfo) {
        if (connectInfo == null) {
            return;
        }
        this.connectInfo = connectInfo;
    }

    /**
     * Messages without a head or totalJson are dropped with no result callback; valid ones first
     * trigger a connection probe, and the send is posted after it on the handler thread, so the
     * probe runs first.
     */
    public void sendChatMessage(final ZAIMMessage message) {
        if (message == null || message.getHead() == null || message.totalJson == null) {
            return;
        }
        checkImConnection("SEND_CHAT_MESSAGE");
        handlerThread.post(new Runnable() {
            @Override
            public void run() {
                log(Log.INFO, "【发送聊天消息】" + " id:" + message.getId());
                // A user send clears the backoff, so any reconnect that follows starts with no
                // delay.
                resetReconnectCount();
                String content = message.totalJson;
                // Type 5 marks a chat package; handleSendFailure uses the same number to choose
                // the chat error text and onSendResult.
                MsgDataPackage dataPackage = new MsgDataPackage((short) 5, content);
                ZAIMState state = getCurrentState();
                switch (state) {
                    case RELEASE:
                    // After release or being kicked the package is neither sent nor tracked, yet
                    // checkAckTimeout below still runs for its id.
                    case BE_CLICKED_AWAY:
                        break;
                    // Logged in: the package is queued on the sender and registered by id as
                    // waiting.
                    case LOGIN_IM_SERVER_SUCCESS:
                        sendToSender(dataPackage);
                        dispatchPackage(message.getId(), dataPackage);
                        break;
                    // Not logged in: without a network the failure is reported at once as
                    // -100000000; with a network the package is only registered as waiting, not
                    // queued on the sender.
                    default:
                        if (!isNetworkAvailable()) {
                            handleSendFailure(dataPackage, true);
                        } else {
                            dispatchPackage(message.getId(), dataPackage);
                        }
                        break;
                }
                handlerThread.checkAckTimeout(message.getId());
            }
        });
    }

    /**
     * Stores message as the static pendingMessage and sends a heartbeat at once unless this is an
     * unlocked call with nothing already pending. For example locked=true leaves the message
     * pending after the heartbeat; locked=false with an earlier message pending sends, then clears
     * it; locked=false with nothing pending stores and clears it without sending.
     */
    public void sendCustomHeartBeat(final ZAIMMessage message, final boolean locked) {
        if (message == null || message.getHead() == null || message.totalJson == null) {
            return;
        }
        checkImConnection("SEND_CUSTOM_HEARTBEAT");
        handlerThread.post(new Runnable() {
            @Override
            public void run() {
                // delayHeart has to be computed before setPendingMessage, because it depends on
                // whether an earlier message was pending.
                boolean delayHeart = getPendingMessage() == null && !locked;
                setPendingMessage(message);
                if (heartBeat != null && !delayHeart) {
                    heartBeat.sendHeartbeatPackage(true);
                }
                if (!locked) {
                    setPendingMessage(null);
                }
            }
        });
    }

    /**
     * Same flow as sendChatMessage but with package type 10, whose failures handleSendFailure
     * reports through onLoginResult, which forwards to listener.onSendInstructionResult.
     */
    public void sendInstruction(final ZAIMMessage message) {
        if (message == null || message.getHead() == null || message.totalJson == null) {
            return;
        }
        checkImConnection("SEND_INSTRUCTION");
        handlerThread.post(new Runnable() {
            @Override
            public void run() {
                log(Log.INFO, "【发送指令消息】" + " id:" + message.getId());
                resetReconnectCount();
                String content = message.totalJson;
                MsgDataPackage dataPackage = new MsgDataPackage((short) 10, content);
                ZAIMState state = getCurrentState();
                switch (state) {
                    case RELEASE:
                    case BE_CLICKED_AWAY:
                        break;
                    case LOGIN_IM_SERVER_SUCCESS:
                        sendToSender(dataPackage);
                        dispatchPackage(message.getId(), dataPackage);
                        break;
                    default:
                        if (!isNetworkAvailable()) {
                            handleSendFailure(dataPackage, true);
                        } else {
                            dispatchPackage(message.getId(), dataPackage);
                        }
                        break;
                }
                handlerThread.checkAckTimeout(message.getId());
            }
        });
    }

    /**
     * Returns without draining while no listener is set, so entries stay queued until one exists.
     */
    public final synchronized void flushLogQueue() {
        ZAIMLogEntity log;
        if (listener == null) {
            return;
        }
        if (mLogQueue.isEmpty()) {
            return;
        }
        while ((log = mLogQueue.poll()) != null) {
            listener.onLog(log);
        }
    }

    /**
     * Reports a failed package to the listener by its type and may start a reconnect; the JSON
     * content must yield a head with an id, otherwise it returns with no callback at all.
     */
    public final void handleSendFailure(MsgDataPackage dataPackage, boolean reConnectAtLast) {
        if (dataPackage == null || dataPackage.content == null) {
            return;
        }
        boolean isNetworkEnabled = isNetworkAvailable();
        BaseHeadMessage head = JsonUtils.fromJsonMessage(dataPackage.content);
        if (head == null) {
            return;
        }
        String messageId = head.getId();
        if (messageId == null) {
            return;
        }
        ZAIMResult result = new ZAIMResult(messageId);
        // The id is removed from the handler thread's waiting packages before the failure is
        // reported.
        if (handlerThread.getWaitingPackage(messageId) != null) {
            handlerThread.removeWaitingPackage(messageId);
        }
        // Codes are -100000001 when the network is up and -100000000 when it is down. Type 5 goes
        // to onSendResult, type 1 to onReconnectResult, which also tears down and reconnects with
        // LOGIN_FAIL while active, type 10 to onLoginResult; any other type returns before the
        // reconnect and the error log.
        switch (dataPackage.messageType) {
            case 5:
                if (isNetworkEnabled) {
                    result.setCode(-100000001);
                    result.setContent("聊天消息发送失败，链接断开!");
                } else {
                    result.setCode(-100000000);
                    result.setContent("聊天消息发送失败，没有网络!");
                }
                onSendResult(false, result);
                break;
            case 1:
                if (isNetworkEnabled) {
                    result.setCode(-100000001);
                    result.setContent("登录失败，链接断开!");
                } else {
                    result.setCode(-100000000);
                    result.setContent("登录失败，没有网络!");
                }
                onReconnectResult(false, result);
                break;
            case 10:
                if (isNetworkEnabled) {
                    result.setCode(-100000001);
                    result.setContent("指令消息发送失败，链接断开!");
                } else {
                    result.setCode(-100000000);
                    result.setContent("指令消息发送失败，没有网络!");
                }
                onLoginResult(false, result);
                break;
            default:
                return;
        }

        // Reconnects only with a network and when the caller asked; onStreamException passes
        // false, leaving reconnects to onDisconnected for IOExceptions.
        if (isNetworkEnabled && reConnectAtLast) {
            reconnectBySource(ReconnectSource.SEND_IM_MESSAGE_FAIL_BECAUSE_LOCAL_EXCEPTION);
        }
        log(Log.ERROR, "【消息发送异常】" + " messageId:" + messageId + " errorMsg:" + result.getContent() + "currentState:" + getCurrentState());
    }

    /**
     * Called from onConnected after setupStreams and again from onLogoutResult; invalid user info
     * goes to onReconnectResult(false), which tears down and, while active, schedules a LOGIN_FAIL
     * reconnect.
     */
    public final void login() {
        if (!isUserInfoValid()) {
            log(Log.ERROR, "【登录失败】用户登录信息无效");
            onReconnectResult(false, new ZAIMResult(-100000008, "IM用户登录信息无效:" + JsonUtils.toJson(userInfo)));
            return;
        }
        log(Log.INFO, "Login im server...");
        changeState(ZAIMState.LOGGING_IN_IM_SERVER, userInfo == null ? null : "用户ID:"+userInfo.uid+ " businessId:" + userInfo.businessId);
        BaseHeadMessage message = new MessageLogin(userInfo);
        // Type 1 marks the login package; it is queued on the sender and tracked by the login head
        // id like any other package.
        MsgDataPackage dataPackage = new MsgDataPackage((short) 1, JsonUtils.toJson(message));
        sendToSender(dataPackage);
        dispatchPackage(message.getHead().id, dataPackage);
    }

    /**
     * Backoff by attempt count: 0 gives 0 ms, 1 to 10 give 1 s, 11 to 15 give 2 s, then 1 s times
     * 2 to the power count minus 15, with the exponent capped at 5. For example 16 gives 2 s, 18
     * gives 8 s, 20 and above give 32 s.
     */
    public final long getReconnectDelay() {
        if (reconnectCount <= 0) {
            return 0;
        } else if (reconnectCount <= 10) {
            return 1000L;
        } else if (reconnectCount <= 15) {
            return 2000L;
        } else { // 步进指数
            return 1000L * (long) Math.pow(2, Math.min(reconnectCount - 15, 5));
        }
    }

    /**
     * Synchronized because broadcasts, the handler thread and the polling runnable all call it.
     * With a network it cancels polling, resets heartbeat timing, stamps the start time and
     * replaces any pending reconnect with one delayed by getReconnectDelay.
     */
    public final synchronized void reconnect(final ReconnectSource source, final String debugInfo) {
        log(Log.WARN, "reconnect() from source:" + source);
        if (!isStateActive()) {
            log(Log.WARN, "reconnect() cancel, because current state is " + getCurrentState());
            return;
        }
        final boolean isEnabled = isNetworkAvailable();
        log(Log.INFO, "当前网络是否可用:" + isEnabled);
        if (!isEnabled) {
            // The reason joins source and debug text with '-', leaving NETWORK_ENABLE blank:
            // CONNECT_FAIL with "x" gives "CONNECT_FAIL-x", and a later NETWORK_ENABLE call
            // carrying that text gives "-CONNECT_FAIL-x".
            scheduleNetworkCheck((source == ReconnectSource.NETWORK_ENABLE ? "" : source.toString()) + "-" + debugInfo);
            return;
        }
        cancelCheckNetwork(true);
        resetHeartBeat();
        reconnectStartTime = System.currentTimeMillis();
        long delayTime = getReconnectDelay();
        log(Log.WARN, "reconnect() delayTime:" + delayTime + " reconnectTime:" + reconnectCount);
        // Queued reconnects are withdrawn first, so after this call reconnectTasks holds only the
        // one scheduled below; only notifyReconnecting raises the count.
        cancelReconnectTasks();
        scheduleReconnect(source, debugInfo, delayTime);
    }

    /**
     * Walks from the end so removing entries leaves the unvisited ones at their indexes; each is
     * also removed from the handler queue.
     */
    public final synchronized void cancelReconnectTasks() {
        int tasks;
        if ((tasks = reconnectTasks.size()) == 0) {
            return;
        }
        for (int i = tasks - 1; i >= 0; i--) {
            Runnable runnable = reconnectTasks.get(i);
            handlerThread.removeCallbacks(runnable);
            reconnectTasks.remove(runnable);
        }
    }

    /**
     * Polling starts only in CONNECT_IM_SERVER_FAIL, LOGIN_IM_SERVER_FAIL or
     * IM_SERVER_DISCONNECTED; in any other state a reconnect without network schedules nothing.
     * The earlier check is withdrawn before the next is posted 1 s later, and the poll count is
     * kept.
     */
    public final void scheduleNetworkCheck(String reason) {
        ZAIMState state = getCurrentState();
        switch (state) {
            case CONNECT_IM_SERVER_FAIL:
            case LOGIN_IM_SERVER_FAIL:
            case IM_SERVER_DISCONNECTED:
                cancelCheckNetwork(false);
                if (handlerThread != null) {
                    handlerThread.postDelayed(obtainCheckNetworkRunnable(reason), 1000L);
                }
                break;
            default:
                break;
        }
    }

    public final void reconnectBySource(ReconnectSource source) {
        reconnect(source, null);
    }

    /**
     * Acts only when logged in: it marks the link disconnected, tears down the streams and zeroes
     * the backoff so the heartbeat-timeout reconnect gets delay 0.
     */
    public final void handleHeartbeatTimeout(String reason) {
        ZAIMState state= getCurrentState();
        if (state == ZAIMState.LOGIN_IM_SERVER_SUCCESS) {
            changeState(ZAIMState.IM_SERVER_DISCONNECTED, reason + " 网络情况:" + (isNetworkAvailable() ? "可用" : "断开"));
            closeConnections();
            resetReconnectCount();
            reconnectBySource(ReconnectSource.RECEIVE_HEARTBEAT_TIME_OUT);
        }
    }

    /**
     * false keeps the poll counter so a rescheduled check continues the same budget; true restarts
     * it at 1.
     */
    public final void cancelCheckNetwork(boolean resetCount) {
        if (handlerThread != null && checkNetworkRunnable != null) {
            handlerThread.removeCallbacks(checkNetworkRunnable);
        }
        if (resetCount) {
            checkCount.set(1);
        }
    }

    /**
     * Reuses the one runnable and only swaps its reason, so a newer reason replaces one that is
     * still waiting.
     */
    public final synchronized Runnable obtainCheckNetworkRunnable(String reason) {
        if (checkNetworkRunnable == null) {
            checkNetworkRunnable = new CheckNetworkConnectedRunnable();
        }
        checkNetworkRunnable.reason = reason;
        return checkNetworkRunnable;
    }

    /**
     * Each run polls the network once: with a network it reconnects from NETWORK_ENABLE, otherwise
     * it reschedules until the counter passes 60. Starting at 1, runs 1 to 60 reschedule and run
     * 61 resets and stops, so one burst has at most 61 runs 1 s apart.
     */
    public class CheckNetworkConnectedRunnable implements Runnable {
        public String reason;

        private CheckNetworkConnectedRunnable() {}

        @Override
        public void run() {
            boolean isEnabled = isNetworkAvailable();
            log(Log.INFO, "检测网络线程 当前网络是否可用:" + isEnabled + " checkTime:" + checkCount.get());
            if (isEnabled) {
                reconnect(ReconnectSource.NETWORK_ENABLE, reason);
                // reconnect resets the counter itself when it sees a network; this reset also
                // covers reconnect returning early on an inactive state.
                cancelCheckNetwork(true);
            } else {
                if (checkCount.get() <= 60) {
                    checkCount.set(checkCount.get() + 1);
                    scheduleNetworkCheck(reason);
                } else {
                    cancelCheckNetwork(true);
                }
            }
        }
    }

    /**
     * Each runnable is kept in reconnectTasks so cancelReconnectTasks can withdraw it; after
     * running it removes itself under the same lock.
     */
    public final synchronized void scheduleReconnect(final ReconnectSource source, final String debugInfo, long delayTime) {
        Runnable reconnectRunnable = new Runnable() {
            @Override
            public void run() {
                // A release or kick during the delay aborts the attempt here.
                if (!isStateActive()) {
                    log(Log.WARN, "reconnect() cancel, because current state is " + getCurrentState());
                    return;
                }
                // The count rises before connectIMServer posts the connect, so a failure of this
                // attempt gets a delay that counts it.
                notifyReconnecting(source, debugInfo);
                connectIMServer();
                synchronized (IMCoreProcessor.this) {
                    reconnectTasks.remove(this);
                }
            }
        };
        reconnectTasks.add(reconnectRunnable);
        handlerThread.postDelayed(reconnectRunnable, delayTime);
    }

    /**
     * Sends onResult with first argument 2 and code -100000009, carrying the source, optional
     * debug text and the IM and TCP states; the log shows the count before the increment and
     * seconds since reconnectStartTime, e.g. 1500 ms gives 1.5s.
     */
    public final void notifyReconnecting(ReconnectSource source, String debugInfo) {
        if (listener != null) {
            listener.onResult(2, new ZAIMResult(-100000009, "重连IM服务器中...(原因：" + source + (TextUtils.isEmpty(debugInfo) ? "" : " source:" + debugInfo) + ")  " + describeState()));
        }
        log(Log.WARN, "【重连IM】...  次数:" + reconnectCount + "  间隔:" + (reconnectStartTime == 0 ? 0 : (int) (System.currentTimeMillis() - reconnectStartTime)/ 1000.0f) + "s");
        reconnectCount++;
    }

    /**
     * A null netConnection yields "TCPState:null".
     */
    public final String describeState() {
        return "IMState:" + getCurrentState() + " " + "TCPState:" + (netConnection == null ? null : netConnection.getConnectionState());
    }

    /**
     * Every read is logged at INFO, including those from isStateActive, so state checks add their
     * own log entries.
     */
    public final ZAIMState getCurrentState() {
        log(Log.INFO, "CurrentState 【" + state + "】");
        return state;
    }

    /**
     * The active check runs on the caller's thread and the probe on the handler thread; calls less
     * than 1 s apart are only logged, not skipped.
     */
    public void checkImConnection(final String reason) {
        log(Log.INFO, "【检测im是否断开】... checkIMConnecting( " + reason + " )");
        if (!isStateActive()) {
            return;
        }
        long appartTime = System.currentTimeMillis() - lastCheckTime;
        if (appartTime < 1000L) {
            log(Log.INFO, "距离上次检测时间为:" + appartTime + "ms");
        }
        handlerThread.post(new Runnable() {
            @Override
            public void run() {
                lastCheckTime = System.currentTimeMillis();
                // With a running heartbeat and a logged-in state the heartbeat decides: a receive
                // timeout goes to handleHeartbeatTimeout, otherwise a heartbeat is sent at once.
                // Otherwise the backoff is cleared and reconnect runs at once; it still refuses
                // when inactive, and connectServer ignores an already connected socket.
                if (heartBeat != null && heartBeat.isRunning() && getCurrentState() == ZAIMState.LOGIN_IM_SERVER_SUCCESS) {
                    boolean isHeartBeatTimeOut = heartBeat.isReceiveTimeOut();
                    String debugInfo = "checkIMConnecting:心跳可用，心跳" + ( isHeartBeatTimeOut ? "" : "没有") + "超时. HeartBeat is " + ( heartBeat == null ? "null" : "not null" ) + ". HeartBeat is " + ( heartBeat == null || !heartBeat.isRunning() ? "not" : "" ) + "alive";
                    if (isHeartBeatTimeOut) {
                        handleHeartbeatTimeout(reason+":心跳超时");
                        log(Log.ERROR, debugInfo);
                    } else {
                        heartBeat.sendHeartbeatPackage(true);
                        log(Log.INFO, debugInfo);
                    }
                } else {
                    log(Log.INFO, "checkIMConnecting:触发重连");
                    resetReconnectCount();
                    reconnect(ReconnectSource.USER_EVENT, reason);
                }
            }
        });
    }

    public void closeConnectionIfNeeded() {

    }

    public void onReconnecting() {

    }

    /**
     * Withdraws pending reconnects, wires streams and logs in, in that order, because login queues
     * its package on the sender that setupStreams provides.
     */
    @Override
    public void onConnected() {
        if (listener != null) {
            listener.onResult(0, new ZAIMResult(1, "连接IM服务器成功!"));
        }
        log(Log.INFO, "【IM服务器连接成功】");
        cancelReconnectTasks();
        setState(ZAIMState.CONNECT_IM_SERVER_SUCCESS);
        setupStreams();
        login();
    }

    /**
     * Tears down in every case; only an active state is marked disconnected and reconnected, with
     * the exception text as debug info.
     */
    public void onDisconnected(Exception e) {
        String errorMsg = e == null ? null : e.toString();
        log(Log.ERROR, "【与IM服务器连接断开】 " + errorMsg);
        closeConnections();
        if (isStateActive()) {
            changeState(ZAIMState.IM_SERVER_DISCONNECTED, errorMsg + " 网络情况:" + (isNetworkAvailable() ? "可用" : "断开"));
            reconnect(ReconnectSource.DISCONNECTED, errorMsg);
        }
    }

    /**
     * Reports onResult with first argument 1 and code -100000009, then marks
     * CONNECT_IM_SERVER_FAIL, one of the states in which reconnect can fall back to network
     * polling.
     */
    @Override
    public void onError(Exception e) {
        String errorMsg = e == null ? null : e.toString();
        log(Log.ERROR, "【IM服务器连接失败】 Exception:" + errorMsg);
        if (listener != null) {
            listener.onResult(1, new ZAIMResult(-100000009, "连接IM服务器异常:" + errorMsg));
        }
        closeConnections();
        if (isStateActive()) {
            changeState(ZAIMState.CONNECT_IM_SERVER_FAIL, errorMsg);
            reconnect(ReconnectSource.CONNECT_FAIL, errorMsg);
        }
    }

    /**
     * Success sets LOGIN_IM_SERVER_SUCCESS, clears the backoff and sends a heartbeat at once;
     * failure tears down and, while active, marks LOGIN_IM_SERVER_FAIL and reconnects. The
     * listener gets onConnectResult either way, after the state change.
     */
    @Override
    public void onReconnectResult(boolean success, ZAIMResult result) {
        if (success) {
            log(Log.INFO, "【登录成功】");
            setState(ZAIMState.LOGIN_IM_SERVER_SUCCESS);
            resetReconnectCount();
            if (heartBeat != null) {
                heartBeat.sendHeartbeatPackage(true);
            }
        } else {
            log(Log.ERROR, "【登录失败】");
            closeConnections();
            if (isStateActive()) {
                String resultStr = result == null ? null : result.getContent();
                changeState(ZAIMState.LOGIN_IM_SERVER_FAIL, resultStr);
                reconnect(ReconnectSource.LOGIN_FAIL, resultStr);
            }
        }
        if (listener != null) {
            listener.onConnectResult(success, result);
        }
    }

    /**
     * Marks UN_LOGIN_IM_SERVER and logs in again on the existing connection without reconnecting.
     */
    @Override
    public void onLogoutResult(ZAIMResult result) {
        String errorMsg = result == null ? null : result.getContent();
        changeState(ZAIMState.UN_LOGIN_IM_SERVER, errorMsg);
        log(Log.ERROR, "【未登录IM服务器】");
        login();
    }

    /**
     * With isFixIntervalSendHeartBeat set the heartbeat timing is left as it is.
     */
    @Override
    public void onTokenExpired(String message) {
        if (getConfig().isFixIntervalSendHeartBeat) {
            return;
        }
        if (heartBeat != null) {
            heartBeat.updateHeartbeatTime();
        }
    }

    /**
     * onWarning resumes the heartbeat and onUserLogout pauses it, both through
     * setHeartBeatRunning.
     */
    @Override
    public void onWarning(String message) {
        setHeartBeatRunning(true);
    }

    /**
     * Marks BE_CLICKED_AWAY before releasing the socket, so the disconnect paths that check
     * isStateActive do not reconnect; the listener gets the result through onReceiveResult.
     */
    @Override
    public void onConnectResult(ZAIMResult result) {
        String errorMsg = result == null ? null : result.getContent();
        changeState(ZAIMState.BE_CLICKED_AWAY, errorMsg);
        netConnection.release();
        log(Log.ERROR, "【该账号在别的客户端登录】");
        if (listener != null) {
            listener.onReceiveResult(result);
        }
    }

    /**
     * Reports an instruction send result to listener.onSendInstructionResult; handleSendFailure
     * uses it for type 10 packages.
     */
    @Override
    public void onLoginResult(boolean success, ZAIMResult result) {
        if (success) {
            log(Log.INFO, "【发送指令消息成功】 id:" + (result != null ? result.getId() : "null"));
        } else {
            log(Log.ERROR, "【发送指令消息失败】 id:" + (result != null ? result.getId() : "null") + " errorMsg:" + (result != null ? result.getContent() : "null"));
        }
        if (listener != null) {
            listener.onSendInstructionResult(success, result);
        }
    }

    @Override
    public void onSendResult(boolean success, ZAIMResult result) {
        if (success) {
            log(Log.INFO, "【发送聊天消息成功】 id:" + (result != null ? result.getId() : "null"));
        } else {
            log(Log.ERROR, "【发送聊天消息失败】 id:" + (result != null ? result.getId() : "null") + " errorMsg:" + (result != null ? result.getContent() : "null"));
        }
        if (listener != null) {
            listener.onSendChatResult(success, result);
        }
    }

    /**
     * Null messages are dropped without a callback; this and onMessageAck forward to onReceiveChat
     * and onReceiveInstruction.
     */
    @Override
    public void onMessageReceived(ZAIMMessage message) {
        if (message != null) {
            log(Log.INFO, "【接收到聊天消息】 " + message.getId());
            if (listener != null) {
                listener.onReceiveChat(message);
            }
        }
    }

    @Override
    public void onMessageAck(ZAIMMessage message) {
        if (message != null) {
            log(Log.INFO, "【接收到通知消息】 " + message.getId());
            if (listener != null) {
                listener.onReceiveInstruction(message);
            }
        }
    }

    /**
     * Queues the given package on the sender again without a state check; the log labels it a
     * resend after a 2000 ms response timeout.
     */
    @Override
    public void onDataPackageReceived(MsgDataPackage dataPackage) {
        log(Log.WARN, "【重发消息】消息发送响应超时:2000ms");
        if (dataPackage != null) {
            sendToSender(dataPackage);
        }
    }

    /**
     * Before setupStreams has created a sender the package is dropped without notice.
     */
    public final void sendToSender(MsgDataPackage dataPackage) {
        if (sender != null) {
            sender.addPackage(dataPackage);
        }
    }

    /**
     * Answers a received message body with an ack through the sender, and sends nothing before the
     * sender exists.
     */
    @Override
    public void onMessageBody(String jsonMsg) {
        if (sender != null) {
            sender.sendAck(jsonMsg, false);
        }
    }

    @Override
    public void onUserLogout(String message) {
        setHeartBeatRunning(false);
    }

    /**
     * Posting moves handling onto the handler thread so it is ordered with other state changes; an
     * IOException disconnects and reconnects, and a sender failure also reports its package
     * without a second reconnect.
     */
    @Override
    public void onStreamException(Type type, MsgDataPackage dataPackage, final Exception exception) {
        handlerThread.post(new Runnable() {
            @Override
            public void run() {
                log(Log.ERROR, "【Socket流写入异常】 type:" + type + ", " + (exception == null ? null : exception.toString()));
                if(exception instanceof IOException){
                    onDisconnected(exception);
                }
                switch (type) {
                    case TYPE_SENDER :
                        handleSendFailure(dataPackage, false);
                        break;
                }
            }
        });
    }

    /**
     * Logs every request but calls the listener only on a real change, before state is assigned,
     * so during onStateChanged getState still returns the old value.
     */
    public final void changeState(ZAIMState newState, String reason) {
        log(Log.INFO, "【IM状态变化】 " + state + " --> " + newState + (reason == null ? "" : " reason:" + reason));
        if (newState != state) {
            if (listener != null) {
                listener.onStateChanged(newState, reason);
            }
            state = newState;
        }
    }

    /**
     * Registers the package by message id in the handler thread's waiting packages; a null id,
     * package or thread skips it.
     */
    public final void dispatchPackage(String messageId, MsgDataPackage dataPackage) {
        IMCoreProcessorHandlerThread thread = handlerThread;
        if (thread != null && messageId != null && dataPackage != null) {
            thread.addWaitingPackage(messageId, dataPackage);
        }
    }

    /**
     * Does nothing before a heartbeat worker exists.
     */
    public final void setHeartBeatRunning(boolean running) {
        if (heartBeat != null) {
            if (running) heartBeat.resume(); else heartBeat.pause();
        }
    }

    /**
     * The timestamp enters the reason text in seconds, e.g. 45000 gives 45.0s, and the teardown is
     * posted to the handler thread.
     */
    @Override
    public void onTimeOut(final long timeOutTimestamp) {
        log(Log.ERROR, "【心跳超时】onHeartbeatReceiveTimeOut timeOutTimestamp:" + timeOutTimestamp);
        handlerThread.post(new Runnable() {
            @Override
            public void run() {
                handleHeartbeatTimeout("心跳超时：" + (timeOutTimestamp/1000.0f) + "s");
            }
        });
    }

    public final void log(int logLevel, String content) {
        logWithStack(logLevel, content, false, 1);
    }

    /**
     * The broadcast listener passes depth 1, which becomes 2 here and 3 when logWithStack calls
     * StackTraceUtils.
     */
    public final void logWithDepth(int logLevel, String content, int logDepth) {
        logWithStack(logLevel, content, false, logDepth + 1);
    }
}

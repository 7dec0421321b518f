/*
 * Process-wide entry point to the IM SDK. It starts the socket connection for a user, routes SDK
 * events to an IMMessageDispatcher, and reports connection outcomes. start stores the user id and
 * asks IMIPConnectHelper for connection info; the helper's callback passes the user info and the
 * chosen IP to startSdk. The ZAIMListener registered in the constructor forwards messages and send
 * results to the dispatcher and reports login, connect and reconnect events. On some failures it
 * restarts the connection while the app is in the foreground and disables the failing IP. release
 * resets the user state, the IP pool and all dispatcher listeners before releasing the SDK; the
 * listener's kicked-out callback runs release on the main thread.
 */
package com.dalvebex.android.common.framework.im.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.callback.ISimpleCallback;
import com.dalvebex.android.common.framework.im.config.IConfig;
import com.dalvebex.android.common.framework.im.config.ZAIMConfig;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.listener.OnMessageDispatchListener;
import com.dalvebex.android.common.framework.im.listener.OnReLoginListener;
import com.dalvebex.android.common.framework.im.listener.OnReceiveMessageListener;
import com.dalvebex.android.common.framework.im.listener.OnReceiveNotificationListener;
import com.dalvebex.android.common.framework.im.listener.OnSendChatListener;
import com.dalvebex.android.common.framework.im.manager.dispatcher.IMMessageDispatcher;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.talreren.base.util.DateUtils;
import com.talreren.im.api.ZAIMManager;
import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.im.api.listener.ZAIMListener;
import com.talreren.log.LogUtils;
import com.talreren.zaloggo.api.ZALoggo;

import java.util.Date;

public class IMManager {

    public static final String TAG = "IMManager";

    /**
     * volatile, so that the unsynchronized first check in getInstance sees a fully built object.
     */
    public static volatile IMManager instance = null;

    public Context context;

    public IConfig config;

    /**
     * release sets this back to true.
     */
    public boolean firstLogin = true;

    /**
     * Cleared after the first successful connect, so later successes are reported as reconnects;
     * release does not reset it.
     */
    public boolean firstConnect = true;

    /**
     * Zero means unknown. start or getLoginUserId fills it in, and release clears it.
     */
    public long loginUserId;

    public IMMessageDispatcher dispatcher;

    /**
     * Created on the first start and reused by every later start; each connection result it
     * receives goes to startSdk.
     */
    public ISimpleCallback<ZAIMConnect> connectCallback;

    public IMIPConnectHelper ipConnectHelper;

    /**
     * Registers the app switch callbacks and the SDK listener once, when the singleton is first
     * built. The config field holds a fresh ZAIMConfig until setConfig replaces it.
     */
    public IMManager() {
        context = ZAIM.getContext();
        ZAIMManager.registerAppSwitchCallbacks(context);
        config = new ZAIMConfig();
        loginUserId = 0;
        dispatcher = new IMMessageDispatcher();
        ipConnectHelper = new IMIPConnectHelper();
        registerListener();
    }

    /**
     * Double-checked locking: the lock makes sure only one instance is ever created, even when
     * several threads call at once.
     */
    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return 当前用户id
     */
    public static long getLoginUserId() {
        long userId = getInstance().loginUserId;
        if (userId > 0) {
            Log2File.create("message").write(TAG + " getLoginUserId 来自单例 " + userId);
            return userId;
        }
        // Lookup order is the cached id, then ZAIM's config. AccountManager is asked only when no
        // config exists, so a config that returns 0 leads straight to the fallback log and that 0
        // is returned. Any positive id found is cached in the singleton.
        boolean fromConfig = true;
        IConfig config = ZAIM.getConfig();
        if (config != null) {
            userId = config.getUserId();
            if (userId > 0) {
                getInstance().loginUserId = userId;
                Log2File.create("message").write(TAG + " getLoginUserId 来自Config " + userId);
                return userId;
            }
        } else {
            fromConfig = false;
            userId = AccountManager.getInstance().getUserId();
            if (userId > 0) {
                getInstance().loginUserId = userId;
                Log2File.create("message").write(TAG + " getLoginUserId 来自AccountManager " + userId);
                return userId;
            }
        }

        Log2File.create("message").write(TAG + " getLoginUserId 来自缺省，fromConfig是" + fromConfig + " " + userId);
        return userId;
    }

    /**
     * 注册监听
     */
    public final void registerListener() {
        // Replaces any listener on the SDK singleton. The callbacks below use dispatcher and
        // ipConnectHelper, which the constructor creates before calling this.
        ZAIMManager.getInstance(context).setListener(new ZAIMListener() {
            public final String appStateDesc() {
                return "APP前后台状态：" + (BaseApplication.getInstance().isInBackground() ? "后台" : "前台");
            }

            // 前台为 1，后台为 2
            public final int appStateCode() {
                return BaseApplication.getInstance().isInBackground() ? 2 : 1;
            }

            @Override
            public void onSendChatResult(boolean result, ZAIMResult errMsg) {
                LogUtils.info(TAG, "IM 发送聊天消息 " + (result ? "成功" : "失败"));
                dispatcher.onSendChatResult(result, errMsg);
            }

            @Override
            public void onConnectResult(boolean result, ZAIMResult msg) {
                if (result) {
                    if (!firstLogin) {
                        firstLogin = false;
                    }
                    // currentIp is only updated in setConfig, so the reported IP is the one
                    // captured at that call.
                    AccessPointReporter.create().setResourceKey("IM")
                            .setAccessPoint(8)
                            .setAccessPointDesc("IM登录成功")
                            .setExtString1(currentIp)
                            .setExtString3("quyue")
                            .setExtInt1(getTimeTag())
                            .setExtInt2(appStateCode())
                            .report();
                } else {
                    AccessPointReporter.create().setResourceKey("IM")
                            .setAccessPoint(9)
                            .setAccessPointDesc("IM登录失败")
                            .setExtString1(currentIp)
                            .setExtString2(msg == null ? "" : msg.getContent())
                            .setExtString3("quyue")
                            .setExtInt1(getTimeTag())
                            .setExtInt2(appStateCode())
                            .report();
                }
                Log2File.create("message").write(TAG + " IM 登录 " + (result ? "成功" : "失败") + (msg == null ? "" : msg.getContent()));
                dispatcher.onConnectResult(result, msg);
            }

            @Override
            public void onStateChanged(ZAIMState oldState, String newState) {
                LogUtils.info(TAG, "IM 状态变化: \n" + oldState);
            }

            @Override
            public void onReceiveChat(ZAIMMessage message) {
                LogUtils.info(TAG, "IM 收到聊天消息: \n" + message.totalJson);
                dispatcher.onReceiveChat(message);
            }

            @Override
            public void onReceiveInstruction(ZAIMMessage message) {
                LogUtils.info(TAG, "IM 收到通知消息: \n" + message.totalJson);
                dispatcher.onReceiveInstruction(message);
            }

            @Override
            public void onSendInstructionResult(boolean result, ZAIMResult errMsg) {
                LogUtils.info(TAG, "IM 发送指令消息 " + (result ? "成功" : "失败"));
                dispatcher.onSendInstructionResult(result, errMsg);
            }

            @Override
            public void onResult(int error, ZAIMResult errMsg) {

                // Going by the descriptions reported for each case, 1 is a failed connect, 2 a
                // reconnect request and 0 a successful connect; any other value is ignored.
                switch (error) {
                    case 1:
                        AccessPointReporter.create().setResourceKey("IM")
                                .setAccessPoint(4)
                                .setAccessPointDesc("IM连接失败")
                                .setExtString1(currentIp)
                                .setExtString2(errMsg != null ? errMsg.getContent() : "")
                                .setExtString3("quyue")
                                .setExtInt1(getTimeTag())
                                .setExtInt2(appStateCode())
                                .report();

                        // Only this error code triggers a restart, and only while the app is in
                        // the foreground; other connect failures just log and disable the IP.
                        if (errMsg != null && errMsg.getCode() == -100000007) {
                            if (BaseApplication.getInstance().isInBackground()) {
                                Log2File.create("message").setLevel(Log.WARN).write(TAG + " IM app 在后台不重连");
                            } else {
                                restart();
                            }
                        }
                        Log2File.create("message").setLevel(Log.ERROR)
                                .write(TAG + " IM 连接服务器 失败! ErrorMsg:" + (errMsg == null ? "null" : errMsg.getContent()) + "\nip:" + ipConnectHelper.getEnableIp() + "\n" + appStateDesc());
                        // 下线当前不可用的ip
                        ipConnectHelper.disableCurrentIp();
                        break;
                    case 2:
                        Log2File.create("message").setLevel(Log.ERROR)
                                .write(TAG + " IM 重连服务器...: ErrorMsg" + (errMsg == null ? "null" : errMsg.getContent()) + "\nip:" + ipConnectHelper.getEnableIp() + "\n" + appStateDesc());
                        AccessPointReporter.create().setResourceKey("IM")
                                .setAccessPoint(7)
                                .setAccessPointDesc("IM欲重连")
                                .setExtString1(currentIp)
                                .setExtString2(errMsg != null ? errMsg.getContent() : "")
                                .setExtString3("quyue")
                                .setExtInt1(getTimeTag())
                                .setExtInt2(appStateCode())
                                .report();
                        // In the background the method returns before restart, so no reconnect
                        // happens until start or restart is called again.
                        if (BaseApplication.getInstance().isInBackground()) {
                            Log2File.create("message").setLevel(Log.WARN).write(TAG + " IM app 在后台不重连");
                            return;
                        }
                        restart();
                        break;
                    case 0:
                        // The first success in the manager's lifetime is not reported; every later
                        // success is reported as a reconnect.
                        if (!firstConnect) {
                            AccessPointReporter.create().setResourceKey("IM")
                                    .setAccessPoint(6)
                                    .setAccessPointDesc("IM重连成功")
                                    .setExtString1(currentIp)
                                    .setExtString3("quyue")
                                    .setExtInt1(getTimeTag())
                                    .setExtInt2(appStateCode())
                                    .report();
                        }
                        firstConnect = false;
                        ZAIMManager.getInstance(context).setConfig(new IMConfig(10L, true));
                        Log2File.create("message").write(TAG + " IM 连接服务器 成功，" + appStateDesc());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onReceiveResult(ZAIMResult msg) {
                LogUtils.info(TAG, "IM 被踢出！ " + (msg == null ? "" : msg.getContent()));
                // Posted to the main looper so that release and the force-logout callback run on
                // the UI thread whatever thread the SDK calls from. A default message is used when
                // the SDK supplies no result.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // 需要清除当前用户的缓存信息
                    IMManager.this.release();
                    IConfig config = ZAIM.getConfig();
                    if (null != config) config.onForceLogout(null == msg ? "该账号在别的客户端登录！" : msg.getContent());
                });
            }

            @Override
            public void onLog(ZAIMLogEntity logEntity) {
                // Null log entries are dropped; other entries go to ZALoggo under the im tag along
                // with their thread and process details.
                if (logEntity != null) {
                    ZALoggo.logCodeLevel(logEntity.priority, "im", logEntity.log, logEntity.threadId, logEntity.threadName, logEntity.isMainThread, logEntity.processId, logEntity.methodInfo);
                }
            }
        });
    }

    /**
     * 添加 im 聊天消息全局监听
     *
     * @param listener 监听
     */
    public void addMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        dispatcher.addGlobalChatListener(listener);
    }

    /**
     * 移除 im 聊天消息全局监听
     *
     * @param listener 监听
     */
    public void removeMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        dispatcher.removeGlobalChatListener(listener);
    }

    /**
     * @return 当前登录用户
     */
    public final ZAIMUserInfo getUserInfo() {
        // Returns null when no config is set; start's callback then passes that null user info on
        // to startSdk.
        IConfig config = ZAIM.getConfig();
        if (null == config) {
            Log2File.create("message").write(TAG + " 没有配置IM，应当执行：ZAIM.config");
            return null;
        }
        return config.getUserInfo();
    }

    public final ZAIMManager getZaimManager() {
        return ZAIMManager.getInstance(getContext());
    }

    /**
     * Im 停止！
     */
    public synchronized void release() {
        // Resets the user state so the next start must supply a user id again. Clearing the
        // dispatcher drops every registered listener, so callers must add them again after a new
        // start.
        firstLogin = true;
        loginUserId = 0;
        if (ipConnectHelper != null) {
            ipConnectHelper.reset();
        }
        if (dispatcher != null) {
            dispatcher.clearListeners();
        }
        getZaimManager().release();
    }

    /**
     * Snapshot of the helper's enableIp, taken in setConfig and used only as report data.
     */
    public String currentIp;

    public final void restart() {
        Log2File.create("message").write(TAG + " IM 重新启动　restart()");
        // getLoginUserId caches any positive id it finds in loginUserId, and that cached value is
        // what start receives.
        long userId = getLoginUserId();
        if (userId <= 0) {
            Log2File.create("message").write(TAG + " loginUserId 为空 启动 IM 失败！");
            return;
        }
        start(loginUserId);
    }

    public void setConfig(IConfig config) {
        this.config = config;
        currentIp = ipConnectHelper.getEnableIp();
    }

    public IConfig getConfig() {
        return config;
    }

    public final int getTimeTag() {
        int result = 0;
        try {
            // Encodes the current time as HHmmssSSS digits. For example, 13:05:07.123 becomes
            // 130507123, and 01:02:03.004 loses its leading zero to become 10203004. The largest
            // value, 235959999, fits in an int, and any failure yields 0.
            result = Integer.valueOf(DateUtils.formatDate(new Date(System.currentTimeMillis()), "HHmmssSSS"));
        } catch (Exception ignore) {

        }
        return result;
    }

    public ZAIMState getState() {
        return getZaimManager().getImState();
    }

    /**
     * 发送命令
     *
     * @param zaimMessage 消息
     */
    public void sendCommandMessage(ZAIMMessage zaimMessage) {
        getZaimManager().sendInstruction(zaimMessage);
    }

    /**
     * Im 启动 socket连接服务器
     */
    public void start(long userId) {
        // A non-positive id aborts before any state is touched.
        if (userId <= 0) {
            Log2File.create("message").write(TAG + " start loginUserId小于0");
            return;
        }
        this.loginUserId = userId;
        Log2File.create("message").write(TAG + " IM 启动　start()");
        if (connectCallback == null) {
            connectCallback = imConnectInfo -> {
                ZAIMUserInfo userInfo = getUserInfo();
                startSdk(userInfo, imConnectInfo);
            };
        }
        // fetchConnectInfo may answer at once from the cached pool or later after a network fetch,
        // and it drops this request if a fetch is already running.
        ipConnectHelper.fetchConnectInfo(connectCallback);
    }

    public void removeReLoginListener(OnReLoginListener reLoginListener) {
        dispatcher.removeReLoginListener(reLoginListener);
    }

    /**
     * 移除 im 消息分发监听
     *
     * @param listener 监听
     */
    public void removeDispatchListener(OnMessageDispatchListener listener) {
        dispatcher.removeMessageListener(listener);
    }

    /**
     * 移除 im 通知消息监听
     *
     * @param chatListener 监听
     */
    public void removeNotificationListener(OnReceiveNotificationListener chatListener) {
        dispatcher.removeNotificationListener(chatListener);
    }

    /**
     * 移除 im 发送chat消息监听
     *
     * @param sendChatListener 监听
     */
    public void removeSendChatListener(OnSendChatListener sendChatListener) {
        dispatcher.removeSendChatListener(sendChatListener);
    }

    /**
     * 移除 用户 聊天消息监听
     *
     * @param conversationWith 跟谁的聊天
     */
    public void clearUserMessages(long conversationWith) {
        // Removes only the dispatcher's peer-to-peer listener for this conversation; no stored
        // messages are touched here.
        dispatcher.removeP2PChatListener(conversationWith);
    }

    /**
     * 移除 群 聊天消息监听
     *
     * @param conversationWith 跟谁的聊天
     */
    public void clearMessagesOf(String conversationWith) {
        dispatcher.removeGroupChatListener(conversationWith);
    }

    /**
     * 移除　im 聊天消息监听
     *
     * @param chatListener 监听
     */
    public void removeChatListener(OnReceiveMessageListener<ChatMessageEntity> chatListener) {
        dispatcher.removeChatListener(chatListener);
    }

    public final void startSdk(ZAIMUserInfo userInfo, ZAIMConnect imConnectInfo) {
        Log2File.create("message").write(TAG + " startIMSdk");
        // Sets the user info and the connection target on the SDK before startIm so that the start
        // uses them.
        getZaimManager().setUserInfo(userInfo);
        getZaimManager().setConnect(imConnectInfo);
        getZaimManager().startIm();
    }

    public final Context getContext() {
        // Filled in lazily in case ZAIM had no context when the constructor ran.
        if (context == null) {
            context = ZAIM.getContext();
        }
        return context;
    }

    /**
     * 发送消息 非通知
     *
     * @param source 消息
     */
    public void sendMessage(ZAIMMessage source) {
        // Goes through the SDK's sendChat, while the overload below uses sendMessage with the
        // smsTimeable flag.
        getZaimManager().sendChat(source);
    }

    /**
     * 发送消息 非通知
     *
     * @param source 消息
     */
    public void sendMessage(ZAIMMessage source, boolean smsTimeable) {
        getZaimManager().sendMessage(source, smsTimeable);
    }

    /**
     * 添加重登的监听
     *
     * @param reLoginListener listener
     */
    public void addReLoginListener(OnReLoginListener reLoginListener) {
        dispatcher.addReLoginListener(reLoginListener);
    }

    /**
     * 添加 im 消息分发监听
     *
     * @param listener 监听
     */
    public void addDispatchListener(OnMessageDispatchListener listener) {
        dispatcher.addMessageListener(listener);
    }

    /**
     * 添加 im 通知消息监听
     *
     * @param notificationListener 监听
     */
    public void addNotificationListener(OnReceiveNotificationListener notificationListener) {
        dispatcher.addNotificationListener(notificationListener);
    }

    /**
     * 添加 im 发送chat消息监听
     *
     * @param sendChatListener 监听
     */
    public void addSendChatListener(OnSendChatListener sendChatListener) {
        dispatcher.addSendChatListener(sendChatListener);
    }

    /**
     * 添加 用户 聊天消息监听
     *
     * @param conversationWith 跟谁的聊天
     * @param chatListener     监听
     */
    public void addUserMessageListener(long conversationWith, OnReceiveMessageListener<ChatMessageEntity> chatListener) {
        dispatcher.addP2PChatListener(conversationWith, chatListener);
    }

    /**
     * 添加 群 聊天消息监听
     *
     * @param conversationWith 跟谁的聊天
     * @param listener         监听
     */
    public void addMessageListenerOf(String conversationWith, OnReceiveMessageListener<ChatMessageEntity> listener) {
        dispatcher.addGroupChatListener(conversationWith, listener);
    }

    /**
     * 添加　im 聊天消息监听
     *
     * @param chatListener 监听
     */
    public void addChatListener(OnReceiveMessageListener<ChatMessageEntity> chatListener) {
        dispatcher.addChatListener(chatListener);
    }


    /**
     * 发送文本
     *
     * @param text 文本
     */
    public void sendText(String text) {
        ZAIMState imState = getState();
        // The text is dropped without notice once the SDK is released or the user was kicked out;
        // every other state, including not yet connected, still passes it to sendCustomData.
        if (imState == ZAIMState.RELEASE || imState == ZAIMState.BE_CLICKED_AWAY) return;
        getZaimManager().sendCustomData(text);
    }
}

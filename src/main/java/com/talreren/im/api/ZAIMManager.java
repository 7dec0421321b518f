/*
 * Client-side proxy that runs in the app process and forwards IM calls over a bound AIDL
 * connection to ZAIMService, turning remote callbacks back into local ZAIMListener events. The
 * constructor binds at once, and onServiceConnected stores the binder, registers one forwarding
 * callback stub and, if a start was missed, replays the cached connect info, user info and start.
 * The cached connect, userInfo and needRecallStart fields are what make recovery possible after
 * the service process dies. Every outgoing call checks remoteService first and only logs, or
 * reports a failure, when it is null.
 */
package com.talreren.im.api;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talreren.im.IZAIMService;
import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.im.api.listener.ZAIMListener;
import com.talreren.im.core.app.change.AppSwitchBackOrForegroundCallbacks;
import com.talreren.im.core.listener.LogListener;
import com.talreren.log.LogUtils;
import com.talreren.log.StackTraceUtils;

/**
 * 类注释：IM管理类 <br/><br/>
 */
public class ZAIMManager implements ZAIMClientInterface, LogListener {

  public enum RemoteServiceState {
    /** 空闲 */
    IDLE,
    /** 连接中 */
    CONNECTING,
    /** 已连接 */
    CONNECTED,
    /** 远端服务连接已断开 */
    DISCONNECTED,
  }

  /**
   * Local receiver of all events; read at each callback, so replacing it later takes effect
   * without re-registering the remote stub.
   */
  public ZAIMListener listener;
  /**
   * Created once and reused on every reconnect, so the service always receives the same binder
   * callback object.
   */
  public com.talreren.im.ZAIMListener remoteListener;
  /** true: 远端服务不可用导致启动未执行，服务连接成功后需要重新启动 */
  public volatile boolean needRecallStart = false;
  /**
   * Null until onServiceConnected and again after onServiceDisconnected; every forwarding method
   * tests it before use.
   */
  public IZAIMService remoteService;

  public Context appContext;
  public ServiceConnection serviceConnection;

  public static volatile ZAIMManager instance;
  /** 远端服务状态 */
  public volatile RemoteServiceState remoteState;
  /** 缓存服务连接配置信息，在远端服务异常被杀后重新绑定时可恢复服务状态 */
  public volatile ZAIMConnect connect;
  /** 缓存用户登录信息，在远端服务异常被杀后重新绑定时可恢复服务状态 */
  public volatile ZAIMUserInfo userInfo;

  /**
   * Double-checked lazy singleton; the volatile instance field keeps other threads from seeing a
   * half-built manager. Later calls ignore their context argument.
   */
  public static ZAIMManager getInstance(Context applicationContext) {
    if (instance == null) {
      synchronized (ZAIMManager.class) {
        if (instance == null) {
          instance = new ZAIMManager(applicationContext);
        }
      }
    }
    return instance;
  }

  /**
   * Logging here goes only to LogUtils, since listener is still null during construction.
   */
  public ZAIMManager(Context context) {
    // 初始化时设为空闲状态
    updateRemoteState(RemoteServiceState.IDLE);
    //noinspection ConstantConditions
    appContext = context.getApplicationContext();

    serviceConnection = new ServiceConnection() {
      // 连接成功回调
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        // Skip count 0 records the caller of logWithStack, which is this callback itself.
        logWithStack(Log.INFO, "im remote service connect success", false, 0);
        remoteService = IZAIMService.Stub.asInterface(service);
        updateRemoteState(RemoteServiceState.CONNECTED);

        // 注册远端回调
        registerRemoteListener();

        // Set when startIm ran with no binder or hit a RemoteException; clearing it before
        // restoreAndStart means a second failure there can set it again.
        if (needRecallStart) {
          // 恢复状态
          needRecallStart = false;
          restoreAndStart();
        }
      }

      // 远端被kill时回调
      @Override
      public void onServiceDisconnected(ComponentName name) {
        // Called when the service process dies; the binding itself remains, and the old binder is
        // unusable.
        logWithStack(Log.INFO, "im remote service disconnected\n" + System.currentTimeMillis(), false, 0);

        remoteService = null;
        updateRemoteState(RemoteServiceState.DISCONNECTED);

        // 连接异常断开时重新绑定
        bindRemoteService();
      }
    };
    // 启动时绑定服务
    bindRemoteService();
  }

  /**
   * 注册应用前后台切换监听
   * <ul>
   * <li>切回前台时发送自定义数据 APP_GO_TO_FOREGROUND</li>
   * <li>前后台切换时打印日志</li>
   * </ul>
   *
   * @param applicationContext application 上下文
   */
  public static void registerAppSwitchCallbacks(Context applicationContext) {
    if (applicationContext == null) {
      return;
    }
    // Normalised to the application context so the instanceof check succeeds even when an Activity
    // is passed in.
    applicationContext = applicationContext.getApplicationContext();
    if (applicationContext instanceof Application) {
      Application application = (Application) applicationContext;
      final Context finalApplicationContext = applicationContext;
      AppSwitchBackOrForegroundCallbacks callbacks = new AppSwitchBackOrForegroundCallbacks();
      callbacks.setListener(new AppSwitchBackOrForegroundCallbacks.AppSwitchBackOrForegroundListener() {
        @Override
        public void onAppSwitch(boolean foreground) {
          // Callbacks can fire before any manager exists; checking first keeps getInstance from
          // building one from here.
          if (isSingletonAbsent()) {
            return;
          }
          if (foreground) {
            ZAIMManager.getInstance(finalApplicationContext).sendCustomData("APP_GO_TO_FOREGROUND");
          }
          getInstance(finalApplicationContext).logMessage(Log.INFO,
              "app go to " + (foreground ? "foreground" : "background"));
        }
      });
      application.registerActivityLifecycleCallbacks(callbacks);
    }
  }

  public static boolean isSingletonAbsent() {
    return instance == null;
  }

  /**
   * Needs a live remoteService; when called without one it does nothing and the listener stays
   * unregistered until the next connection.
   */
  public final void registerRemoteListener() {
    if (remoteService != null) {
      if (remoteListener == null) {
        remoteListener = new com.talreren.im.ZAIMListener.Stub() {
          @Override
          public void onResult(int type, ZAIMResult result) {
            // Every forwarding method catches Exception so a failing app listener does not throw
            // back into the binder thread.
            try {
              if (listener != null)
                listener.onResult(type, result);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onSendChatResult(boolean duplicate, ZAIMResult result) {
            try {
              if (listener != null)
                listener.onSendChatResult(duplicate, result);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onConnectResult(boolean duplicate, ZAIMResult result) {
            try {
              if (listener != null)
                listener.onConnectResult(duplicate, result);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onReceiveResult(ZAIMResult result) {
            try {
              if (listener != null)
                listener.onReceiveResult(result);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onReceiveChat(ZAIMMessage msg) {
            try {
              if (listener != null)
                listener.onReceiveChat(msg);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onSendInstructionResult(boolean duplicate, ZAIMResult result) {
            try {
              if (listener != null)
                listener.onSendInstructionResult(duplicate, result);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onReceiveInstruction(ZAIMMessage msg) {
            try {
              if (listener != null)
                listener.onReceiveInstruction(msg);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onStateChanged(ZAIMState previousState, String message) {
            try {
              if (listener != null)
                listener.onStateChanged(previousState, message);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onLog(ZAIMLogEntity entity) {
            try {
              if (listener != null)
                listener.onLog(entity);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        };
      } else {
        logMessage(Log.ERROR, "remoteService is null");
      }
      // Registered again on every connection, because a restarted service process holds no
      // listener.
      try {
        remoteService.registerListener(remoteListener);
      } catch (RemoteException e) {
        e.printStackTrace();
        logMessage(Log.ERROR, e.toString());
      }
    }
  }

  @Override
  public void setUserInfo(ZAIMUserInfo info) {
    if (info == null) {
      return;
    }
    if (remoteService != null) {
      try {
        remoteService.setUserInfo(info);
      } catch (RemoteException e) {
        e.printStackTrace();
        logMessage(Log.ERROR, e.toString());
      }
    } else {
      logMessage(Log.ERROR, "remoteService is null");
    }
    // Cached even when the remote call failed or no binder exists, so restoreAndStart can replay
    // it after the next connection.
    userInfo = info;
  }

  @Override
  public void setConnect(ZAIMConnect info) {
    if (info == null) {
      return;
    }
    if (remoteService != null) {
      try {
        remoteService.connect(info);
      } catch (RemoteException e) {
        e.printStackTrace();
        logMessage(Log.ERROR, e.toString());
      }
    } else {
      logMessage(Log.ERROR, "remoteService is null");
    }
    // Same caching rule as userInfo: the value is kept for replay whether or not the service
    // accepted it.
    connect = info;
  }

  @Override
  public void startIm() {
    logMessage(Log.INFO, "【IM SDK start】  version:" + getSdkVersion());

    if (remoteService != null) {
      try {
        remoteService.start();
      } catch (RemoteException e) {
        e.printStackTrace();
        // A failed remote start is treated like an absent service, so the next onServiceConnected
        // retries it.
        needRecallStart = true;
        logMessage(Log.ERROR, e.toString());
      }
    } else {
      needRecallStart = true;
    }
    String logMessage = "start()  isNeedRecallIMStart:" + needRecallStart;
    if (needRecallStart) {
      logMessage(Log.WARN, logMessage);
    } else {
      logMessage(Log.INFO, logMessage);
    }
  }

  /**
   * Replays in the order connect, user info, start; a null cached value is skipped by the null
   * checks in the two setters, while startIm always runs.
   */
  public final void restoreAndStart() {
    setConnect(connect);
    setUserInfo(userInfo);
    startIm();
  }

  /**
   * Rebinds unless a connection is both marked CONNECTED or CONNECTING and already holds a binder;
   * CONNECTING with a null binder still leads to a fresh bind.
   */
  public final void bindRemoteService() {
    RemoteServiceState state = getRemoteState();
    if (state == RemoteServiceState.CONNECTED || state == RemoteServiceState.CONNECTING) {
      if (remoteService != null) {
        logMessage(Log.WARN, "service start fail!");
        return;
      }
    }
    rebindService();
  }

  public final void rebindService() {
    if (appContext == null) {
      logMessage(Log.ERROR, "bindService cancel, appContext is null");
      return;
    }
    // unbindService throws when nothing is bound, as on the first bind, so the failure is only
    // logged.
    try {
      // 不能保证之前状态正常
      appContext.unbindService(serviceConnection);
    } catch (Exception e) {
      logMessage(Log.INFO, "unbindService fail");
    }
    // 切换到连接中状态
    updateRemoteState(RemoteServiceState.CONNECTING);
    // Explicit component intent, so the bind always targets this package's ZAIMService;
    // BIND_AUTO_CREATE starts the service if it is not running.
    Intent intent = new Intent(appContext, ZAIMService.class);
    intent.setAction("com.talreren.im.lib.action");
    appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * Called from release so a later reconnect does not restore a session the app has ended.
   */
  public final void clearCachedState() {
    connect = null;
    userInfo = null;
  }

  public final void updateRemoteState(RemoteServiceState state) {
    // Logs the old and new state, e.g. "IDLE --> CONNECTING" when rebindService runs after
    // construction.
    logMessage(Log.INFO, "Remote service state change:" + remoteState + " --> " + state);
    this.remoteState = state;
  }

  public final RemoteServiceState getRemoteState() {
    logMessage(Log.INFO, "Remote service state:" + remoteState);
    return remoteState;
  }

  @Override
  public void sendChat(ZAIMMessage msg) {
    long start = System.currentTimeMillis();
    if (remoteService != null) {
      try {
        remoteService.sendChat(msg);
      } catch (RemoteException e) {
        e.printStackTrace();
        // Type 0 selects onSendChatResult in notifyMessageFailure; false marks a remote error
        // rather than an absent service.
        notifyMessageFailure(0, msg, false);
        logMessage(Log.ERROR, e.toString());
      }
    } else {
      // The absent-service path also sets needRecallStart and triggers a bind inside
      // notifyMessageFailure.
      notifyMessageFailure(0, msg, true);
      logMessage(Log.ERROR, "remoteService is null");
    }
    logMessage(Log.INFO, "sendChat() consume time: " + (System.currentTimeMillis() - start) + "ms");
  }

  @Override
  public void sendInstruction(ZAIMMessage msg) {
    long start = System.currentTimeMillis();
    if (remoteService != null) {
      try {
        remoteService.sendInstruction(msg);
      } catch (RemoteException e) {
        e.printStackTrace();
        // Type 1 selects onSendInstructionResult.
        notifyMessageFailure(1, msg, false);
        logMessage(Log.ERROR, e.toString());
      }
    } else {
      notifyMessageFailure(1, msg, true);
      logMessage(Log.ERROR, "remoteService is null");
    }
    logMessage(Log.INFO, "sendInstruction() consume time: " + (System.currentTimeMillis() - start) + "ms");
  }

  @Override
  public void sendCustomData(String action) {
    if (remoteService != null) {
      try {
        remoteService.sendCustomData(action);
      } catch (RemoteException e) {
        e.printStackTrace();
        logMessage(Log.ERROR, e.toString());
      }
    } else {
      // Binding is started, but this action is not queued, so it is lost.
      logMessage(Log.ERROR, "remoteService is null");
      bindRemoteService();
    }
  }

  @Override
  public void sendMessage(ZAIMMessage message, boolean toJudge) {
    if (remoteService != null) {
      try {
        remoteService.sendMessage(message, toJudge);
      } catch (RemoteException e) {
        e.printStackTrace();
        logMessage(Log.ERROR, e.toString());
      }
    } else {
      logMessage(Log.ERROR, "remoteService is null");
    }
  }

  /**
   * An invalid or null message returns before the listener is told and also skips the rebind
   * below. serverNotStart chooses code -100000005, otherwise -100000006; a type other than 0 or 1
   * builds a result but sends nothing.
   */
  public final void notifyMessageFailure(int type, ZAIMMessage msg, boolean serverNotStart) {
    if (msg == null || !msg.isValid()) {
      return;
    }
    if (listener != null) {
      ZAIMResult result = new ZAIMResult(msg.getId());
      if (serverNotStart) {
        result.setContent("IM多进程服务未启动");
        result.getBody().code = -100000005;
      } else {
        result.setContent("IM多进程服务异常");
        result.getBody().code = -100000006;
      }
      if (type == 0) {
        listener.onSendChatResult(false, result);
      } else if (type == 1) {
        listener.onSendInstructionResult(false, result);
      }
    }
    // Done even when no listener is set, so a send attempt without a service still leads to a
    // reconnect and a start once connected.
    if (serverNotStart) {
      needRecallStart = true;
      bindRemoteService();
    }
  }

  @Override
  public ZAIMState getImState() {
    if (remoteService != null) {
      try {
        return remoteService.getState();
      } catch (RemoteException e) {
        e.printStackTrace();
        logMessage(Log.ERROR, e.toString());
      }
    } else {
      logMessage(Log.ERROR, "remoteService is null");
    }
    // Null means the state could not be read, either because there is no binder or because the
    // remote call failed.
    return null;
  }

  @Override
  public void setListener(ZAIMListener listener) {
    this.listener = listener;
  }

  @Override
  public void release() {
    if (remoteService != null) {
      try {
        remoteService.release();
      } catch (RemoteException e) {
        e.printStackTrace();
        logMessage(Log.ERROR, e.toString());
      }
    } else {
      logMessage(Log.ERROR, "remoteService is null");
    }
    // Runs even if the remote release failed, so the cache is always dropped.
    clearCachedState();
  }

  @Override
  public void setConfig(IMConfig config) {
    if (remoteService != null) {
      try {
        remoteService.init(config);
      } catch (RemoteException e) {
        e.printStackTrace();
        logMessage(Log.ERROR, e.toString());
      }
    } else {
      logMessage(Log.ERROR, "remoteService is null");
    }
  }

  /**
   * 内部使用日志打印 <br/>
   * 本方法自身不计入调用栈信息
   *
   * @param level 日志级别常量 {@link Log}
   * @param msg   消息内容
   */
  public final void logMessage(int level, String msg) {
    // Skip count 1 makes the recorded frame the caller of logMessage rather than logMessage
    // itself.
    logWithStack(level, msg, false, 1);
  }

  @Override
  public void logWithStack(int level, String msg, boolean printStack, int skipMethodCount) {
    // 回调监听并本地打印
    final ZAIMLogEntity entity = new ZAIMLogEntity(level, msg, StackTraceUtils.getCallerStackInfo(skipMethodCount + 1),
        printStack);

    // Copied to a local so a concurrent setListener(null) between the check and the call cannot
    // cause a NullPointerException.
    final ZAIMListener currentListener = listener;
    if (currentListener != null) {
      currentListener.onLog(entity);
    }
    LogUtils.log(level, "ZA_IM_SDK", msg + "\n[" + entity.methodInfo + "]");
  }

  public static String getSdkVersion() {
    return "4.0.2.3";
  }
}

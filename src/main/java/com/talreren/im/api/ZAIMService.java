/*
 * Android bound service, in the IM process, that owns the IMCoreProcessor and exposes it to
 * ZAIMManager through the IZAIMService binder. onCreate builds the processor; each binder method
 * forwards to it, and onDestroy releases it and sets it to null, which is why every binder method
 * checks for null and does nothing or returns null once the service is gone. registerListener
 * wraps the client's remote callback in a local listener so processor events travel back across
 * the process boundary, and logging is routed through the processor as well.
 */
package com.talreren.im.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talreren.im.IZAIMService;
import com.talreren.im.ZAIMListener;
import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.im.core.IMCoreProcessor;
import com.talreren.im.core.listener.LogListener;

/**
 * 类注释：远端服务 <br/><br/>
 */
public class ZAIMService extends Service implements LogListener {

  public IMCoreProcessor coreProcessor;

  @Override
  public void onCreate() {
    super.onCreate();
    // Created before the first log call, because logWithStack drops messages while coreProcessor
    // is null.
    coreProcessor = new IMCoreProcessor(this);
    logMessage(Log.INFO, "IM Service onCreate()  ZAIMService.this:" + ZAIMService.this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    logMessage(Log.INFO, "onStartCommand");
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Logged while coreProcessor is still set, so this message reaches the processor's log output.
    logMessage(Log.INFO, "IM Service onDestroy()  ZAIMService.this:" + ZAIMService.this);

    if (coreProcessor != null) {
      coreProcessor.unregisterAppCallbacks();
      coreProcessor.release();
      // Binder calls can still arrive after destruction; the null field turns them into no-ops.
      coreProcessor = null;
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    logMessage(Log.INFO, "onBind");
    // The same binder instance is returned for every bind.
    return remoteBinder;
  }

  public final IZAIMService.Stub remoteBinder = new IZAIMService.Stub() {
    @Override
    public void sendMessage(ZAIMMessage message, boolean toJudge) throws RemoteException {
      if (coreProcessor != null) {
        // The toJudge flag is passed through unchanged to the custom heartbeat.
        coreProcessor.sendCustomHeartBeat(message, toJudge);
      }
    }

    @Override
    public void init(IMConfig config) throws RemoteException {
      if (coreProcessor != null) {
        coreProcessor.setConfig(config);
      }
    }

    @Override
    public void sendInstruction(ZAIMMessage msg) throws RemoteException {
      if (coreProcessor != null) {
        coreProcessor.sendInstruction(msg);
      }
    }

    @Override
    public void sendCustomData(String action) throws RemoteException {
      if (coreProcessor != null) {
        // The action string from the client, e.g. the foreground notice ZAIMManager sends, is
        // handed over as the reason for a connection check.
        coreProcessor.checkImConnection(action);
      }
    }

    @Override
    public void connect(ZAIMConnect data) throws RemoteException {
      if (coreProcessor != null) {
        coreProcessor.setConnectInfo(data);
      }
    }

    @Override
    public void setUserInfo(ZAIMUserInfo info) throws RemoteException {
      if (coreProcessor != null) {
        coreProcessor.setUserInfo(info);
      }
    }

    @Override
    public void sendChat(ZAIMMessage msg) throws RemoteException {
      if (coreProcessor != null) {
        coreProcessor.sendChatMessage(msg);
      }
    }

    @Override
    public ZAIMState getState() throws RemoteException {
      if (coreProcessor == null) {
        // Null lets the client tell "service torn down" apart from a real state.
        return null;
      }
      return coreProcessor.getState();
    }

    @Override
    public void registerListener(final ZAIMListener listener) throws RemoteException {

      // Each call replaces the processor's listener, so only the most recently registered client
      // callback receives events; while coreProcessor is null the registration is silently
      // dropped.
      if (coreProcessor != null) {
        coreProcessor.setListener(new com.talreren.im.api.listener.ZAIMListener() {
          @Override
          public void onResult(int type, ZAIMResult result) {
            // A RemoteException here, which includes a dead client process, is caught so the
            // processor's event dispatch is not interrupted.
            try {
              if (listener != null)
                listener.onResult(type, result);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onSendChatResult(boolean duplicate, ZAIMResult result) {
            try {
              if (listener != null)
                listener.onSendChatResult(duplicate, result);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onConnectResult(boolean duplicate, ZAIMResult result) {
            try {
              if (listener != null)
                listener.onConnectResult(duplicate, result);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onReceiveResult(ZAIMResult result) {
            try {
              if (listener != null)
                listener.onReceiveResult(result);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onReceiveChat(ZAIMMessage msg) {
            try {
              if (listener != null)
                listener.onReceiveChat(msg);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onSendInstructionResult(boolean duplicate, ZAIMResult result) {
            try {
              if (listener != null)
                listener.onSendInstructionResult(duplicate, result);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onReceiveInstruction(ZAIMMessage msg) {
            try {
              if (listener != null)
                listener.onReceiveInstruction(msg);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onStateChanged(ZAIMState previousState, String message) {
            try {
              if (listener != null)
                listener.onStateChanged(previousState, message);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onLog(ZAIMLogEntity entity) {
            try {
              if (listener != null)
                listener.onLog(entity);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }
        });
      }
    }

    @Override
    public void release() throws RemoteException {
      if (coreProcessor != null) {
        // Releases the session but keeps the processor, unlike onDestroy, so the service can be
        // started again.
        coreProcessor.release();
      }
    }

    @Override
    public void pause() throws RemoteException {
      if (coreProcessor != null) {
        coreProcessor.closeConnectionIfNeeded();
      }
    }

    @Override
    public void resume() throws RemoteException {
      if (coreProcessor != null) {
        coreProcessor.onReconnecting();
      }
    }

    @Override
    public void start() throws RemoteException {
      if (coreProcessor != null) {
        // The client calls this last in restoreAndStart, after connect and user info have been
        // set.
        coreProcessor.connectIMServer();
      }
    }
  };

  /**
   * 内部使用日志打印 <br/>
   * 本方法自身不计入调用栈信息
   *
   * @param level 日志级别常量 {@link Log}
   * @param msg   消息内容
   */
  public final void logMessage(int level, String msg) {
    // Skip count 1 hides logMessage itself from the recorded caller frame.
    logWithStack(level, msg, false, 1);
  }

  @Override
  public void logWithStack(int level, String msg, boolean printStack, int skipMethodCount) {

    if (coreProcessor != null) {
      // Adds one to the skip count so this forwarding method is not reported as the caller;
      // messages are lost while coreProcessor is null.
      coreProcessor.logWithStack(level, msg, printStack, skipMethodCount + 1);
    }
  }

}

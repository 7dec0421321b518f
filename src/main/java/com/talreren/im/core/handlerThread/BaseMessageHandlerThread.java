package com.talreren.im.core.handlerThread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.talreren.im.core.listener.IMStreamExceptionListener;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.model.MsgDataPackage;

/**
 * Owns a thread that handles the packages queued to it one at a time, in order, through
 * handlePackage. The thread starts when this is built and runs until quitThread().
 */
public abstract class BaseMessageHandlerThread implements Handler.Callback {

    public HandlerThread thread;
    public Handler handler;
    public LogListener logListener;
    public IMStreamExceptionListener streamExceptionListener;

    public BaseMessageHandlerThread(String name, LogListener logListener) {
        this.logListener = logListener;
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    public abstract void handlePackage(MsgDataPackage msgDataPackage);

    @Override
    public boolean handleMessage(Message msg) {
        handlePackage((MsgDataPackage) msg.obj);
        return true;
    }

    public void addPackage(MsgDataPackage msgDataPackage) {
        sendPackageDelayed(msgDataPackage, 0, 0);
    }

    public void sendPackageDelayed(MsgDataPackage msgDataPackage, int what, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what, msgDataPackage), delayMillis);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Queues an empty package, to run handlePackage once.
     */
    public void wakeUp() {
        addPackage(new MsgDataPackage());
    }

    public boolean isRunning() {
        return thread.isAlive();
    }

    public void quitThread() {
        thread.quit();
    }

    /**
     * Drops what is queued; the thread keeps running and can be used again.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setStreamExceptionListener(IMStreamExceptionListener streamExceptionListener) {
        this.streamExceptionListener = streamExceptionListener;
    }

    public void log(int level, String msg) {
        LogListener listener = logListener;
        if (listener != null) {
            listener.logWithStack(level, msg, false, 1);
        }
    }
}

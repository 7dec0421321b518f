/*
 * Runs a heartbeat loop that reschedules itself on a handler thread. sendHeartbeatPackage queues a
 * type-3 package under code 1 with the configured delay. handlePackage writes it, queues the next
 * one while enabled, then checks for a receive timeout. lastHeartbeatTime is the shared clock:
 * received heartbeats and updateHeartbeatTime move it forward, resetHeartbeatTime zeroes it, and
 * checkReceiveTimeOut measures from it. pause clears enabled and drops the queued package; resume
 * or updateHeartbeatTime start the loop again.
 */
package com.talreren.im.core.handlerThread;

import android.util.Log;

import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.core.IMCoreProcessor;
import com.talreren.im.core.io.IDataWriter;
import com.talreren.im.core.listener.IMStreamExceptionListener;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.model.MsgDataPackage;
import com.talreren.im.model.message.MessageAckSend;
import com.talreren.im.utils.JsonUtils;

/**
 * 心跳包收发线程
 */

public class IMHeartBeat extends BaseMessageHandlerThread {
    public static final String TAG = IMHeartBeat.class.getSimpleName();

    /**
     * Read only in handlePackage; while false, a sent heartbeat does not queue the next one.
     */
    public boolean enabled = true;
    /**
     * Epoch milliseconds of the last received heartbeat or ACK, or of the last
     * updateHeartbeatTime; 0 means none yet, which turns timeout checks off.
     */
    public long lastHeartbeatTime = 0;
    public IDataWriter dataWriter;

    public HeartbeatReceiveTimeOutListener timeOutListener;

    public IMHeartBeat(IDataWriter dataWriter, LogListener logListener) {
        super(TAG,logListener);
        this.dataWriter = dataWriter;
    }

    public void setDataWriter(IDataWriter dataWriter) {
        this.dataWriter = dataWriter;
    }

    /**
     * Called when a heartbeat or ACK arrives; it moves the stamp to now, which keeps
     * checkReceiveTimeOut from firing.
     */
    public void logHeartbeatReceived(boolean isHeartbeatPackage) {
        long now = System.currentTimeMillis();
        log(Log.INFO, "【接收到最新" + (isHeartbeatPackage ? "心跳" : "ACK") + "】心跳间隔:" + (now - lastHeartbeatTime)/1000.0 + "秒");
        lastHeartbeatTime = now;
    }


    @Override
    public void handlePackage(final MsgDataPackage msgDataPackage) {
        //发送心跳包
        try {
            log(Log.INFO,"【发送心跳包】");
            dataWriter.writePackage(msgDataPackage);
        } catch (Exception e) {
            e.printStackTrace();
            if (streamExceptionListener != null) {
                try {
                    streamExceptionListener.onStreamException(IMStreamExceptionListener.Type.TYPE_HEARTBEAT, msgDataPackage, e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        //继续发送下一个心跳包
        if (enabled) sendHeartbeatPackage(false);
        //检查是否接收超时
        long offsetTime = checkReceiveTimeOut();
        // offsetTime is 0 unless more than 30 s have passed since the last stamp.
        if (timeOutListener != null && offsetTime > 0){
            try {
                timeOutListener.onTimeOut(offsetTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }

    public final long getHeartbeatInterval() {
        IMConfig config = IMCoreProcessor.getConfig();
        // The value is in seconds; sendHeartbeatPackage multiplies it by 1000, so the fallback of
        // 10 gives a 10000 ms delay.
        return config != null ? config.heartBeatInterval : 10;
    }

    /**
     * 是否接收心跳包超时
     */
    public boolean isReceiveTimeOut() {
        return checkReceiveTimeOut() > 0;
    }

    /**
     * 检查是否接收超时
     * @return offsetTime
     *          如果未超时，offsetTime为0
     *          如果超时，offsetTime为最后一次接收到心跳包到此刻所间隔的毫秒数
     */
    public final long checkReceiveTimeOut() {
        // Never reports a timeout before the first stamp. Example: stamp 1000 and now 32001 give
        // 31001 > 30000, so 31001 is returned; at now 30999 it returns 0.
        if (lastHeartbeatTime > 0){
            long now = System.currentTimeMillis();
            long offsetTime = now - lastHeartbeatTime;
            log(Log.INFO, "接收心跳时间间隔:" + (offsetTime/1000.0) + "秒");
            //如果间隔超过30秒，判定超时
            if (lastHeartbeatTime > 0 && offsetTime > 30000) {
                log(Log.ERROR, "【接收心跳超时】心跳间隔:" + (offsetTime/1000.0) + "秒" + " mHeartbeatReceiveTimeOutListener:" + (timeOutListener == null ? " " : "not ") + "null");
                return offsetTime;
            }
        }
        return 0;
    }

    public void resetHeartbeatTime(){
        lastHeartbeatTime = 0;
    }

    public void resume() {
        enabled = true;
        sendHeartbeatPackage(false);
    }

    /**
     * 更新心跳发送时间
     */
    public void updateHeartbeatTime() {
        long now = System.currentTimeMillis();
        log(Log.INFO, "【更新心跳发送时间】心跳间隔:" + (now - lastHeartbeatTime)/1000.0 + "秒");
        lastHeartbeatTime = now;
        sendHeartbeatPackage(false);
    }

    /**
     * 暂停发送心跳包
     */
    public void pause() {
        enabled = false;
        // Drops the package queued under code 1, the same code sendHeartbeatPackage schedules
        // with.
        removeMessages(1);
    }
    
    /**
     * 发送心跳包
     */
    public void sendHeartbeatPackage(boolean bAtOnce) {
        //存在待发消息的情况下，直接发送待发消息
        ZAIMMessage sendingMessage = IMCoreProcessor.peekPendingMessage();
        String jsonStr;
        // When peekPendingMessage returns a message, its JSON is sent in place of an empty
        // MessageAckSend body.
        if(sendingMessage != null){
            jsonStr = new ZAIMMessage(sendingMessage).totalJson;
        }else {
            MessageAckSend heartBeatModel = new MessageAckSend();
            jsonStr = JsonUtils.toJsonForAck(heartBeatModel);
        }
        MsgDataPackage msgDataPackage = new MsgDataPackage((short) 3, jsonStr);
        // Cancels the earlier queued heartbeat, so repeated calls reschedule instead of stacking.
        removeMessages(1);
        if (bAtOnce) {
            // bAtOnce queues with no delay; otherwise the delay is the interval in milliseconds.
            sendPackageDelayed(msgDataPackage, 1, 0);
        } else {
            sendPackageDelayed(msgDataPackage, 1, getHeartbeatInterval()*1000);
        }
    }

    public interface HeartbeatReceiveTimeOutListener {
        void onTimeOut(long offsetTime);
    }

    public void setTimeOutListener(HeartbeatReceiveTimeOutListener timeOutListener) {
        this.timeOutListener = timeOutListener;
    }
}

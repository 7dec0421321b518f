/*
 * Writes outgoing packages on a handler thread. addPackage queues them, handlePackage writes each
 * through the data writer, and a write failure goes to the stream exception listener as a sender
 * error. sendAck builds a type-6 package from a message uid and queues it the same way.
 */
package com.talreren.im.core.handlerThread;

import android.util.Log;

import com.talreren.im.core.io.IDataWriter;
import com.talreren.im.core.listener.IMStreamExceptionListener;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.model.MsgDataPackage;
import com.talreren.im.model.message.MessageAckSend;
import com.talreren.im.utils.JsonUtils;

/**
 * 消息发送线程
 */

public class IMSender extends BaseMessageHandlerThread {
    public static final String TAG = IMSender.class.getSimpleName();

    public IDataWriter dataWriter;

    public IMSender(IDataWriter dataWriter, LogListener logListener) {
        super(TAG,logListener);
        this.dataWriter = dataWriter;
    }

    public void setDataWriter(IDataWriter dataWriter) {
        this.dataWriter = dataWriter;
    }

    @Override
    public void addPackage(MsgDataPackage msgDataPackage) {
        super.addPackage(msgDataPackage);
    }

    @Override
    public void handlePackage(MsgDataPackage msgDataPackage) {
        try {
            log(Log.INFO,"【发送消息包】");
            // A failed write is reported to the listener rather than rethrown.
            dataWriter.writePackage(msgDataPackage);
        } catch (Exception e) {
            e.printStackTrace();
            if (streamExceptionListener != null) {
                streamExceptionListener.onStreamException(IMStreamExceptionListener.Type.TYPE_SENDER, msgDataPackage, e);
            }
        }
    }


    public void sendAck(String msgUid, boolean isAckPackage){
        String jsonStr = JsonUtils.toJsonForAck(new MessageAckSend(msgUid, isAckPackage));
        // Type 6 carries the ACK body; heartbeat packages use type 3.
        MsgDataPackage msgDataPackage = new MsgDataPackage((short) 6, jsonStr);
        super.addPackage(msgDataPackage);
    }

}

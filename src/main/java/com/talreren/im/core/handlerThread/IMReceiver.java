/*
 * Runs the blocking socket read on its own handler thread. handlePackage hands control to the
 * reader's startReading loop and reports any exception from it, such as end of stream, to the
 * stream exception listener as a receiver error. pauseReading and resumeReading toggle the
 * reader's running flag.
 */
package com.talreren.im.core.handlerThread;

import com.talreren.im.core.io.IDataReader;
import com.talreren.im.core.listener.IMStreamExceptionListener;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.model.MsgDataPackage;

/**
 * 消息接收线程
 */

public class IMReceiver extends BaseMessageHandlerThread {
    public static final String TAG = IMReceiver.class.getSimpleName();

    public IDataReader dataReader;

    public IMReceiver(IDataReader dataReader,LogListener logListener) {
        super(TAG,logListener);
        this.dataReader = dataReader;
    }

    public void setDataReader(IDataReader dataReader) {
        this.dataReader = dataReader;
    }

    @Override
    public void handlePackage(MsgDataPackage msgDataPackage) {
        try {
            // Blocks here for as long as the reader loops; the incoming package is only passed
            // along in the error report.
            dataReader.startReading();
        } catch (Exception e) {
            e.printStackTrace();
            if (streamExceptionListener != null) {
                streamExceptionListener.onStreamException(IMStreamExceptionListener.Type.TYPE_RECEIVER, msgDataPackage, e);
            }
        }
    }

    public void pauseReading(){
        dataReader.pause();
    }

    public void resumeReading(){
        // Resume comes before wakeUp, since startReading's loop exits at once while the reader is
        // paused.
        dataReader.resume();
        wakeUp();
    }

    @Override
    public void release() {
        super.release();
        if (dataReader != null){
            dataReader.release();
        }
    }
}

/*
 * Callback for an exception raised while moving data on a stream, tagged with the heartbeat,
 * receiver or sender side and the package involved.
 */
package com.talreren.im.core.listener;

import com.talreren.im.core.model.MsgDataPackage;

public interface IMStreamExceptionListener {

    void onStreamException(Type type, MsgDataPackage dataPackage, Exception exception);

    enum Type {
        TYPE_HEARTBEAT,//心跳发送异常
        TYPE_RECEIVER,//接收者捕获相关异常
        TYPE_SENDER  //发送者捕获相关异常
    }
}

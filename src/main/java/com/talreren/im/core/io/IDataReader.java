/*
 * Contract for a socket reader: startReading runs the read loop, pause and resume gate it, and
 * packages go to the listener.
 */
package com.talreren.im.core.io;

import com.talreren.im.core.listener.IMDataPackageReceiveListener;

public interface IDataReader {
    //开始读取socket消息
    void startReading() throws Exception;

    //设置消息接收监听器
    void setReceiveListener(IMDataPackageReceiveListener listener);

    void pause();

    void release();

    void resume();
}

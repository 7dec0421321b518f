package com.talreren.im.core.io;

import com.talreren.im.core.model.MsgDataPackage;

/**
 * Writes one frame to the socket.
 */
public interface IDataWriter {

    void writePackage(MsgDataPackage msgDataPackage) throws Exception;
}

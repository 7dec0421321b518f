/*
 * Writes a package to the socket stream in the frame layout the reader expects: version, type,
 * 4-byte length, body, then a zero terminator byte that the length counts. writePackage is
 * synchronized, so callers that share one writer never interleave frames.
 */
package com.talreren.im.core.io;

import android.util.Log;

import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.log.BaseLogPoxy;
import com.talreren.im.core.model.MsgDataPackage;
import com.talreren.im.utils.AESUtils;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * 发送消息包给socket
 */

public class IMDataWriter extends BaseLogPoxy implements IDataWriter{

    public DataOutputStream outputStream;
    
    public IMDataWriter(OutputStream out, LogListener logListener) {
        super(logListener);
        outputStream = new DataOutputStream(out);
    }

    @Override
    public synchronized void writePackage(MsgDataPackage msgDataPackage) throws Exception {
        if (msgDataPackage == null) {
            log(Log.WARN,"【写入socket开始】 msgDataPackage is null!");
            return;
        }
        long startTime = System.currentTimeMillis();
        logWithStack(Log.INFO,"【写入socket开始】 messageType:"+msgDataPackage.messageType+"\ncontent:" + msgDataPackage.content,msgDataPackage.messageType != 1, 0);
        // Stays 1 if encryption returns null, so only the terminator is sent.
        int contentLen = 1;
        byte[] contentBytes;
        //是否要加密
        if (AESUtils.encryptEnabled && msgDataPackage.messageType == 5) {
            contentBytes = AESUtils.encrypt(msgDataPackage.content, AESUtils.cachedKey);
            if (contentBytes != null) contentLen = 1 + contentBytes.length;
        } else {
            // The header uses the contentLength field while the body comes from getBytes, so the
            // field must equal that byte count. Example: content "hi" with contentLength 2 gives
            // header length 3, then the bytes h, i, 0.
            contentLen = 1 + msgDataPackage.contentLength;//多一个字节的消息终止字符
            contentBytes = msgDataPackage.content.getBytes();
        }
        
        outputStream.writeShort(msgDataPackage.protocolVersion);
        outputStream.writeShort(msgDataPackage.messageType);
        outputStream.writeInt(contentLen);
        if (contentBytes != null) {
            outputStream.write(contentBytes);
        }
        outputStream.writeByte(0);//消息终止字符
        outputStream.flush();
        log(Log.INFO,"【写入socket完成】：writeData() 耗時：" + (System.currentTimeMillis() - startTime) + "ms");
    }

}

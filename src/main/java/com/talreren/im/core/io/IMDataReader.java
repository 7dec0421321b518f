/*
 * Reads raw chunks from a socket stream and rebuilds framed packages from them. Each frame is a
 * 2-byte version, a 2-byte type and a 4-byte big-endian length, followed by that many body bytes
 * whose last byte is a terminator. startReading loops on readChunk and feeds each chunk to
 * parseBuffer. parseBuffer appends it to buffer, emits every complete frame to the receive
 * listener and keeps a partial frame for the next chunk. Type-5 bodies are decrypted when
 * decryption is on.
 */
package com.talreren.im.core.io;

import android.util.Log;

import com.talreren.im.core.listener.IMDataPackageReceiveListener;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.log.BaseLogPoxy;
import com.talreren.im.core.model.MsgDataPackage;
import com.talreren.im.utils.AESUtils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 读取socket数据流
 */

public class IMDataReader extends BaseLogPoxy implements IDataReader {

    public DataInputStream inputStream;
    public IMDataPackageReceiveListener receiveListener;
    /**
     * Checked once per turn, after a blocking read, so pause takes effect only when the next chunk
     * arrives.
     */
    public volatile boolean running = true;//是否正常运行

    //用于缓存从socket读取的数据流
    public ByteBuffer buffer;
    public byte[] readBuffer;

    public IMDataReader(InputStream in, LogListener logListener) {
        super(logListener);
        inputStream = new DataInputStream(in);
    }

    @Override
    public void setReceiveListener(IMDataPackageReceiveListener listener) {
        receiveListener = listener;
    }

    /**
     * 从socket读取一段缓冲区数组
     */
    public final byte[] readChunk() throws Exception {
        long time = System.currentTimeMillis();
        if (readBuffer == null) {
            readBuffer = new byte[1024 * 64];//创建一段缓冲区数组
        }
        // Blocks until data arrives; -1 means the stream ended, returned to the caller as null.
        int readLen = inputStream.read(readBuffer);
        if (readLen != -1) {
            log(Log.INFO,"【收到数据包】 " + " 长度:" + readLen + " 【流阻塞时长："+ (float) (System.currentTimeMillis() - time)/1000 + "秒】");
            return Arrays.copyOf(readBuffer, readLen);
        }
        return null;
    }

    @Override
    public void pause() {
        running = false;
    }

    @Override
    public void resume() {
        running = true;
    }

    /**
     * 开始读取并解析数据
     *
     * @throws Exception 出现异常
     */
    @Override
    public void startReading() throws Exception {
        log(Log.INFO,"【启动读消息线程】");
        // Drops any partial frame left from an earlier run.
        if (buffer != null) buffer.clear();
        while (running) {
            byte[] chunk = readChunk();
            // The EOFException leaves the loop and reaches the caller; this is how a closed stream
            // is reported.
            if (chunk == null) throw new EOFException("stream closed");
            try {
                parseBuffer(chunk);
            } catch (Exception e) {
                e.printStackTrace();
                // A bad frame discards everything buffered, including any later frames in it;
                // parsing starts over with the next chunk.
                if (buffer != null) {
                    buffer.clear();
                    buffer = null;
                }
            }
        }
    }

    /**
     * 将读取到的数据块拼接到读缓冲区，解析出消息数据包
     *
     * @param bytes 数据块
     */
    public final void parseBuffer(byte[] bytes) throws UnsupportedEncodingException {
        if (bytes == null || bytes.length == 0){
            return;
        }
        if (buffer == null) buffer = ByteBuffer.allocate(1024 * 64);//创建缓冲区
        // Grows to fit exactly: with 60000 bytes pending and a 10000-byte chunk, the new buffer
        // holds 70000.
        if (buffer.remaining() < bytes.length) {
            ByteBuffer larger = ByteBuffer.allocate(buffer.position() + bytes.length);
            buffer.flip();
            larger.put(buffer);
            buffer = larger;
        }

        buffer.put(bytes);//把读到的数据块缓冲到buffer
        //从buffer中解析出消息数据包
        while (true) {
            int position = buffer.position();
            int limit = buffer.limit();
            // flip switches to read mode over the pending bytes; the saved position and limit let
            // an incomplete frame be put back unread.
            buffer.flip();

            if (buffer.remaining() < 8) {//可读内容不足8个字节，说明报文头部不完整
                buffer.position(position);
                buffer.limit(limit);
                break;
            } else {
                short version = buffer.getShort();//2字节
                short type = buffer.getShort();//2字节
                int contentLen = buffer.getInt();//4字节
                // Rejects negative lengths and any above 65528, which is 64 KB less the 8-byte
                // header.
                if (contentLen < 0 || contentLen > 1024 * 64 - 8) {//报文长度超出缓冲区可容纳范围
                    throw new IllegalStateException("invalid content length: " + contentLen);
                }
                if (buffer.remaining() < contentLen) {//可读内容不足contentLen个字节，说明报文不完整
                    // Example: the header says 100 but only 50 body bytes are present, so the
                    // header reads are undone and the loop waits for more data.
                    buffer.position(position);
                    buffer.limit(limit);
                    break;
                } else {
                    // A length of 0 or 1 carries no content, at most the terminator, so those
                    // bytes are skipped and no package is emitted.
                    if (contentLen <= 1) {
                        buffer.position(buffer.position() + contentLen);
                        buffer.compact();
                        continue;
                    }
                    MsgDataPackage msgDataPackage = new MsgDataPackage();
                    msgDataPackage.protocolVersion = version;
                    msgDataPackage.messageType = type;
                    // Example: a length of 6 gives 5 content bytes and one dropped terminator.
                    msgDataPackage.contentLength = contentLen - 1;//content长度 = contentLen-1  （减去结尾的终止字符）
                    byte[] contentBytes = new byte[msgDataPackage.contentLength];
                    buffer.get(contentBytes, 0, msgDataPackage.contentLength);
                    buffer.get();//抛弃终止字符
                    // compact moves the remaining bytes to the front and returns to write mode for
                    // the next turn.
                    buffer.compact();
                    //是否需要解密
                    if (AESUtils.decryptEnabled && msgDataPackage.messageType == 5) {
                        contentBytes = AESUtils.decrypt(contentBytes, AESUtils.cachedKey);
                    }
                    // If decryption yields null or no bytes, content stays unset while
                    // contentLength keeps the size before decryption.
                    if (contentBytes != null && contentBytes.length > 0){
                        msgDataPackage.content = new String(contentBytes, "UTF-8");
                    }
                    log(Log.INFO,"【解析收到的数据】 " + " 类型:" + msgDataPackage.messageType + " 长度:" + msgDataPackage.contentLength + "\n內容:" + msgDataPackage.content);
                    if (receiveListener != null) {
                        receiveListener.onPackageReceived(msgDataPackage);
                    }
                }
            }
        }
    }


    @Override
    public void release(){

    }

}

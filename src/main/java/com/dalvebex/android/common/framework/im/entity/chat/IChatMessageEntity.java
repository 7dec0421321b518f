/*
 * Common contract for parcelable chat messages: read-status and send-state codes, plus the id,
 * sid, ack, status and timestamp accessors that ChatMessageEntity implements.
 */
package com.dalvebex.android.common.framework.im.entity.chat;

import android.os.Parcelable;

/**
 * IM消息接口
 */

public interface IChatMessageEntity extends Parcelable{

    /**
     * These codes match the values used in ChatMessageReceiveEntity.status: 0 unread, 1 read, -1
     * deleted.
     */
    public static final int STATUS_UNREAD = 0;// 未读
    public static final int STATUS_READ = 1;// 已读
    public static final int STATUS_DELETE = -1; // 已删除

    /**
     * Values for sendState; a new ChatMessageEntity starts at success.
     */
    public static final int SEND_STATE_SUCCESS = 0;// 发送成功
    public static final int SEND_STATE_SENDING = 1;// 发送中
    public static final int SEND_STATE_FAIL = 2;// 发送失败

    String getId();

    int getSendState();

    long getSid();

    int getStatus();

    long getTimestamp();

    boolean isSidAck();

    void setId(String id);

    void setSendState(int sendState);

    void setSid(long sid);

    void setSidAck(boolean sidAck);

    void setTimestamp(long timestamp);

}

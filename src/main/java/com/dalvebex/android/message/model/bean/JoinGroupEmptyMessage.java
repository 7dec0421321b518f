/*
 * Placeholder group entry holding one content string; its fixed type 5 keeps it apart from joined
 * groups (2) and recommended groups (4).
 */
package com.dalvebex.android.message.model.bean;

/**
 * Description : 一个占位消息 用来计算 在发送某条消息时，检测到你被中断聊天，要重新加入群聊
 */

public class JoinGroupEmptyMessage implements IGroupMessage {

    public String conetnt;

    public JoinGroupEmptyMessage(String conetnt) {
        this.conetnt = conetnt;
    }

    @Override
    public int getMessageType() {
        return 5;
    }
}

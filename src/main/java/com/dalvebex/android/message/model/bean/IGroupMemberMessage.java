package com.dalvebex.android.message.model.bean;

/**
 * 群成员相关消息
 */

public interface IGroupMemberMessage extends IMessage {
}

package com.dalvebex.android.common.framework.im.entity.chat;

/**
 * 聊天消息体类型定义
 */

public interface IMMessageMailType {

}

package com.dalvebex.android.live.nim.constant;

import com.talreren.nim.nim.constant.BaseMessageType;

/**
 * 直播间使用的自定义消息类型
 */
public class MessageType extends BaseMessageType {
}

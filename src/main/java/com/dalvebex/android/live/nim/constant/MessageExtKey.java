package com.dalvebex.android.live.nim.constant;

import com.talreren.nim.nim.constant.BaseMessageExtKey;

/**
 * 直播间自定义消息使用的字段
 */

public class MessageExtKey extends BaseMessageExtKey {
}

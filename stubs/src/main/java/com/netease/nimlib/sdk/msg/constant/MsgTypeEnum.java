// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): message kinds.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, notification, custom
}

// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): a message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    MsgTypeEnum getMsgType();

    MsgAttachment getAttachment();
}

// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): turns a custom attachment's JSON back
// into the attachment on the receiving side.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}

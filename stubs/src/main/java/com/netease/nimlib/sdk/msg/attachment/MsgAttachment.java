// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): the attachment of a message.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}

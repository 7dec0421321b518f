// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): message settings; holds the parser of
// custom attachments.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class MsgService {
    private MsgAttachmentParser parser;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /**
     * The attachment a receiver gets for a custom attachment's JSON; null without a parser.
     */
    public MsgAttachment parse(String json) {
        return parser == null ? null : parser.parse(json);
    }
}

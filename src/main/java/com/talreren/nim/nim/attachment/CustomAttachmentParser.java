package com.talreren.nim.nim.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息附件解析器: reads back what CustomAttachment.toJson wrote. JSON without a type gives
 * null.
 */
public class CustomAttachmentParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String attach) {
        try {
            JSONObject json = new JSONObject(attach);
            CustomAttachment attachment = new CustomAttachment(json.getInt(CustomAttachment.KEY_TYPE));
            attachment.setContent(json.isNull(CustomAttachment.KEY_DATA) ? null : json.getString(CustomAttachment.KEY_DATA));
            return attachment;
        } catch (JSONException e) {
            return null;
        }
    }
}

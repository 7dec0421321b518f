package com.talreren.im.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.im.model.base.BaseHeadMessage;
import com.talreren.im.model.base.MessageBaseBody;
import com.talreren.im.utils.JsonUtils;

/**
 * Outcome of a connect, login or send: the head id names the message it answers, the body holds
 * the code and content (the server's answer, or an error text).
 */
public class ZAIMResult extends BaseHeadMessage implements Parcelable {

    public MessageBaseBody body;

    public ZAIMResult(String id) {
        head = new Head();
        head.id = id;
        body = new MessageBaseBody();
    }

    public ZAIMResult(int code, String content) {
        head = new Head();
        body = new MessageBaseBody();
        body.code = code;
        body.content = content;
    }

    public ZAIMResult(Parcel in) {
        ZAIMResult parsed = JsonUtils.fromJson(in.readString(), ZAIMResult.class);
        if (parsed != null) {
            head = parsed.head;
            body = parsed.body;
        }
    }

    public MessageBaseBody getBody() {
        return body;
    }

    public int getCode() {
        return body == null ? 0 : body.code;
    }

    public void setCode(int code) {
        body.code = code;
    }

    public String getContent() {
        return body == null ? null : body.content;
    }

    public void setContent(String content) {
        body.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZAIMResult> CREATOR = new Creator<ZAIMResult>() {
        @Override
        public ZAIMResult createFromParcel(Parcel in) {
            return new ZAIMResult(in);
        }

        @Override
        public ZAIMResult[] newArray(int size) {
            return new ZAIMResult[size];
        }
    };
}

package com.talreren.im.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.im.model.base.BaseMessage;
import com.talreren.im.utils.JsonUtils;

/**
 * A chat, instruction or custom-heartbeat message. totalJson is the JSON sent on the wire; it is
 * built when the message is created and kept as received for incoming ones.
 */
public class ZAIMMessage extends BaseMessage implements Parcelable {

    public transient String totalJson;

    public ZAIMMessage(Object body) {
        this(false, body);
    }

    public ZAIMMessage(boolean ack, Object body) {
        this(new Head(), ack, body);
    }

    public ZAIMMessage(String id, boolean ack, Object body) {
        this(new Head(), ack, body);
        head.id = id;
        totalJson = JsonUtils.toJson(this);
    }

    /**
     * Same body under a new head, so each send of a pending custom heartbeat has its own id.
     */
    public ZAIMMessage(ZAIMMessage source) {
        this(new Head(), source.head != null && source.head.ack, source.body);
    }

    private ZAIMMessage(Head head, boolean ack, Object body) {
        super(head, body);
        head.ack = ack;
        totalJson = JsonUtils.toJson(this);
    }

    public ZAIMMessage(Parcel in) {
        totalJson = in.readString();
        ZAIMMessage parsed = JsonUtils.fromJsonMessage(totalJson);
        if (parsed != null) {
            head = parsed.head;
            body = parsed.body;
        }
    }

    /**
     * Parses the body of totalJson as the given type; null when it does not parse.
     */
    public <T> T getData(Class<T> clazz) {
        return JsonUtils.fromJson(JsonUtils.extractBody(totalJson), clazz);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZAIMMessage> CREATOR = new Creator<ZAIMMessage>() {
        @Override
        public ZAIMMessage createFromParcel(Parcel in) {
            return new ZAIMMessage(in);
        }

        @Override
        public ZAIMMessage[] newArray(int size) {
            return new ZAIMMessage[size];
        }
    };
}

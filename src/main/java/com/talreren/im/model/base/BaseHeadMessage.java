package com.talreren.im.model.base;

import android.text.TextUtils;

import com.talreren.im.utils.IMUtils;

/**
 * Every IM message is JSON of the form {"head":{...},"body":{...}}; the head carries the message
 * id that acks refer to.
 */
public class BaseHeadMessage {

    public Head head;

    public Head getHead() {
        return head;
    }

    public String getId() {
        return head == null ? null : head.id;
    }

    public long getTimestamp() {
        return head == null ? 0 : head.timestamp;
    }

    public boolean isValid() {
        return head != null && !TextUtils.isEmpty(head.id);
    }

    public static class Head {
        public String id;
        public long timestamp;
        /** true for messages that acknowledge something (receipts), not requests. */
        public boolean ack;

        /** A new head with a fresh id and the current time. */
        public Head() {
            id = IMUtils.createMessageId();
            timestamp = System.currentTimeMillis();
        }
    }
}

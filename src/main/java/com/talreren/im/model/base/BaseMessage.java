package com.talreren.im.model.base;

/**
 * A head with a body of any type.
 */
public class BaseMessage extends BaseHeadMessage {

    public Object body;

    public BaseMessage() {
    }

    public BaseMessage(Head head, Object body) {
        this.head = head;
        this.body = body;
    }

    public Object getBody() {
        return body;
    }
}

/*
 * Group-list entry that reports an int type; the fixed implementations shown use 2, 4 and 5.
 */
package com.dalvebex.android.message.model.bean;

public interface IGroupMessage extends IMessage {

    int getMessageType();
}

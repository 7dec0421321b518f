package com.talreren.nim.nim.constant;

/**
 * Base of the message-type constants a live room defines for its chat-room messages.
 */
public class BaseMessageType {
}

package com.talreren.nim.nim.constant;

/**
 * Base of the key names a live room uses in a chat-room message's extension.
 */
public class BaseMessageExtKey {
}

package com.talreren.im.utils;

import java.util.UUID;

/**
 * Client-side message ids: 32 hex characters, unique per message.
 */
public class IMUtils {

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String createMessageId() {
        return generateId();
    }
}

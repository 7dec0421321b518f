package com.talreren.im.core.listener;

/**
 * Receives the IM SDK's log lines. skipMethodCount counts the stack frames between the caller of
 * interest and this call, so the recorded method info names that caller.
 */
public interface LogListener {

    void logWithStack(int level, String msg, boolean printStack, int skipMethodCount);
}

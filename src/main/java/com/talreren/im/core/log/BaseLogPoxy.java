/*
 * Forwards log entries to a wrapped LogListener until release clears it; after that, entries are
 * dropped without error.
 */
package com.talreren.im.core.log;

import com.talreren.im.core.listener.LogListener;

public class BaseLogPoxy implements LogListener {

    public LogListener listener;

    public BaseLogPoxy(LogListener listener) {
        this.listener = listener;
    }

    public void log(int logLevel, String logMsg) {
        // Passes stackIndex 1, which logWithStack raises to 2, so the listener is told to skip
        // both proxy frames.
        logWithStack(logLevel, logMsg, false, 1);
    }

    public void release() {
        this.listener = null;
    }

    @Override
    public void logWithStack(int logLevel, String logMsg, boolean isNeedStack, int stackIndex) {
        // Reads the field into a local once, so a release between the null check and the call
        // cannot turn the call into a NullPointerException.
        LogListener listener = this.listener;
        if (listener != null) {
            // Adds one for this frame, so depth counts stay correct however many proxy layers sit
            // between caller and listener.
            listener.logWithStack(logLevel, logMsg, isNeedStack, stackIndex + 1);
        }
    }
}

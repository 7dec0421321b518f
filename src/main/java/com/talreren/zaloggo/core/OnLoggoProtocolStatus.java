package com.talreren.zaloggo.core;

/**
 * Told the outcome of each log file operation: the command name and its result code.
 */
public interface OnLoggoProtocolStatus {

    void onProtocolStatus(String cmd, int code);
}

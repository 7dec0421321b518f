package com.talreren.im.net;

/**
 * Marks a transport implementation (TCPSocket) under a connection.
 */
public interface BaseNet {
}

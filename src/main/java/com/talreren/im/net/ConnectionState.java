package com.talreren.im.net;

/**
 * State of the TCP connection to the IM server.
 */
public enum ConnectionState {
    UNCONNECTED,
    CONNECTING,
    CONNECTED
}

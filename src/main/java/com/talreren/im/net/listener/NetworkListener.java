/*
 * Callback that TCPSocket.connect uses to report success, or the exception that ended the attempt.
 */
package com.talreren.im.net.listener;

public interface NetworkListener {
    void onConnected();

    void onError(Exception e);
}

/*
 * Wraps a single TCPSocket built with the given log listener. Connect, stream access, state
 * queries, listener registration and release all go straight to that socket. The streams are
 * non-null only after a successful connect and before release.
 */
package com.talreren.im.net;

import com.talreren.im.core.listener.LogListener;
import com.talreren.im.net.listener.NetworkListener;

import java.io.InputStream;
import java.io.OutputStream;

public class NetConnection implements INetConnection {

    public TCPSocket socket;

    public NetConnection(LogListener logListener) {
        socket = new TCPSocket(logListener);
    }

    public void connect(String host, int port) {
        socket.connect(host, port);
    }

    public InputStream getInputStream() {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() {
        return socket.getOutputStream();
    }

    public boolean isConnected() {
        return socket.isConnected();
    }

    public void release() {
        // The socket field is public and could have been cleared, so release checks it first; the
        // other methods assume it is set.
        if (socket != null) {
            socket.release();
        }
    }

    public ConnectionState getConnectionState() {
        return socket.getConnectionState();
    }

    public void setNetworkListener(NetworkListener listener) {
        socket.setNetworkListener(listener);
    }
}

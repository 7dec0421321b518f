package com.talreren.im.net;

import com.talreren.im.net.listener.NetworkListener;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection to the IM server and its streams.
 */
public interface INetConnection {

    void connect(String host, int port);

    InputStream getInputStream();

    OutputStream getOutputStream();

    boolean isConnected();

    void release();

    ConnectionState getConnectionState();

    void setNetworkListener(NetworkListener listener);
}

/*
 * Blocking TCP client that owns one socket, its two streams and a connection state. connect moves
 * the state from UNCONNECTED to CONNECTING and then to CONNECTED or back to UNCONNECTED, notifying
 * the NetworkListener either way. disconnect closes everything and resets the state. isConnected
 * needs both the state and the socket flags to agree. Every state change is logged through the
 * inherited log proxy.
 */
package com.talreren.im.net;

import android.text.TextUtils;
import android.util.Log;

import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.log.BaseLogPoxy;
import com.talreren.im.net.listener.NetworkListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TCPSocket extends BaseLogPoxy implements BaseNet, INetConnection {

    public Socket socket;
    /**
     * Volatile because getConnectionState and isConnected read it without taking the lock that
     * connect and disconnect hold.
     */
    public volatile ConnectionState connectionState;
    public InputStream inputStream;
    public OutputStream outputStream;
    public NetworkListener networkListener;

    public TCPSocket(LogListener listener) {
        super(listener);
        setConnectionState(ConnectionState.UNCONNECTED);
    }

    public synchronized void connect(String host, int port) {
        log(Log.INFO, "TCP connect im server: " + host + ":" + port);

        // Returns early if an attempt is under way or a live socket exists, so repeated calls
        // never open a second socket; neither early return logs elapsed time.
        if (connectionState == ConnectionState.CONNECTING) {
            log(Log.WARN, "connect cancel : current connection state:" + connectionState);
            return;
        }
        if (isConnected()) {
            log(Log.WARN, "connect cancel : current socket is connect!");
            return;
        }
        long beginTime = System.currentTimeMillis();
        setConnectionState(ConnectionState.CONNECTING);
        // A null or empty host falls back to a built-in default host.
        if (TextUtils.isEmpty(host)) {
            host = "im.chat-server.example";
        }
        try {
            // Only a negative port is replaced, so port 0 passes through unchanged.
            if (port < 0) {
                port = 3344;
            }
            InetSocketAddress endpointSocketAddr = new InetSocketAddress(host, port);
            socket = new Socket();
            socket.setKeepAlive(true);
            // Waits at most 8000 ms to connect. After this, each blocking read throws
            // SocketTimeoutException if no data arrives within 30000 ms.
            socket.connect(endpointSocketAddr, 8000);
            socket.setSoTimeout(30000);

            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // A connect call that returned normally leaves isConnected true, so the else branch is
            // a fallback that reports an error instead of CONNECTED.
            if (socket.isConnected()) {
                setConnectionState(ConnectionState.CONNECTED);
                if (networkListener != null) {
                    networkListener.onConnected();
                }
            } else {
                setConnectionState(ConnectionState.UNCONNECTED);
                if (networkListener != null) {
                    networkListener.onError(new Exception("Error, Socket is no connected!"));
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unresolvable host, a refused connection or a timeout, resets
            // the state to UNCONNECTED and hands the exception to the listener.
            e.printStackTrace();
            setConnectionState(ConnectionState.UNCONNECTED);
            if (networkListener != null) {
                networkListener.onError(e);
            }
        } finally {
            // Runs for both success and failure, so the elapsed time covers every attempt that got
            // past the early returns.
            log(Log.INFO, "IM connect consume time:" + (System.currentTimeMillis() - beginTime) + "ms");
        }
    }

    public final synchronized void disconnect() {
        // The state is reset first so isConnected reports false at once. Each resource is closed
        // in its own try so that one failing close does not skip the rest, and each finally nulls
        // its field regardless.
        setConnectionState(ConnectionState.UNCONNECTED);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                inputStream = null;
            }
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                outputStream = null;
            }
        }

        if (null != socket) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                socket = null;
            }
        }
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Returns true only when the state is CONNECTED and the socket is connected, not shut down in
     * either direction and not closed. A socket closed outside disconnect therefore still reads as
     * not connected.
     */
    public boolean isConnected() {
        if (connectionState == ConnectionState.CONNECTED) {
            if (socket != null)
                if ((socket.isConnected())
                        && (!socket.isInputShutdown())
                        && (!socket.isOutputShutdown())
                        && (!socket.isClosed())
                        ) {
                    return true;
                }

        }
        return false;
    }

    @Override
    public void release() {
        // Clears the log listener before disconnecting, so the UNCONNECTED state-change line
        // written by disconnect is discarded.
        super.release();
        disconnect();
    }

    public void setNetworkListener(NetworkListener listener) {
        networkListener = listener;
    }

    /**
     * Not synchronized; it can run while connect holds the lock. Each change is logged at INFO.
     */
    public final void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
        log(Log.INFO, "TCPSocket ConnectionState :" + connectionState);
    }
}

/*
 * Holds one host's resolved addresses under a single timeout that sets both how long addresses
 * stay valid and how long a failure blocks new lookups. state goes to 1 in updateIps, to 2 in
 * markFailed, and back to 0 when getIps or isBlockedByFailure finds the data expired, clearing the
 * list. getIps also calls the listener once addresses pass three quarters of their lifetime.
 */
package com.dalvebex.android.common.framework.network.dns;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DnsIpCache {

    public long timeoutMs;
    public long lastUpdateTime;
    public long lastFailTime;
    public List<InetAddress> ips;
    public String host;
    public Listener listener;
    /**
     * 0: init
     * 1: has ips
     * 2: has failed
     */
    public int state = 0;

    public DnsIpCache() {
        // 600000 ms is ten minutes, so near expiry starts 450000 ms after the last update.
        setTimeout(600000L);
    }

    public interface Listener {
        void onIpsNearExpiry(String host);
    }


    public void setTimeout(long ms) {
        timeoutMs = ms;
    }


    public final boolean isFailureExpired() {
        return (System.currentTimeMillis() - lastFailTime) >= timeoutMs;
    }

    public final boolean isIpsExpired() {
        return (System.currentTimeMillis() - lastUpdateTime) >= timeoutMs;
    }


    /**
     * An expired failure is cleared here, so the first call after the back-off resets state to 0
     * and reports not blocked.
     */
    public boolean isBlockedByFailure() {
        if (state == 2) {
            if (isFailureExpired()) {
                state = 0;
                if (ips != null) {
                    ips.clear();
                }
                return false;
            }
            return true;
        }

        return false;
    }

    public final boolean isNearExpiry() {
        return (System.currentTimeMillis() - lastUpdateTime) >= 0.75d * timeoutMs;
    }

    public void markFailed() {
        if (ips != null) {
            ips.clear();
        }
        lastFailTime = System.currentTimeMillis();
        state = 2;
    }

    public void updateIps(String host, List<InetAddress> ips) {
        // Null or empty input is ignored, leaving earlier addresses, update time and state
        // untouched.
        if (ips != null && !ips.isEmpty()) {
            this.host = host;
            if (this.ips == null) {
                this.ips = new CopyOnWriteArrayList<>();
            } else {
                this.ips.clear();
            }
            this.ips.addAll(ips);
            lastUpdateTime = System.currentTimeMillis();
            state = 1;
        }
    }

    public List<InetAddress> getIps() {
        if (ips == null || ips.isEmpty() || isIpsExpired()) {
            state = 0;
            if (ips != null) {
                ips.clear();
            }
            return null;
        }
        if (listener != null && isNearExpiry()) {
            listener.onIpsNearExpiry(host);
        }

        return ips;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}

/*
 * Estimates download speed in kilobytes per second from the difference between two received-byte
 * readings taken at known times.
 */
package com.talreren.network.utils;

import android.net.TrafficStats;

/**
 * 网络速度检测
 */
public class NetSpeed {

    public long lastRxKb = 0;
    public long lastTimeMillis = 0;

    public String computeSpeed(int uid) {
        long rxKb = readRxKb(uid);
        long timeMillis = System.currentTimeMillis();
        // Divides the KB gained by the elapsed milliseconds, then multiplies by 1000; for example,
        // 500 KB over 2000 ms gives 250 kb/s.
        long speed = (rxKb - lastRxKb) * 1000 / (timeMillis - lastTimeMillis);
        lastTimeMillis = timeMillis;
        lastRxKb = rxKb;
        return String.valueOf(speed) + " kb/s";
    }

    public long readRxKb(int uid) {
        long rxBytes = TrafficStats.getUidRxBytes(uid);
        return (rxBytes == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024));
    }
}

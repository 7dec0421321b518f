/*
 * A static facade that holds the single LoggoControlCenter, an enabled flag and a protocol-status
 * listener. Writes go through a sampling gate before reaching the control center. send and flush
 * need init to have run first.
 */
package com.talreren.zaloggo.api;

import com.talreren.log.LogUtils;
import com.talreren.zaloggo.core.LoggoControlCenter;
import com.talreren.zaloggo.core.OnLoggoProtocolStatus;
import com.talreren.zaloggo.core.SendLogRunnable;

import java.util.Random;

public class Loggo {

    public static OnLoggoProtocolStatus protocolListener;
    public static LoggoControlCenter controlCenter;
    public static boolean enabled;

    public static void init(Config config) {
        controlCenter = LoggoControlCenter.create(config);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Writes are dropped with a log message when init has not run or when this call loses the
     * sampling draw.
     */
    public static void write(String data, String type, int sampleRate, String stackTrace) {
        if (controlCenter == null) {
            LogUtils.warn("LOGGO_SDK", "Loggo never init. sLoggoControlCenter is null");
            return;
        }

        if (!shouldSample(sampleRate)) {
            LogUtils.info("LOGGO_SDK", "Sample rate is " + sampleRate + ". It's not the sample. It doesn't need to write into file.");
            return;
        }

        controlCenter.write(data, type, sampleRate, stackTrace);
    }

    /**
     * Unlike write, this has no null check, so calling it before init throws.
     */
    public static void sendLogs(Long[] ids, SendLogRunnable sendLog) {
        controlCenter.send(ids, sendLog);
    }

    public static void flush() {
        controlCenter.flush();
    }


    /**
     * 是否开启Loggo api
     * @param enabled 是否可用
     */
    public static void setEnabled(boolean enabled) {
        Loggo.enabled = enabled;
    }

    /**
     * 通知上报状态
     * @param errorStatus 状态
     */
    public static void notifyProtocolStatus(String errorStatus, int response) {
        // The listener is copied to a local first, so a concurrent clear between the null check
        // and the call cannot cause a NullPointerException.
        OnLoggoProtocolStatus loggoStatus = protocolListener;
        if (loggoStatus != null) {
            loggoStatus.onProtocolStatus(errorStatus, response);
        }
    }

    /**
     * 设置上传状态接口
     * @param errorStatus 状态接口
     */
    public static void setProtocolListener(OnLoggoProtocolStatus errorStatus) {
        protocolListener = errorStatus;
    }


    /**
     * A rate of 1 or less always passes. Otherwise one draw in sampleRate passes: rate 10 passes
     * when nextInt(10) returns 0, about 10% of calls.
     */
    public static boolean shouldSample(int sampleRate) {
        if (sampleRate <= 1) {
            return true;
        }

        Random random = new Random();
        return random.nextInt(sampleRate) == 0;
    }

}

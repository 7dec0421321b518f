/*
 * The public entry point of the logging library. Each log kind (action, code, crash) is turned
 * into an entity, serialized to a string, and passed with a type tag and optional stack text to
 * Loggo.write. init must run first, because Loggo.write drops writes while the control center is
 * null. The remaining methods forward flushing, sending, the enabled flag, protocol status and
 * crash-time handling to Loggo and CrashHelper.
 */
package com.talreren.zaloggo.api;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.talreren.log.StackTraceUtils;
import com.talreren.zaloggo.action_log.ActionLogEntity;
import com.talreren.zaloggo.code_log.CodeLogEntity;
import com.talreren.zaloggo.core.OnLoggoProtocolStatus;
import com.talreren.zaloggo.core.SendLogRunnable;
import com.talreren.zaloggo.crash_log.CrashHelper;
import com.talreren.zaloggo.crash_log.CrashLogEntity;

public class ZALoggo {

    /**
     * Initialize Loggo sdk, and this api is required to be call before using Loggo.
     * @param app {@link Application}
     * @param config {@link Config}
     */
    public static void init(@NonNull Application app, @NonNull Config config) {
        // Creates the control center before the lifecycle callbacks are registered, so the first
        // lifecycle action logs are not dropped.
        Loggo.init(config);
        ZALogManager.getInstance().init(app);
    }



    /**
     * write a loggo log.
     *
     * @param data  the log's data string
     * @param level the log's type
     * @param sampleRate the log's sample rate
     * @param stackTrace the stack trace of log location
     */
    public static void writeLog(@NonNull String data,
                                @NonNull String level,
                                int sampleRate,
                                String stackTrace) {
        Loggo.write(data, level, sampleRate, stackTrace);
    }

    /**
     * Uses a sample rate of 1, so the write is never dropped by sampling, and attaches no stack
     * text.
     */
    public static void logSimple(@NonNull String data, @NonNull String type) {
        writeLog(data, type, 1, null);
    }

    /**
     * The third argument is passed on as the stack-trace text of the record.
     */
    public static void logRaw(@NonNull String data, @NonNull String type, String tag) {
        writeLog(data, type, 1, tag);
    }

    /**
     * The record is tagged "action". The value 1 is the offset passed to
     * StackTraceUtils.getCallerStackInfo for the stack text.
     */
    public static void logAction(String tag, @NonNull String message) {
        logRaw(new ActionLogEntity(tag, message).toString(), "action",
                StackTraceUtils.getCallerStackInfo(1));
    }

    public static void logActionDuration(String tag, @NonNull String message, long time) {
        logRaw(new ActionLogEntity(tag, message, time).toString(), "action",
                StackTraceUtils.getCallerStackInfo(1));
    }

    /**
     * Returns whatever CrashHelper.getLastCrashTime reports.
     */
    public static long getCrashCount() {
        return CrashHelper.getLastCrashTime();
    }

    /**
     * The entity records the calling thread's id and name, whether that thread's looper is the
     * main looper, and the process id. depth is added to a base offset of 2 passed to
     * getCallerStackInfo, so callers that wrap this method can shift the recorded frame.
     */
    public static void logCode(String logLevel, String tag, @NonNull String message, int depth) {
        CodeLogEntity entity = new CodeLogEntity(
                message,
                logLevel,
                tag,
                Thread.currentThread().getId(),
                Thread.currentThread().getName(),
                Looper.getMainLooper() == Looper.myLooper(),
                android.os.Process.myPid()
        );

        logRaw(entity.toString(), "code_log",
                StackTraceUtils.getCallerStackInfo(1 + 1 + depth));
    }

    /**
     * The same as logInfo with a depth of 0.
     */
    public static void logInfoDefault(String tag, @NonNull String message) {
        logCode("info", tag, message, 0);
    }
    public static void logInfo(String tag, @NonNull String message, int depth) {
        logCode("info", tag, message, depth);
    }

    public static void logWarn(String tag, @NonNull String message, int depth) {
        logCode("warn", tag, message, depth);
    }

    public static void logDebug(String tag, @NonNull String message, int depth) {
        logCode("debug", tag, message, depth);
    }

    public static void logError(String tag, @NonNull String message, int depth) {
        logCode("error", tag, message, depth);
    }

    public static void logVerbose(String tag, @NonNull String message, int depth) {
        logCode("verbose", tag, message, depth);
    }


    public static void logAssert(String tag, @NonNull String message, int depth) {
        logCode("assert", tag, message, depth);
    }

    /**
     * For callers that already hold the thread data and stack text. Android Log priority constants
     * map to level names, for example Log.ERROR becomes "error". Any unknown priority falls back
     * to "info".
     */
    public static void logCodeLevel(int loggoLevel, String tag, @NonNull String message, long threadId, String threadName, boolean isMainThread, int pid, String stackTrace) {
        String level;
        switch (loggoLevel) {
            case android.util.Log.ASSERT:
                level = "assert";
                break;
            case android.util.Log.ERROR:
                level = "error";
                break;
            case android.util.Log.DEBUG:
                level = "debug";
                break;
            case android.util.Log.WARN:
                level = "warn";
                break;
            case android.util.Log.INFO:
                level = "info";
                break;
            case android.util.Log.VERBOSE:
                level = "verbose";
                break;
            default:
                level = "info";
                break;
        }

        CodeLogEntity entity = new CodeLogEntity(
                message,
                level,
                tag,
                threadId,
                threadName,
                isMainThread,
                pid
        );
        logRaw(entity.toString(), "code_log", stackTrace);
    }

    /**
     * Crash records are tagged "crash" and always written unsampled, without stack text.
     */
    public static void logCrash(@NonNull String type, @NonNull String className, String tag) {
        CrashLogEntity logEntity = new CrashLogEntity(type, className, tag);
        logSimple(logEntity.toString(), "crash");
    }

    /**
     * get whether Loggo is enable.
     *
     * @return true if enable, or false
     */
    public static boolean isEnabled() {
        return Loggo.isEnabled();
    }

    public static void flush() {
        Loggo.flush();
    }

    public static void sendLogs(@NonNull Long[] ids, @NonNull SendLogRunnable sendLog) {
        Loggo.sendLogs(ids, sendLog);
    }

    /**
     * set whether Loggo is enable.
     *
     * @param enable true if enable, or false
     */
    public static void setEnabled(boolean enable) {
        Loggo.setEnabled(enable);
    }

    public static void notifyProtocolStatus(String errorStatus, int responseCode) {
        Loggo.notifyProtocolStatus(errorStatus, responseCode);
    }

    public static void setProtocolListener(OnLoggoProtocolStatus errorStatus) {
        Loggo.setProtocolListener(errorStatus);
    }

    public static void clearCrash() {
        CrashHelper.clearLastCrashTime();
    }

    /**
     * A fixed string returned by the library.
     */
    public static String getVersion() {
        return "0.2.0.1";
    }
}

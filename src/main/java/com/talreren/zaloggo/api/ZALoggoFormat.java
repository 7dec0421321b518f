/*
 * Builds the same JSON records that ZALoggo writes, but returns them as strings and writes
 * nothing. formatCode captures thread and process details like ZALoggo.logCode and wraps them
 * through formatJson. Every level helper uses a sample rate of 1.
 */
package com.talreren.zaloggo.api;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.talreren.log.StackTraceUtils;
import com.talreren.zaloggo.code_log.CodeLogEntity;

public class ZALoggoFormat {


    /**
     * Stamps the record with the current time. A sample rate of 1 is stored as null in r, and any
     * other rate is kept. For example, rate 5 yields r = 5.
     */
    public static String formatJson(@NonNull String data, @NonNull String type, int sampleRate, String stackTrace) {
        LogJson logObj = new LogJson(
                data,
                type,
                System.currentTimeMillis(),
                sampleRate == 1 ? null : sampleRate,
                stackTrace);
        return logObj.toString();
    }

    public static String formatCode(String logLevel, String tag, @NonNull String message, int depth, int sampleRate) {
        CodeLogEntity entity = new CodeLogEntity(
                message,
                logLevel,
                tag,
                Thread.currentThread().getId(),
                Thread.currentThread().getName(),
                Looper.getMainLooper() == Looper.myLooper(),
                android.os.Process.myPid()
        );

        // The base offset of 2 plus depth matches ZALoggo.logCode, so wrappers can pass their
        // extra frames in depth.
        return formatJson(entity.toString(), "code_log", sampleRate,
                StackTraceUtils.getCallerStackInfo(1 + 1 + depth));
    }
    /**
     * Sample rate 1 here means the r field is always left null by formatJson.
     */
    public static String formatInfo(String tag, @NonNull String message, int depth) {
        return formatCode("info", tag, message, depth, 1);
    }

    public static String formatWarn(String tag, @NonNull String message, int depth) {
        return formatCode("warn", tag, message, depth, 1);
    }

    public static String formatDebug(String tag, @NonNull String message, int depth) {
        return formatCode("debug", tag, message, depth, 1);
    }

    public static String formatError(String tag, @NonNull String message, int depth) {
        return formatCode("error", tag, message, depth, 1);
    }

    public static String formatVerbose(String tag, @NonNull String message, int depth) {
        return formatCode("verbose", tag, message, depth, 1);
    }


    public static String formatAssert(String tag, @NonNull String message, int depth) {
        return formatCode("assert", tag, message, depth, 1);
    }
}

package com.talreren.zaloggo.crash_log;

import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.talreren.zaloggo.api.ZALogManager;
import com.talreren.zaloggo.api.ZALoggo;
import com.talreren.zaloggo.utils.SystemUtils;

/**
 * Installed as the process-wide default handler: each crash is logged and flushed, then passed on
 * to the handler that was installed before.
 */
public class CrashHelper implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler previousHandler;

    public CrashHelper() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Returns 0 when no crash has been recorded, after clearLastCrashTime(), or when the
     * preferences cannot be read.
     */
    public static long getLastCrashTime() {
        try {
            return PreferenceManager.getDefaultSharedPreferences(ZALogManager.getInstance().getAppContext())
                    .getLong("SHARED_PREFERENCE_IS_LAST_TIME_CRASH", 0L);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public final void recordCrash(Thread thread, Throwable throwable) {
        // A null throwable writes neither a log entry nor a timestamp.
        if (throwable == null) return;
        ZALoggo.logCrash(throwable.getMessage(),
                SystemUtils.getStackTraceString(throwable),
                thread + "\n" + SystemUtils.getSystemInfo(ZALogManager.getInstance().getAppContext()));
        // Flushed before the timestamp is written, so the crash entry reaches storage even if the
        // process dies right after.
        ZALoggo.flush();
        try {
            PreferenceManager.getDefaultSharedPreferences(ZALogManager.getInstance().getAppContext())
                    .edit()
                    .putLong("SHARED_PREFERENCE_IS_LAST_TIME_CRASH", System.currentTimeMillis())
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply() writes asynchronously; this short pause gives that write time to finish before
        // the previous handler, which may end the process, runs.
        SystemClock.sleep(100);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        recordCrash(thread, throwable);
        // Skipped when the previous handler is again the current default, so control does not
        // cycle back into whichever handler is installed now.
        if (previousHandler != null && previousHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    public static void clearLastCrashTime() {
        try {
            PreferenceManager.getDefaultSharedPreferences(ZALogManager.getInstance().getAppContext())
                    .edit()
                    .putLong("SHARED_PREFERENCE_IS_LAST_TIME_CRASH", 0L)
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

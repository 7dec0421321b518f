/*
 * Static logging facade over the ZegoLogger singleton. init turns logging on, lazily fetches the
 * logger and, for modes 2 and 3, makes sure the directory exists and points the logger at a file
 * inside it. Every log method is a no-op until enabled is true, and each formats its message
 * through formatMessage before delegating to the logger at the matching level.
 */
package io.zego.wrapper.log;

import android.text.TextUtils;

import java.io.File;

public final class ZLog {

    public static boolean enabled = false;

    public static ZegoLogger logger;

    public static synchronized boolean init(int mode, String path, int level, int remoteLevel) {
        // enabled is set before validation, and only the mkdirs failure below resets it to false.
        enabled = true;
        if (logger == null) {
            logger = ZegoLogger.getInstance();
        }
        if (mode == 3 /* offline */ || mode == 2 /* all */) {
            if (TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException("path should not be null for offline and all mode");
            }

            File file = new File(path);
            if (!file.exists() || !file.isDirectory()) {
                // If the directory cannot be created, logging is switched off and init reports
                // false without calling the logger.
                if (!file.mkdirs()) {
                    enabled = false;
                    return false;
                }
            }
            // For example, "/data/logs" becomes "/data/logs/zego_logcat.log". Other modes pass the
            // path through unchanged.
            path = path + File.separator + "zego_logcat.log";
        }
        return logger.init(mode, path, level, remoteLevel);
    }

    public static void logVerbose(String tag, String format, Object... args) {
        if (enabled) {
            logger.verbose(tag, formatMessage(format, args));
        }
    }

    public static void logDebug(String tag, String format, Object... args) {
        if (enabled) {
            logger.debug(tag, formatMessage(format, args));
        }
    }

    public static void logInfo(String tag, String format, Object... args) {
        if (enabled) {
            logger.info(tag, formatMessage(format, args));
        }
    }

    public static void logWarn(String tag, String format, Object... args) {
        if (enabled) {
            logger.warn(tag, formatMessage(format, args));
        }
    }

    public static void logError(String tag, String format, Object... args) {
        if (enabled) {
            logger.error(tag, formatMessage(format, args));
        }
    }

    public static String formatMessage(String format, Object... args) {
        // With no arguments the text is returned as is, so a message containing a literal "%" such
        // as "load 100%" is not parsed as a format string.
        if (args == null || args.length == 0) {
            return format;
        }
        // For example, ("w=%d", 5) yields "w=5".
        return String.format(format, args);
    }
}

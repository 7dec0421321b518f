/*
 * Process-wide holder of the two log levels, both defaulting to 3, that turns on file logging
 * through ZLog. The external files directory is used as the log path.
 */
package io.zego.wrapper.log;

import android.content.Context;

import java.io.File;

public final class ZegoLogManager {
    public int logLevel = 3;
    public int logFileLevel = 3;

    public static class LogManagerHolder {
        public static final ZegoLogManager INSTANCE = new ZegoLogManager();

        public static ZegoLogManager getInstance() {
            return INSTANCE;
        }
    }

    public static ZegoLogManager getInstance() {
        return LogManagerHolder.getInstance();
    }

    /**
     * The level parameter is passed to ZLog.init as its mode, while the stored logLevel and
     * logFileLevel become the logger's levels. The method returns false when no external files
     * directory is available or when ZLog.init fails.
     */
    public boolean enableFileLog(Context context, int level) {
        File externalPath = context.getExternalFilesDir(null);
        if (externalPath == null) {
            return false;
        }

        if (!ZLog.init(level, externalPath.getAbsolutePath(), logLevel, logFileLevel)) {
            return false;
        }
        return true;
    }



    /**
     * This only takes effect on the next enableFileLog call, since the value is read only there.
     */
    public void setLogFileLevel(int level) {
        logFileLevel = level;
    }

}

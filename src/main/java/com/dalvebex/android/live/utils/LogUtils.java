/*
 * Appends timestamped tag and message lines to a single text file under the app's files directory,
 * using external storage when it is mounted and internal storage otherwise. writeLog opens the
 * shared static writer through openWriter when needed, and reopens it when the file has gone
 * missing. getLogFilePath builds the path and creates the folder on every call. Exceptions are
 * caught and dropped throughout, so logging never throws to the caller.
 */
package com.dalvebex.android.live.utils;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.BaseApplication;
import com.talreren.base.util.DateUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * 写入 LOG 文件
 */
public class LogUtils {
    /**
     * Shared append-mode writer, null until openWriter first succeeds.
     */
    public static BufferedWriter logWriter;

    public static String getLogFilePath() {
        String internalPath = BaseApplication.getAppContext().getFilesDir().getAbsolutePath();
        String cachePath;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = internalPath;
        } else {
            cachePath = BaseApplication.getAppContext().getExternalFilesDir(null).getAbsolutePath();
        }
        String logPath = cachePath + File.separator + "monitorLog";
        File logDir = new File(logPath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        return logDir.getAbsolutePath() + File.separator + "monitorTemp.txt";
    }

    @NonNull
    public static boolean fileExists(String strFile) {
        return new File(strFile).exists();
    }

    /**
     * Synchronized so two threads cannot both close and replace the writer at once. The old writer
     * is closed before a new append-mode one is made, so one stream on the file is held at a time.
     */
    public static synchronized void openWriter() {
        try {
            File file = new File(getLogFilePath());
            if (!file.exists()) {
                file.createNewFile();
            }
            if (logWriter != null) {
                try {
                    logWriter.close();
                } catch (Exception e) {
                    e.toString();
                }
            }
            logWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getLogFilePath(), true)));
        } catch (Exception e) {
            e.toString();
        }
    }

    public static void writeLog(String tag, String msg) {
        try {
            // Reopens when the file was deleted after the writer was opened, so the next line goes
            // to a fresh file instead of the old stream.
            if (logWriter == null || !fileExists(getLogFilePath())) {
                openWriter();
            }
            // Each entry is one line of the form "time   tag:msg" ended by CRLF. It is flushed at
            // once, so nothing waits in the buffer.
            logWriter.write(DateUtils.getCurrentDateTime() + "   " + tag + ":" + msg + "\r\n");
            logWriter.flush();
        } catch (Exception e) {
            e.toString();
        }
    }

}

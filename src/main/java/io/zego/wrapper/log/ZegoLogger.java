package io.zego.wrapper.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the wrapper's log lines. Levels are android.util.Log priorities: a line goes to logcat
 * when its priority reaches level (not in mode 3, offline), and is appended to the file at path
 * when its priority reaches remoteLevel (modes 2, all, and 3, offline).
 */
public final class ZegoLogger {
    private static final ZegoLogger INSTANCE = new ZegoLogger();

    private int mode;
    private String path;
    private int level = Log.DEBUG;
    private int remoteLevel = Log.DEBUG;

    public static ZegoLogger getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(int mode, String path, int level, int remoteLevel) {
        this.mode = mode;
        this.path = path;
        this.level = level;
        this.remoteLevel = remoteLevel;
        return true;
    }

    public void verbose(String tag, String message) {
        write(Log.VERBOSE, tag, message);
    }

    public void debug(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public void info(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    public void warn(String tag, String message) {
        write(Log.WARN, tag, message);
    }

    public void error(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    private synchronized void write(int priority, String tag, String message) {
        if (mode != 3 && priority >= level) {
            Log.println(priority, tag, message);
        }
        if ((mode == 2 || mode == 3) && priority >= remoteLevel) {
            try (FileWriter writer = new FileWriter(path, true)) {
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                        + " " + priority + "/" + tag + ": " + message + "\n");
            } catch (IOException e) {
                Log.e("ZegoLogger", "log file " + path, e);
            }
        }
    }
}

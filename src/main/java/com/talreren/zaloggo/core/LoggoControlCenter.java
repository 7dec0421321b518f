package com.talreren.zaloggo.core;

import com.talreren.zaloggo.api.Config;
import com.talreren.zaloggo.api.LogJson;
import com.talreren.zaloggo.api.Loggo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Writes log lines on one background thread, one file per local day in config.filePath, named by
 * the day's start in epoch millis. Each line is a LogJson. Lines are dropped while the queue holds
 * maxQueueSize entries, while the day file has reached maxFileSize, or while the disk has less
 * than minSdcardSize free. Day files older than deleteDuration are deleted when the center is
 * created. The lines are written as plain text.
 */
public class LoggoControlCenter {

    public static final String CMD_WRITE = "loggo_write";
    public static final String CMD_SEND = "loggo_send";

    public final Config config;
    public final ThreadPoolExecutor worker;

    public LoggoControlCenter(Config config) {
        this.config = config;
        worker = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>((int) config.maxQueueSize),
                new ThreadPoolExecutor.DiscardPolicy());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                deleteExpiredFiles();
            }
        });
    }

    public static LoggoControlCenter create(Config config) {
        return new LoggoControlCenter(config);
    }

    public void write(String data, String type, int sampleRate, String stackTrace) {
        if (!config.isValid() || data == null) {
            return;
        }
        final long time = System.currentTimeMillis();
        final String line = new LogJson(data, type, time, sampleRate == 1 ? null : sampleRate, stackTrace).toString();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                append(time, line);
            }
        });
    }

    /**
     * Hands the existing files of the days holding the given times to sendLog, on the log thread
     * after the lines queued before.
     */
    public void send(final Long[] times, final SendLogRunnable sendLog) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> files = new ArrayList<>();
                for (Long time : times) {
                    File file = time == null ? null : dayFile(time);
                    if (file != null && file.isFile() && !files.contains(file.getAbsolutePath())) {
                        files.add(file.getAbsolutePath());
                    }
                }
                sendLog.files = files;
                try {
                    sendLog.run();
                } catch (RuntimeException e) {
                    Loggo.notifyProtocolStatus(CMD_SEND, -1);
                }
            }
        });
    }

    /**
     * Waits up to one second for the lines queued so far to reach the file.
     */
    public void flush() {
        try {
            worker.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(1, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }
    }

    public File dayFile(long time) {
        return new File(config.filePath, String.valueOf(startOfDay(time)));
    }

    /**
     * Local midnight of the day holding time. Computed here rather than with TimeUtils, whose
     * shared SimpleDateFormat must not be used from this thread and a caller's at once.
     */
    public static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public void append(long time, String line) {
        File file = dayFile(time);
        File dir = file.getParentFile();
        dir.mkdirs();
        if (dir.getUsableSpace() < config.minSdcardSize || file.length() >= config.maxFileSize) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Loggo.notifyProtocolStatus(CMD_WRITE, -1);
        }
    }

    public void deleteExpiredFiles() {
        File[] files = config.isValid() ? new File(config.filePath).listFiles() : null;
        if (files == null) {
            return;
        }
        long oldest = startOfDay(System.currentTimeMillis()) - config.deleteDuration;
        for (File file : files) {
            try {
                if (Long.parseLong(file.getName()) < oldest) {
                    file.delete();
                }
            } catch (NumberFormatException ignored) {
                // not a day file
            }
        }
    }
}

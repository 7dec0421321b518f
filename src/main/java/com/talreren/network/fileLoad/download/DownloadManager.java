package com.talreren.network.fileLoad.download;

import android.os.Handler;
import android.os.Looper;

import com.talreren.network.ZANetwork;
import com.talreren.network.fileLoad.callback.IDownloadCallback;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;
import com.talreren.network.fileLoad.service.FileLoadService;
import com.talreren.network.retrofit.ZARetrofit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

/**
 * 下载管理: one task per url. Downloads run one after the other, except those marked immediately,
 * which start at once. A file is written under a temporary name and renamed when complete, so a
 * saved file is always whole. Callbacks run on the main thread.
 */
public class DownloadManager {

    public static DownloadManager instance;

    public final Map<String, Task> tasks = new HashMap<>();
    public final ExecutorService queue = Executors.newSingleThreadExecutor();
    public final ExecutorService immediate = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized DownloadInfo getDownloadInfo(String url) {
        Task task = tasks.get(url);
        return task == null ? null : task.info;
    }

    /**
     * Registers the download without starting it.
     */
    public synchronized void add(DownloadInfo info) {
        if (!tasks.containsKey(info.url)) {
            tasks.put(info.url, new Task(info, null));
        }
    }

    /**
     * Starts the download, or, while the same url is already waiting or downloading, lets that one
     * report to this callback.
     */
    public synchronized void addTask(DownloadInfo info, IDownloadCallback callback) {
        Task task = tasks.get(info.url);
        if (task != null && (task.info.state == 1 || task.info.state == 2)) {
            task.callback = callback;
            return;
        }
        final Task newTask = new Task(info, callback);
        tasks.put(info.url, newTask);
        info.state = 1;
        (info.immediately ? immediate : queue).execute(() -> run(newTask));
    }

    public void download(DownloadInfo info, IDownloadCallback callback) {
        addTask(info, callback);
    }

    /**
     * Starts a download added before, reporting to the callback it was added with.
     */
    public synchronized void download(DownloadInfo info) {
        Task task = tasks.get(info.url);
        addTask(info, task == null ? null : task.callback);
    }

    /**
     * Stops and forgets the download; it reports nothing more.
     */
    public synchronized void cancel(DownloadInfo info) {
        Task task = tasks.remove(info.url);
        if (task != null) {
            task.cancelled = true;
            task.info.state = 0;
        }
    }

    public void run(Task task) {
        DownloadInfo info = task.info;
        if (task.cancelled) {
            return;
        }
        info.state = 2;
        File target = new File(info.fileSavePath, info.fileName);
        File part = new File(info.fileSavePath, info.fileName + ".tmp");
        try {
            if (!target.exists() || info.overwrite) {
                target.getParentFile().mkdirs();
                // blockingLast, not blockingFirst: disposing after the first item would cancel the
                // call and close the body before it is read.
                ResponseBody body = ZANetwork.createService(FileLoadService.class, ZARetrofit.isHttps(info.url))
                        .download(info.url).blockingLast();
                long total = body.contentLength();
                long loaded = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        if (task.cancelled) {
                            break;
                        }
                        out.write(buffer, 0, count);
                        loaded += count;
                        report(task, loaded, total, false);
                    }
                }
                if (task.cancelled) {
                    part.delete();
                    return;
                }
                if (target.exists() && !target.delete() || !part.renameTo(target)) {
                    throw new java.io.IOException("can not save " + target);
                }
                report(task, loaded, total, true);
            }
            finish(task, true, target.getPath());
        } catch (Throwable t) {
            part.delete();
            finish(task, false, t.getMessage() == null ? t.toString() : t.getMessage());
        }
    }

    public void report(final Task task, final long loaded, final long total, final boolean done) {
        mainHandler.post(() -> {
            if (!task.cancelled && task.callback != null) {
                task.callback.onProgress(task.info, loaded, total, done);
            }
        });
    }

    public void finish(final Task task, final boolean success, final String result) {
        synchronized (this) {
            if (task.cancelled) {
                return;
            }
            task.info.state = success ? 4 : 3;
            if (success && tasks.get(task.info.url) == task) {
                tasks.remove(task.info.url);
            }
        }
        mainHandler.post(() -> {
            if (task.callback == null) {
                return;
            }
            if (success) {
                task.callback.onSuccess(task.info, result);
            } else {
                task.callback.onFailure(task.info, result);
            }
        });
    }

    public static class Task {
        public final DownloadInfo info;
        public volatile IDownloadCallback callback;
        public volatile boolean cancelled;

        public Task(DownloadInfo info, IDownloadCallback callback) {
            this.info = info;
            this.callback = callback;
        }
    }
}

/*
 * Eviction policy for the video proxy cache: each time a cache file is used, it is touched and its
 * directory is trimmed. touch hands the work to a single-thread executor, so trims run one after
 * another off the caller's thread. touchAndTrim refreshes the file with Files.touch, lists the
 * files in its directory and passes them to trimCache. trimCache deletes files while the directory
 * total exceeds maxSize, and also deletes any file over the per-file size or age limit. The file
 * just touched is skipped by name.
 */
package com.talreren.lib.media.player.http_proxy_cache;

import com.danikula.videocache.file.DiskUsage;
import com.talreren.lib.media.player.utils.Files;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TalrerenDiskUsage implements DiskUsage {

    public final static Logger LOG = LoggerFactory.getLogger("TalrerenDiskUsage");

    /**
     * One worker thread serializes touch requests, so two trims of this instance never run at
     * once.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final long maxSize;

    /**
     * @param maxSize Max cache size in bytes.
     */
    public TalrerenDiskUsage(long maxSize) {
        // Zero and negative limits are rejected, which is why the manager substitutes a positive
        // default before constructing one.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.maxSize = maxSize;
    }

    @Override
    public void touch(File file) throws IOException {
        // Returns at once; the touch and trim run later on the executor, and the returned Future
        // is not kept.
        executor.submit(new TouchCallable(file));
    }

    public final void touchAndTrim(File file) throws IOException {
        Files.touch(file);
        // The list's order decides which files are deleted first when the total is over the limit.
        List<File> files = Files.listFiles(file.getParentFile());
        trimCache(files, file);
    }

    public final void trimCache(List<File> files, File excludeFile) {
        // The total includes the excluded file, so that file counts toward the limit even though
        // it is never deleted here.
        long totalSize = calculateTotalSize(files);
        int count = files.size();

        // Each file gets one pass, with the rules tried in order. For example, with a 1000 MB
        // limit and 1200 MB in total, a 500 MB file is deleted and the total drops to 700 MB. A
        // following 400 MB file no longer breaks the total limit but is still over the 300 MB
        // per-file limit, so it is deleted too. A 100 MB file that is five or more days old is
        // deleted by age.
        for (int i = 0; i < count; i++) {
            File file = files.get(i);
            if (excludeFile.getName().equals(file.getName())) {
                continue;
            }
            /**
             * 磁盘空间大于设置值 删除缓存文件
             * 缓存文件大于300M 删除缓存文件
             * 缓存文件时间超过5天  删除缓存文件
             * */
            if (totalSize > maxSize) {
                totalSize -= file.length();
                deleteCacheFile(file);
            } else if (file.length() > 314572800L) {
                deleteCacheFile(file);
            } else if (System.currentTimeMillis() - file.lastModified() >= 432000000L) {
                deleteCacheFile(file);
            }
        }
    }

    /**
     * A failed delete is only logged. The info message names the cache limit even when age or
     * per-file size caused the deletion.
     */
    public final void deleteCacheFile(File file) {
        boolean deleted = file.delete();
        if (deleted) {
            LOG.info("Cache file " + file + " is deleted because it exceeds cache limit");
        } else {
            LOG.error("Error deleting file " + file + " for trimming cache");
        }
    }

    /**
     * Sums the file lengths; an empty list gives 0.
     */
    public final long calculateTotalSize(List<File> files) {
        long totalSize = 0;
        for (File file : files) {
            totalSize += file.length();
        }
        return totalSize;
    }

    /**
     * Adapts touchAndTrim to a Callable for the executor, with the file fixed at construction.
     */
    public class TouchCallable implements Callable<Void> {

        public final File file;

        public TouchCallable(File file) {
            this.file = file;
        }

        @Override
        public Void call() throws Exception {
            touchAndTrim(file);
            return null;
        }
    }
}

/*
 * Wraps one danikula HttpProxyCacheServer that turns remote video URLs into local proxy URLs and
 * caches the data that passes through it on disk. The static config must be installed with
 * setConfig before the first getInstance call, because the constructor reads it only once to pick
 * the size limit, eviction policy and directory. getProxyUrl routes http URLs through the server,
 * and isLocalFileCached and isCacheFileComplete decide whether a cached file counts as complete.
 * PreCacheRunnable downloads the opening part of a video into a .download file beside the server's
 * cache file before playback.
 */
package com.talreren.lib.media.player.http_proxy_cache;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class HttpProxyCacheManager implements IHttpProxyCacheServer {

    public HttpProxyCacheServer server;
    /**
     * Read by the constructor once and by isCacheFileComplete on every call. A later setConfig
     * therefore changes the completeness threshold but not the running server.
     */
    public static HttpProxyCacheConfig config;
    /**
     * Declared volatile so that the double-checked locking in getInstance never sees a partly
     * built manager.
     */
    public static volatile HttpProxyCacheManager instance;

    public HttpProxyCacheManager(Context context) {
        if (server == null) {
            HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);

            // 设置本地代理最大缓存空间
            if (config != null) {
                // A size of 0 means not set, and the builder keeps its default limit.
                if (config.getMaxCacheSize() != 0) {
                    builder.maxCacheSize(config.getMaxCacheSize());
                }

                if (config.getDiskUsage() == null) {
                    // TalrerenDiskUsage rejects sizes of zero or less, so a non-positive size falls
                    // back to 1048576000 bytes (1000 × 1024 × 1024).
                    builder.diskUsage(new TalrerenDiskUsage(config.getMaxCacheSize() > 0 ? config.getMaxCacheSize() : 1048576000L));
                } else {
                    builder.diskUsage(config.getDiskUsage());
                }
            }

            // 设置本地代理缓存文件目录
            if (config != null) {
                String directory = config.getCacheDirectory();
                if (!TextUtils.isEmpty(directory)) {
                    if (!directory.endsWith(File.separator)) {
                        directory += File.separator;
                    }
                    File cacheDirectory = new File(directory);
                    if (!cacheDirectory.exists()) {
                        // If mkdirs fails, no directory is passed and the builder keeps its own
                        // default location.
                        if (cacheDirectory.mkdirs()) {
                            builder.cacheDirectory(cacheDirectory);
                        }
                    } else {
                        builder.cacheDirectory(cacheDirectory);
                    }
                }
            }

            server = builder.build();

        }

    }

    /**
     * Only the call that creates the instance uses its context. Later calls return the same
     * manager, whatever context they pass.
     */
    public static HttpProxyCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpProxyCacheManager.class) {
                if (instance == null) {
                    instance = new HttpProxyCacheManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isCached(String url) {
        return getServer().isCached(url);
    }

    /**
     * 当本地文件链接直接使用时，断言缓存文件是否缓存完整
     */
    public final boolean isLocalFileCached(String url) {
        // A null or empty url counts as not cached.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            if (url.startsWith("file:///storage/emulated/0")) {
                String[] items = url.split("/");
                String buffer = "/sdcard";
                for (int i = 7 - 1; i < items.length; i++) {
                    buffer += "/";
                    buffer += items[i];
                }
                return isCacheFileComplete(buffer);
            } else if (url.startsWith("file:///data/user/0")) {
                String[] items = url.split("/");
                String buffer = "/data/data";
                for (int i = 7 - 1; i < items.length; i++) {
                    buffer += "/";
                    buffer += items[i];
                }
                return isCacheFileComplete(buffer);
            } else {
                return isCacheFileComplete(url);
            }
        } catch (Exception e) {
            // Any exception during the check is reported as not cached.
            return false;
        }
    }

    /**
     * 断言缓存文件是否缓存完整
     */
    public final boolean isCacheFileComplete(String buffer) {
        // When the plain file is missing, the .download file is checked instead, so a partly
        // fetched file can also pass the size test.
        File file = new File(buffer);
        if (!file.exists()) {
            file = new File(buffer + ".download");
        }

        boolean fileExist = file.exists();
        long fileLength = file.length();
        // Completeness is judged by size alone: the file must be at least the configured max cache
        // size, or 314572800 bytes (300 × 1024 × 1024) when there is no config. With a config
        // whose size is 0, any existing regular file passes.
        long fileMaxSize = config != null ? config.getMaxCacheSize() : 314572800L;
        String msg = "file exist : " + fileExist + "," + "file size : " + fileLength + "," + "FILE_MAX_SIZE :" + 314572800 + "," + "url:" + file.getAbsolutePath();
        return fileExist && file.isFile() && (fileLength >= fileMaxSize);
    }

    @Override
    public void clearCacheFor(String videoUrl) {
        getServer().deleteCacheFile(videoUrl);
    }

    public static void setConfig(HttpProxyCacheConfig httpProxyCacheConfig) {
        config = httpProxyCacheConfig;
    }


    public HttpProxyCacheServer getServer() {
        return server;
    }

    public String getProxyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http") && !url.contains("127.0.0.1")
                && !url.contains(".m3u8")) {
            String proxyUrl = getServer().getProxyUrl(url);
            // If the server's answer names a file that isLocalFileCached accepts as complete, the
            // original remote url is returned instead; otherwise the proxy URL is returned.
            return isLocalFileCached(proxyUrl) ? url : proxyUrl;
        } else {
            return url;
        }
    }

    /**
     * 预缓存任务
     * 提前下载资源至缓存中
     */
    public class PreCacheRunnable implements Runnable {

        /**
         * Checked before each read and declared volatile, so a cancel from another thread is seen
         * and the download stops after the current chunk.
         */
        public volatile boolean isCanceled;
        public String url;
        /**
         * Both url and manager must be assigned before run, which uses this manager's server
         * rather than that of the enclosing instance.
         */
        public HttpProxyCacheManager manager;

        @Override
        public void run() {
            try {
                File targetFile = manager.getServer().getCacheFile(url);
                // If the finished cache file already exists, there is nothing to pre-cache.
                if (targetFile.exists()) {
                    return;
                }
                int maxPrecachePercent = 15;
                String tmpFilePath = targetFile.getAbsolutePath() + ".download";
                File tmpFile = new File(tmpFilePath);
                // Bytes already in the temporary file, used only to decide whether to skip the
                // download.
                int bufferedLength = (int) tmpFile.length();
                URL urlObj = new URL(url);
                URLConnection urlConnection = urlObj.openConnection();
                int fileSize = urlConnection.getContentLength();
                // getContentLength returns -1 when the length is unknown, and no percentage can be
                // computed without a length, so the task stops.
                if (fileSize <= 0) {
                    return;
                }
                // For example, 150000 bytes buffered of a 1000000-byte file gives 15, which meets
                // the limit, so the download is skipped.
                int existBufferedPercent = bufferedLength * 100 / fileSize;

                if (existBufferedPercent >= maxPrecachePercent) {
                    return;
                }

                InputStream is = urlConnection.getInputStream();
                OutputStream os = null;
                try {
                    byte[] byteArray = new byte[8 * 1024];
                    // FileOutputStream without append truncates the temporary file, so the
                    // download restarts from byte 0 and replaces any earlier partial data.
                    os = new FileOutputStream(tmpFile);
                    int haveReadInByte = 0;
                    int thisReadInByte = 0;
                    while (true) {
                        if (isCanceled) {
                            break;
                        }
                        thisReadInByte = is.read(byteArray);
                        if (thisReadInByte > -1) {
                            os.write(byteArray, 0, thisReadInByte);
                            haveReadInByte += thisReadInByte;
                            // The loop stops once 15 percent is written, for example at 300000 of
                            // 2000000 bytes. An end of stream (-1) also ends the loop.
                            int percent = haveReadInByte * 100 / fileSize;
                            String msg = "============ pre cache size=" + percent + " tmpFilePath=" + tmpFile.getName();
                            if (percent >= maxPrecachePercent) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } finally {
                    // The nested finally closes the input stream even if closing the output stream
                    // throws.
                    try {
                        if (os != null) {
                            os.close();
                        }
                    } finally {
                        is.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

// Stand-in for com.danikula.videocache.HttpProxyCacheServer of AndroidVideoCache (not served),
// declared as the code calls it. There is no local proxy here: a url whose file is fully cached
// plays from that file, any other url plays straight from the network. Each cache file sits in
// the cache directory under the MD5 of its url, a partial one with ".download" added.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.DiskUsage;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class HttpProxyCacheServer {

    public final File cacheRoot;
    public final DiskUsage diskUsage;

    public HttpProxyCacheServer(File cacheRoot, DiskUsage diskUsage) {
        this.cacheRoot = cacheRoot;
        this.diskUsage = diskUsage;
    }

    /** The url to play: the cached file when complete, else the url itself. */
    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            if (diskUsage != null) {
                try {
                    diskUsage.touch(file);
                } catch (Exception ignored) {
                }
            }
            return Uri.fromFile(file).toString();
        }
        return url;
    }

    /** Whether the url's file is fully cached. */
    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    /** Deletes the url's cached and partial file. */
    public void deleteCacheFile(String url) {
        File file = getCacheFile(url);
        file.delete();
        new File(file.getPath() + ".download").delete();
    }

    /** The cache file of the url. */
    public File getCacheFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = String.valueOf(url.hashCode());
        }
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path != null ? path.lastIndexOf('.') : -1;
        if (dot > 0 && path.length() - dot <= 5) {
            name += path.substring(dot);
        }
        return new File(cacheRoot, name);
    }

    public static final class Builder {
        public File cacheRoot;
        public long maxCacheSize = 512L * 1024 * 1024;
        public DiskUsage diskUsage;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        /** Cache size limit in bytes. */
        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder diskUsage(DiskUsage diskUsage) {
            this.diskUsage = diskUsage;
            return this;
        }

        /** Cache directory. */
        public Builder cacheDirectory(File cacheRoot) {
            this.cacheRoot = cacheRoot;
            return this;
        }

        public HttpProxyCacheServer build() {
            cacheRoot.mkdirs();
            return new HttpProxyCacheServer(cacheRoot, diskUsage);
        }
    }
}

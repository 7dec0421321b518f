/*
 * Holds the three settings HttpProxyCacheManager reads when it builds its proxy cache server: a
 * maximum cache size in bytes, a cache directory path and an optional DiskUsage policy. Values are
 * set on the nested Builder, and build() passes the builder to the constructor, which copies each
 * field.
 */
package com.talreren.lib.media.player.http_proxy_cache;

import com.danikula.videocache.file.DiskUsage;

public class HttpProxyCacheConfig {

    public long maxCacheSize;
    public String cacheDirectory;
    public DiskUsage diskUsage;

    public HttpProxyCacheConfig(Builder builder) {
        maxCacheSize = builder.maxCacheSize;
        cacheDirectory = builder.cacheDirectory;
        diskUsage = builder.diskUsage;
    }

    public long getMaxCacheSize(){
        return this.maxCacheSize;
    }

    public String getCacheDirectory(){
        return this.cacheDirectory;
    }

    public DiskUsage getDiskUsage(){
        return this.diskUsage;
    }

    /**
     * The Builder has no setter for diskUsage, so it stays null unless its public field is
     * assigned, and the manager then falls back to a TalrerenDiskUsage. An unset maxCacheSize
     * stays 0, which the manager treats as not set.
     */
    public static final class Builder {

        public long maxCacheSize;
        public String cacheDirectory;
        public DiskUsage diskUsage;

        public Builder setMaxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder setCacheDirectory(String cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
            return this;
        }

        public HttpProxyCacheConfig build() {
            return new HttpProxyCacheConfig(this);
        }
    }
}

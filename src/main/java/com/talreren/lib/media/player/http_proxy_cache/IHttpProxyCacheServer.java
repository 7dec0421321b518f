package com.talreren.lib.media.player.http_proxy_cache;

/**
 * The video cache as the players see it.
 */
public interface IHttpProxyCacheServer {
    boolean isCached(String url);

    void clearCacheFor(String url);
}

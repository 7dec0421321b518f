/*
 * Supplies Fresco's bitmap memory-cache limits, sized from the app's heap class. get() returns
 * getCacheParams(), which computes a byte limit on each call and uses it as the cap for both the
 * cache and its eviction queue. The entry counts are fixed at 256 and the per-entry cap at 32 MB.
 */
package com.dalvebex.android.common.fresco;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.talreren.log.LogUtils;

/**
 * 限制内存缓存大小,并提供接口查看当前设置的缓存大小
 */
public class LimitBitmapMemoryCacheSupplier implements Supplier {

  private final ActivityManager activityManager;

  @Override public Object get() {
    return getCacheParams();
  }

  public LimitBitmapMemoryCacheSupplier(ActivityManager activityManager) {
    this.activityManager = activityManager;
  }

  public MemoryCacheParams getCacheParams() {
    int maxCacheSize = computeMaxCacheSize();
    // Dividing by a float prints fractional megabytes, for example 64.0MB.
    LogUtils.debug("FrescoImageLoader", "maxCacheSize:" + (maxCacheSize / (1024 * 1024f)) + "MB");
    return new MemoryCacheParams(
        maxCacheSize,                 // Max total size of elements in the cache
        256,                          // Max entries in the cache
        maxCacheSize,                 // Max total size of elements in eviction queue
        256,                          // Max length of eviction queue
        32 * 1024 * 1024);            // Max cache entry size
  }

  private int computeMaxCacheSize() {
    final int MAX_SIZE = Integer.MAX_VALUE;
    final int MAX_SIZE_GINGERBREAD_DEVICES = 8 * 1024 * 1024;

    final int ONE_MEGABYTE = 1024 * 1024;
    int maxHeapSize = activityManager.getMemoryClass() * ONE_MEGABYTE;
    maxHeapSize = Math.min(maxHeapSize, MAX_SIZE);

    int maxCacheSize;
    // These are heap tiers. A memory class of 24 gives a 24 MB heap and a 4 MB cache, 48 gives 6
    // MB, and 256 gives a quarter of the heap, which is 64 MB.
    if (maxHeapSize < 32 * ONE_MEGABYTE) {
      maxCacheSize = 4 * ONE_MEGABYTE;
    } else if (maxHeapSize < 64 * ONE_MEGABYTE) {
      maxCacheSize = 6 * ONE_MEGABYTE;
    } else {
      // Below Honeycomb a large heap still gets only the fixed 8 MB cap.
      if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        maxCacheSize = MAX_SIZE_GINGERBREAD_DEVICES;
      } else {
        maxCacheSize = maxHeapSize / 4;
      }
    }
    return maxCacheSize;
  }
}

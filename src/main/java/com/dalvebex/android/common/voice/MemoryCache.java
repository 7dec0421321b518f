/*
 * Keeps a size-bounded map from id to file path, ordered by access so that the least recently read
 * entry is evicted first. Size is the string length of each stored path, and put adjusts the
 * running total before trimming.
 */
package com.dalvebex.android.common.voice;

import android.text.TextUtils;

import com.talreren.log.LogUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {

    /**
     * Access order (third argument true) means get moves an entry to the end of iteration;
     * containsKey does not.
     */
    public Map<String, String> cache = Collections.synchronizedMap(new LinkedHashMap<String, String>(10, 1.5f, true));

    public long currentSize = 0;

    public long maxSize = 1000000;

    public MemoryCache() {
        setMaxSize(Runtime.getRuntime().maxMemory() / 4);
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        LogUtils.info("MemoryCache", "MemoryCache will use up to " + this.maxSize / 1024.0 / 1024.0 + "MB");
    }

    public long sizeOf(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            return value.length();
        }
    }

    public String get(String id) {
        try {
            if (!cache.containsKey(id)) {
                return null;
            }
            return cache.get(id);
        } catch (NullPointerException ex) {
            return null;
        }
    }

    public void put(String id, String filePath) {
        try {
            if (cache.containsKey(id)) {
                // Replacing a key first subtracts the old value's length, so currentSize counts
                // only values still stored.
                currentSize -= sizeOf(cache.get(id));
            }
            cache.put(id, filePath);
            currentSize += sizeOf(filePath);

            trimToSize();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public final void trimToSize() {
        // Example: maxSize 10 and currentSize 8; putting a 5-char path gives 13, and removing an
        // eldest 4-char entry gives 9, which ends the loop.
        if (currentSize > maxSize) {
            Iterator<Map.Entry<String, String>> iter = cache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                currentSize -= sizeOf(entry.getValue());
                iter.remove();
                if (currentSize <= maxSize) {
                    break;
                }
            }
        }
    }

}

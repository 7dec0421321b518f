/*
 * Records named start and end times in a synchronized, insertion-ordered map shared by the startup
 * threads. recordStart keeps the first start per name and ignores repeats; recordEnd overwrites
 * the end of an existing entry and ignores unknown names, e.g. start 1000 ms and end 1250 ms give
 * 250 ms elapsed.
 */
package com.dalvebex.android.common.init;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public enum Ticker {
    INSTANCE;

    public final Map<String, Pair> taskMap = Collections.synchronizedMap(new LinkedHashMap<String, Pair>());

    Ticker() {
    }

    public static class Pair {
        public long startTime;
        public long endTime;

        public Pair(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    public void recordStart(String method) {
        if (!taskMap.containsKey(method)) {
            taskMap.put(method, new Pair(System.currentTimeMillis(), 0));
        }
    }

    public void recordEnd(String method) {
        long stop = System.currentTimeMillis();
        Pair pair = taskMap.get(method);
        if (pair != null) {
            pair.endTime = stop;
            String msg = "method:" + method + ",elapse time:" + (pair.endTime - pair.startTime);
        }
    }
}

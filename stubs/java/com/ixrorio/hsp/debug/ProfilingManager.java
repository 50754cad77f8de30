/*
 * Stand-in for the platform SDK's profiler: times named requests and logs the time taken.
 */
package com.ixrorio.hsp.debug;

import com.ixrorio.hsp.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProfilingManager {
    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

    private ProfilingManager() {
    }

    public static void startTimeMeasure(String name) {
        STARTS.put(name, System.nanoTime());
    }

    public static void endTimeMeasure(String name) {
        Long start = STARTS.remove(name);
        if (start != null) {
            Log.d("ProfilingManager", name + ": " + (System.nanoTime() - start) / 1000000 + " ms");
        }
    }
}

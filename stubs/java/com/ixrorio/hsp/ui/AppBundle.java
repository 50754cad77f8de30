/* Stand-in for the platform SDK's UI (not served): a process-wide key/value store. */
package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

public final class AppBundle {
    private static final Map<String, Object> VALUES = new HashMap<>();

    private AppBundle() {
    }

    /** Stores value under key; a null value removes it. */
    public static synchronized void setBundle(String key, Object value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    public static synchronized Object getBundle(String key) {
        return VALUES.get(key);
    }

    public static synchronized void removeBundle(String key) {
        VALUES.remove(key);
    }
}

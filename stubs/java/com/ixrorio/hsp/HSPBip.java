/*
 * Stand-in for the platform SDK's stability reporting (a platform server, not rebuilt): each
 * report is logged and kept in memory.
 */
package com.ixrorio.hsp;

import java.util.ArrayList;
import java.util.List;

public final class HSPBip {
    private static final List<String[]> REPORTS = new ArrayList<>();

    private HSPBip() {
    }

    public static void reportStabilityIndex(String level, String name, String code, String message) {
        android.util.Log.i("HSPBip", level + " " + name + " " + code + " " + message);
        synchronized (REPORTS) {
            REPORTS.add(new String[] {level, name, code, message});
        }
    }

    /** The reports so far (level, name, code, message), oldest first. */
    public static List<String[]> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }
}

/*
 * Stand-in for the platform SDK's stability reporting (a platform server, not rebuilt): each
 * report is logged.
 */
package com.ixrorio.hsp;

public final class HSPBip {
    private HSPBip() {
    }

    public static void reportStabilityIndex(String level, String name, String code, String message) {
        android.util.Log.i("HSPBip", level + " " + name + " " + code + " " + message);
    }
}

/*
 * Stand-in for the platform SDK's version: the version of this stand-in.
 */
package com.ixrorio.hsp.core;

public final class HSPVersion {
    private HSPVersion() {
    }

    public static String getHSPVersion() {
        return "1.0.0-standin";
    }
}

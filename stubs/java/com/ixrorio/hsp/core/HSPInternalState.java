/*
 * Stand-in for the platform SDK's internal state: the lock held by a login that waits for its
 * result (HSPSilosService hands the result over and releases it).
 */
package com.ixrorio.hsp.core;

public final class HSPInternalState {
    private static volatile boolean locked;

    private HSPInternalState() {
    }

    public static boolean isLock() {
        return locked;
    }

    public static void setLock(boolean lock) {
        locked = lock;
    }
}

/*
 * Stand-in for Google Play services' API client (sign-in service, not served): a connection that
 * GameHelper opens and the achievements the player unlocked through it.
 */
package com.google.android.gms.common.api;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleApiClient {
    private boolean connected;
    private final Set<String> unlocked = new LinkedHashSet<>();

    public boolean isConnected() {
        return connected;
    }

    /**
     * Connects at once, unlike Play services, whose connect() returns before the connection
     * completes and reports it through callbacks.
     */
    public void connect() {
        connected = true;
    }

    public Set<String> getUnlockedAchievements() {
        return unlocked;
    }
}

/*
 * Stand-in for Google Play Games (not served): the achievements API the game calls.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Achievements Achievements = new Achievements();

    private Games() {
    }

    public static final class Achievements {
        public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

        /** The intent of the achievements screen. */
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_VIEW_ACHIEVEMENTS);
        }

        /** Records the achievement on a signed-in client; throws on one that is not. */
        public void unlock(GoogleApiClient client, String achievementId) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            client.getUnlockedAchievements().add(achievementId);
        }
    }
}

// Stand-in for Play Games' Games entry point (a sign-in service, not rebuilt).
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Api<GamesOptions> API = new Api<>();
    public static final Scope SCOPE_GAMES = new Scope();
    public static final Players Players = new Players();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();

    /** Signs the player out and ends the connection. */
    public static void signOut(GoogleApiClient client) {
        // Takes effect at once and returns nothing, whereas Play Games' signOut returns a
        // PendingResult.
        GoogleApiClient.session(client.getContext()).edit().remove(GoogleApiClient.PLAYER).apply();
        client.disconnect();
    }

    public static final class GamesOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }
}

// Stand-in for Play Games' achievements (a game's server, not rebuilt): each player's unlocked
// achievements and their unlock times, in the app's SharedPreferences.
package com.google.android.gms.games.achievement;

import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Map;

public final class Achievements {
    public static final class UpdateAchievementResult extends Result {
        UpdateAchievementResult(Status status) {
            super(status);
        }
    }

    public static final class LoadAchievementsResult extends Result {
        private final AchievementBuffer achievements;

        LoadAchievementsResult(Status status, AchievementBuffer achievements) {
            super(status);
            this.achievements = achievements;
        }

        public AchievementBuffer getAchievements() {
            return achievements;
        }
    }

    private static SharedPreferences unlocked(GoogleApiClient client) {
        return client.prefs("games.achievements." + client.getPlayerId());
    }

    /** An achievement unlocked before keeps its first unlock time. */
    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String achievementId) {
        Status status = client.check(achievementId);
        if (status.isSuccess() && !unlocked(client).contains(achievementId)) {
            unlocked(client).edit().putLong(achievementId, System.currentTimeMillis()).apply();
        }
        return new PendingResult<>(new UpdateAchievementResult(status));
    }

    /**
     * forceReload is ignored, and only the player's unlocked achievements come back, whereas Play
     * Games lists every achievement of the game with its state.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        Status status = client.check(client.getPlayerId());
        ArrayList<Achievement> achievements = new ArrayList<>();
        if (status.isSuccess()) {
            for (Map.Entry<String, ?> entry : unlocked(client).getAll().entrySet()) {
                achievements.add(new Achievement(entry.getKey(), Achievement.STATE_UNLOCKED, (Long) entry.getValue()));
            }
        }
        return new PendingResult<>(new LoadAchievementsResult(status, new AchievementBuffer(achievements)));
    }
}

// Stand-in for Play Games' leaderboards (a game's server, not rebuilt): each leaderboard keeps every
// player's best score, higher being better, in the app's SharedPreferences.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Map;

public final class Leaderboards {
    /** Play Games' own leaderboard screen, which is not rebuilt. */
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final String EXTRA_TIME_SPAN = "timeSpan";

    public static final class SubmitScoreResult extends Result {
        SubmitScoreResult(Status status) {
            super(status);
        }
    }

    public static final class LoadPlayerScoreResult extends Result {
        private final LeaderboardScore score;

        LoadPlayerScoreResult(Status status, LeaderboardScore score) {
            super(status);
            this.score = score;
        }

        public LeaderboardScore getScore() {
            return score;
        }
    }

    public static final class LeaderboardMetadataResult extends Result {
        private final LeaderboardBuffer leaderboards;

        LeaderboardMetadataResult(Status status, LeaderboardBuffer leaderboards) {
            super(status);
            this.leaderboards = leaderboards;
        }

        public LeaderboardBuffer getLeaderboards() {
            return leaderboards;
        }
    }

    private static SharedPreferences scores(GoogleApiClient client, String leaderboardId) {
        return client.prefs("games.scores." + leaderboardId);
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        Status status = client.check(leaderboardId);
        if (status.isSuccess()) {
            SharedPreferences scores = scores(client, leaderboardId);
            String player = client.getPlayerId();
            // Higher always counts as better here, whereas Play Games follows the order set for
            // each leaderboard.
            if (score > scores.getLong(player, Long.MIN_VALUE)) {
                scores.edit().putLong(player, score).apply();
            }
        }
        return new PendingResult<>(new SubmitScoreResult(status));
    }

    /** Rank 1 is the best of all players' scores there, whatever the time span and collection. */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int timeSpan, int collection) {
        Status status = client.check(leaderboardId);
        LeaderboardScore score = null;
        if (status.isSuccess()) {
            Map<String, ?> all = scores(client, leaderboardId).getAll();
            Long mine = (Long) all.get(client.getPlayerId());
            if (mine != null) {
                long rank = 1;
                for (Object other : all.values()) {
                    if ((Long) other > mine) {
                        rank++;
                    }
                }
                score = new LeaderboardScore(rank, mine);
            }
        }
        return new PendingResult<>(new LoadPlayerScoreResult(status, score));
    }

    /** Only best scores are kept, so only the all-time public count, the players with a score, is known. */
    public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client, String leaderboardId, boolean forceReload) {
        Status status = client.check(leaderboardId);
        int players = status.isSuccess() ? scores(client, leaderboardId).getAll().size() : 0;
        ArrayList<Leaderboard> leaderboards = new ArrayList<>();
        // With no scores yet the buffer comes back empty, whereas Play Games still returns the
        // leaderboard's metadata.
        if (players > 0) {
            ArrayList<LeaderboardVariant> variants = new ArrayList<>();
            for (int span = LeaderboardVariant.TIME_SPAN_DAILY; span <= LeaderboardVariant.TIME_SPAN_ALL_TIME; span++) {
                for (int collection = LeaderboardVariant.COLLECTION_PUBLIC; collection <= LeaderboardVariant.COLLECTION_SOCIAL; collection++) {
                    boolean known = span == LeaderboardVariant.TIME_SPAN_ALL_TIME && collection == LeaderboardVariant.COLLECTION_PUBLIC;
                    variants.add(new LeaderboardVariant(span, collection, known ? players : -1));
                }
            }
            leaderboards.add(new Leaderboard(variants));
        }
        return new PendingResult<>(new LeaderboardMetadataResult(status, new LeaderboardBuffer(leaderboards)));
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId).putExtra(EXTRA_TIME_SPAN, timeSpan);
    }
}

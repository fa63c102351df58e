// Stand-in for Play Games' Leaderboard metadata (a sign-in service, not rebuilt).
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

public final class Leaderboard {
    private final ArrayList<LeaderboardVariant> variants;

    public Leaderboard(ArrayList<LeaderboardVariant> variants) {
        this.variants = variants;
    }

    public ArrayList<LeaderboardVariant> getVariants() {
        return variants;
    }
}

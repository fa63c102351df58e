// Stand-in for Play Games' Achievement (a sign-in service, not rebuilt), with the documented states.
package com.google.android.gms.games.achievement;

public final class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final String achievementId;
    private final int state;
    private final long lastUpdatedTimestamp;

    /**
     * Play Games' Achievement is an interface; here it is a plain value class.
     */
    public Achievement(String achievementId, int state, long lastUpdatedTimestamp) {
        this.achievementId = achievementId;
        this.state = state;
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getState() {
        return state;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }
}

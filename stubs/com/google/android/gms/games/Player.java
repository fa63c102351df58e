// Stand-in for Play Games' Player (a sign-in service, not rebuilt): the signed-in Google account,
// with no images.
package com.google.android.gms.games;

public final class Player {
    private final String accountName;

    public Player(String accountName) {
        this.accountName = accountName;
    }

    public String getDisplayName() {
        int at = accountName.indexOf('@');
        return at < 0 ? accountName : accountName.substring(0, at);
    }

    public String getPlayerId() {
        return accountName;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getHiResImageUrl() {
        return null;
    }

    public boolean hasIconImage() {
        return false;
    }

    public boolean hasHiResImage() {
        return false;
    }
}

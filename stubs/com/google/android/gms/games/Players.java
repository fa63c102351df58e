// Stand-in for Play Games' Players (a sign-in service, not rebuilt).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
    /** The signed-in player while connected, else null. */
    public Player getCurrentPlayer(GoogleApiClient client) {
        String id = client.getPlayerId();
        return id == null ? null : new Player(id);
    }
}

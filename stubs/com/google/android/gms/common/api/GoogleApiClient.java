// Stand-in for Play Games' GoogleApiClient (a sign-in service, not rebuilt): the player is the
// device's Google account once signed in; the signed-in player, like all the stand-in's state,
// lives in the app's SharedPreferences.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesStatusCodes;

public class GoogleApiClient {
    public static final String PLAYER = "player";

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        /**
         * The API and its options are ignored here, whereas the real builder registers them.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public static SharedPreferences session(Context context) {
        return context.getSharedPreferences("games", Context.MODE_PRIVATE);
    }

    /**
     * Answers at once, on the calling thread, through the callbacks; Play Games' connect() returns
     * first and reports the outcome later.
     */
    public void connect() {
        Account[] accounts = AccountManager.get(builder.context).getAccountsByType("com.google");
        Account account = accounts.length > 0 ? accounts[0] : null;
        if (account != null && account.name.equals(session(builder.context).getString(PLAYER, null))) {
            connected = true;
            builder.callbacks.onConnected(null);
        } else {
            builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, account));
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** connect() completes at once. */
    public boolean isConnecting() {
        return false;
    }

    public Context getContext() {
        return builder.context;
    }

    /** The signed-in player's id (the account name) while connected, else null. */
    public String getPlayerId() {
        return connected ? session(builder.context).getString(PLAYER, null) : null;
    }

    /** OK while connected and given an id that is neither null nor empty. */
    public Status check(String id) {
        if (!connected) {
            return new Status(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, "not connected");
        }
        if (id == null || id.isEmpty()) {
            return new Status(GamesStatusCodes.STATUS_INTERNAL_ERROR, "no id");
        }
        return new Status(GamesStatusCodes.STATUS_OK, null);
    }

    public SharedPreferences prefs(String name) {
        return builder.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

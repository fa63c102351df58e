// Stand-in for Play Games' ConnectionResult (a sign-in service, not rebuilt): why connect() failed,
// with the device's Google account as the resolution when there is one.
package com.google.android.gms.common;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;
    /** The stand-in's consent screen, which the host answers. */
    public static final String ACTION_CONSENT = "com.google.android.gms.games.CONSENT";
    public static final String EXTRA_ACCOUNT = "account";

    private final int errorCode;
    private final Account account;

    public ConnectionResult(int errorCode, Account account) {
        this.errorCode = errorCode;
        this.account = account;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return account != null;
    }

    /** Signs the account in and starts the consent screen for result. */
    public void startResolutionForResult(Activity activity, int requestCode) {
        GoogleApiClient.session(activity).edit().putString(GoogleApiClient.PLAYER, account.name).apply();
        activity.startActivityForResult(new Intent(ACTION_CONSENT).putExtra(EXTRA_ACCOUNT, account.name), requestCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", resolution=" + hasResolution() + "}";
    }
}

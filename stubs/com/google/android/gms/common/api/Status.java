// Stand-in for Play Games' Status (a sign-in service, not rebuilt): a call's status code.
package com.google.android.gms.common.api;

import com.google.android.gms.games.GamesStatusCodes;

public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode == GamesStatusCodes.STATUS_OK;
    }
}

// Stand-in for Play Games' Result (a sign-in service, not rebuilt): what a call answers.
package com.google.android.gms.common.api;

public class Result {
    private final Status status;

    public Result(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}

// Stand-in for Play Games' PendingResult (a sign-in service, not rebuilt): the result is ready at
// once and reaches the callback as soon as it is set.
package com.google.android.gms.common.api;

public final class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}

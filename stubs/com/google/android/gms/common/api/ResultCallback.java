// Stand-in for Play Games' ResultCallback (a sign-in service, not rebuilt).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}

// Stand-in for Play Games' Api token (a sign-in service, not rebuilt).
package com.google.android.gms.common.api;

public final class Api<O> {
}

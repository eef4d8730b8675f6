// Stand-in for Google Play services' ResultCallback (not served on Maven Central):
// receives the Result of a PendingResult once it is known.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}

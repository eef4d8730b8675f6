// Stand-in for Google Play services' PendingResult (not served on Maven Central):
// the Result of an API call, handed to a ResultCallback when it is known.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}

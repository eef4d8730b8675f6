// Stand-in for Google Play services' ConnectionResult (not served on Maven Central):
// the code and message of a failed connection, readable through toString().
package com.google.android.gms.common;

public class ConnectionResult {

    private final int errorCode;
    private final String message;

    public ConnectionResult(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", message=" + message + "}";
    }
}

// Stand-in for Google Play services' Status (not served on Maven Central):
// the outcome code and message of an API call; toString() reads as text.
package com.google.android.gms.common.api;

public final class Status {

    private final int statusCode;
    private final String statusMessage;

    /** statusCode 0 means success; any other value is a failure. */
    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode
                + ", success=" + (statusCode == 0)
                + ", message=" + statusMessage + "}";
    }
}

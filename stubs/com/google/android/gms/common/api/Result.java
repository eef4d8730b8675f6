// Stand-in for Google Play services' Result (not served on Maven Central):
// anything an API call hands back, carrying the Status of that call.
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}

// Stand-in for Google Play services' Api (not served on Maven Central):
// names one service API that a GoogleApiClient can be asked to use.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Api{" + name + "}";
    }
}

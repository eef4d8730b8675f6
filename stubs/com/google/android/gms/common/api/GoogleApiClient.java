// Stand-in for Google Play services' GoogleApiClient (not served on Maven Central):
// holds the context, the requested APIs and the auto-manage activity/listener it was
// built with. There are no Play services here, so it never connects to anything.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Api> apis;
    private final FragmentActivity managingActivity;
    private final OnConnectionFailedListener failedListener;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = Collections.unmodifiableList(new ArrayList<Api>(builder.apis));
        this.managingActivity = builder.managingActivity;
        this.failedListener = builder.failedListener;
    }

    @Override
    public String toString() {
        return "GoogleApiClient{apis=" + apis + ", autoManaged=" + (managingActivity != null)
                + ", connected=false}";
    }

    public static final class Builder {

        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();
        private FragmentActivity managingActivity;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            if (context == null) {
                throw new NullPointerException("context");
            }
            this.context = context;
        }

        public Builder addApi(Api api) {
            if (api == null) {
                throw new NullPointerException("api");
            }
            apis.add(api);
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            if (activity == null) {
                throw new NullPointerException("activity");
            }
            this.managingActivity = activity;
            this.failedListener = listener;
            return this;
        }

        /**
         * Unlike Play services, whose build() rejects a builder that has no API added, this stub
         * builds a client from an empty API list too.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}

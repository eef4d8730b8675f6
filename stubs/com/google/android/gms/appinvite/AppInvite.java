// Stand-in for Google Play services' AppInvite (not served on Maven Central): the App Invites
// API handle and getInvitation. No Play services run here, so no invitation is ever pending:
// the callback always gets a result whose Status says so (not successful). No network.
package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class AppInvite {

    public static final com.google.android.gms.common.api.Api API =
            new com.google.android.gms.common.api.Api("AppInvite.API");

    private AppInvite() {
    }

    public static final class AppInviteApi {

        private static final int NO_INVITATION = 1;

        private AppInviteApi() {
        }

        public static PendingResult<AppInviteInvitationResult> getInvitation(
                GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
            if (client == null) {
                throw new NullPointerException("client");
            }
            // activity and autoLaunchDeepLink are ignored, where Play services could launch a
            // pending deep link.
            final Status status = new Status(NO_INVITATION, "No pending invitation");
            final AppInviteInvitationResult result = new AppInviteInvitationResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            };
            // Nothing to look up: the result is known now and goes to each callback set.
            return new PendingResult<AppInviteInvitationResult>() {
                @Override
                public void setResultCallback(ResultCallback<? super AppInviteInvitationResult> callback) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            };
        }
    }
}

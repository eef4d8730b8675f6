// Stand-in for Google Play services' AppInviteInvitationResult (not served on Maven Central):
// the answer to AppInvite.AppInviteApi.getInvitation, carrying its Status.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Result;

public interface AppInviteInvitationResult extends Result {
}

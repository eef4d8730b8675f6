// Stand-in for Google Play services' AppInviteInvitation (not served on Maven Central):
// IntentBuilder puts the invitation's title, message and call-to-action text as extras
// on an intent with the app-invite action.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteInvitation {

    private static final String ACTION_APP_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    private static final String EXTRA_TITLE = "com.google.android.gms.appinvite.TITLE";
    private static final String EXTRA_MESSAGE = "com.google.android.gms.appinvite.MESSAGE";
    private static final String EXTRA_CALL_TO_ACTION_TEXT = "com.google.android.gms.appinvite.CALL_TO_ACTION_TEXT";

    private AppInviteInvitation() {
    }

    public static final class IntentBuilder {

        private final String title;
        private String message;
        private String callToActionText;

        public IntentBuilder(String title) {
            if (title == null || title.length() == 0) {
                throw new IllegalArgumentException("title must not be empty");
            }
            this.title = title;
        }

        /**
         * Unlike the library's builder, which rejects a message longer than its maximum length
         * with IllegalArgumentException, this stub stores any message unchecked.
         */
        public IntentBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public IntentBuilder setCallToActionText(String callToActionText) {
            this.callToActionText = callToActionText;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(ACTION_APP_INVITE);
            intent.putExtra(EXTRA_TITLE, title);
            if (message != null) {
                intent.putExtra(EXTRA_MESSAGE, message);
            }
            if (callToActionText != null) {
                intent.putExtra(EXTRA_CALL_TO_ACTION_TEXT, callToActionText);
            }
            return intent;
        }
    }
}

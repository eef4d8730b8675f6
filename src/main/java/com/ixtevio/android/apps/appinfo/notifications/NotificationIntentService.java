/*
 * Handles queued intents on a worker thread. When the intent's notificationId extra is 1, it
 * builds the new-version notification and posts it under that id. Any other id, including the -1
 * default for a missing extra, does nothing.
 */
package com.ixtevio.android.apps.appinfo.notifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.util.NotificationUtils;

public class NotificationIntentService extends IntentService {

    public NotificationIntentService() {
        // The name labels the worker thread that IntentService creates.
        super("notification");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int notificationId = intent.getIntExtra("notificationId", -1);
        switch (notificationId) {
            case 1:
                Notification notification = NotificationUtils.buildNotification(
                        getApplicationContext(),
                        R.mipmap.ic_launcher,
                        getString(R.string.notification_title_new_version),
                        true,
                        getString(R.string.notification_desc_new_version,
                                getString(R.string.app_name)));

                NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Posting under the same id replaces a notification already shown instead of
                // adding another.
                notificationManager.notify(notificationId, notification);
                break;
        }

    }
}

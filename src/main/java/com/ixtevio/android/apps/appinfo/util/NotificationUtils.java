/*
 * Builds notifications that open this app's Play Store page when tapped, with IndexActivity's
 * parent activities placed on the back stack.
 */
package com.ixtevio.android.apps.appinfo.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.ixtevio.android.apps.appinfo.ui.IndexActivity;

public class NotificationUtils {

    public static Notification buildNotification(Context context, int icon, String title,
            boolean autoCancel, String contentText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setAutoCancel(autoCancel)
                    .setContentText(contentText);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the declared parent chain of IndexActivity, so Back from the opened page goes
        // through it.
        stackBuilder.addParentStack(IndexActivity.class);

        Intent playIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));

        stackBuilder.addNextIntent(playIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT means each call reuses one PendingIntent and
        // replaces its extras, instead of creating one per notification.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        return toNotification(builder);
    }

    /**
     * Builder.build only exists from Jelly Bean, so older releases use the deprecated
     * getNotification.
     */
    public static Notification toNotification(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return builder.getNotification();
        } else {
            return builder.build();
        }
    }
}

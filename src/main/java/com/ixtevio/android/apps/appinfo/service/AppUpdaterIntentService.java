/*
 * Checks in the background whether the Play Store lists a newer version of this app and, if so,
 * posts a notification linking to its store page. onHandleIntent downloads the store details page
 * for the app's own package name, extractStoreVersion pulls a version string out of the HTML, and
 * compareVersions compares it with the installed versionName. showUpdateNotification runs only
 * when the store version is higher, and any failure along the way is logged and ends the check
 * with no notification.
 */
package com.ixtevio.android.apps.appinfo.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.util.ExceptionUtil;
import com.ixtevio.android.apps.appinfo.util.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUpdaterIntentService extends IntentService {
    private static final String TAG = "AppUpdaterIntentService";

    public AppUpdaterIntentService() {
        super("AppUpdaterIntentService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the IntentService worker thread, so the blocking HTTP request below does not hold up
     * the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        StringBuilder urlSb = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            URL url = new URL("https://play.google.com/store/apps/details?id="
                    + getPackageName());
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();

            InputStream in = conn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(in));
            String str;
            while ((str = rd.readLine()) != null) {
                // Lines are joined without separators, so the whole page becomes one string and
                // the version pattern can match across what were line breaks.
                urlSb.append(str);
            }

            String playVersion = extractStoreVersion(urlSb.toString());
            // An empty result means the version marker was not found on the page, so the check
            // stops before any comparison.
            if (playVersion.isEmpty())
                return;
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String appVersion = packInfo.versionName;
            if (compareVersions(playVersion, appVersion) > 0) {
                showUpdateNotification();
            }
        } catch (Exception e) {
            // Network errors, a package lookup failure, or a version component that
            // Integer.parseInt cannot read all end here and are only logged.
            Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
        } finally {
            // closes the stream and the socket
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Compares two dotted version strings.
     * @param playVersion
     * @param appVersion
     * @return 1 if playVersion is greater, -1 if appVersion is greater, 0 if equal
     */
    private int compareVersions(String playVersion, String appVersion) {
        // Each string is split on dots and every component is parsed as an int, and components
        // missing from the shorter one count as 0. Example: 1.10 against 1.9.5 returns 1 at the
        // second component because 10 > 9, while 2.0 against 2 returns 0.
        String[] version1Components = playVersion.split("\\.");
        int[] version1Nums = new int[version1Components.length];
        for (int i = 0; i < version1Components.length; ++i) {
            version1Nums[i] = Integer.parseInt(version1Components[i]);
        }

        String[] version2Components = appVersion.split("\\.");
        int[] version2Nums = new int[version2Components.length];
        for (int i = 0; i < version2Components.length; ++i) {
            version2Nums[i] = Integer.parseInt(version2Components[i]);
        }

        int maxDepth = Math.max(version1Components.length, version2Components.length);
        for (int i = 0; i < maxDepth; ++i) {
            int v1 = i < version1Nums.length ? version1Nums[i] : 0;
            int v2 = i < version2Nums.length ? version2Nums[i] : 0;

            if (v1 < v2) {
                return -1;
            } else if (v1 > v2) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Works in two passes: the first finds the softwareVersion div plus the digits, spaces and
     * dots after it, and the second keeps the first run of digits and dots from that match. For
     * that div followed by " 1.2.3 " the result is 1.2.3; if the div is absent, both passes fail
     * and the empty string is returned.
     */
    private String extractStoreVersion(String str) {
        String versionInfo = "";
        Pattern p = Pattern.compile("<div class=\"content\" itemprop=\"softwareVersion\">[\\d\\s\\.]*[</div>]*");
        Matcher m = p.matcher(str);
        if (m.find()) {
            versionInfo = m.group();
        }

        p = Pattern.compile("(\\d|\\.)+");
        m = p.matcher(versionInfo);
        if (m.find()) {
           versionInfo = m.group();
        }

        return versionInfo;

    }

    /**
     * Create the notification.
     */
    private void showUpdateNotification() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                    .setColor(getResources().getColor(R.color.primary))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentTitle(getString(R.string.notification_title_new_version))
                    .setAutoCancel(true)
                    .setContentText(getString(R.string.notification_desc_new_version, getString(R.string.app_name)));
        // Tapping the notification opens the same store details URL that was checked;
        // FLAG_UPDATE_CURRENT reuses the pending intent for request code 0 and updates it with
        // this intent's extras.
        Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                + getPackageName()));
        PendingIntent pending = PendingIntent.getActivities(this, 0, new Intent[]{resultIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pending);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id allows you to update the notification later on.
        mNotificationManager.notify(1, mBuilder.build());
    }

}

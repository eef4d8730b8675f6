/*
 * Static helpers shared by the Robolectric tests, all working through the application's shadow
 * package manager or the main looper. Tests install fake packages, register activities that
 * resolve given intents, drain work posted to the main thread, and tap BottomSheet items by menu
 * id.
 */
package com.ixtevio.android.apps.appinfo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Installs fake packages through Robolectric's package manager. */
public final class TestApps {
    private TestApps() {
    }

    public static PackageInfo install(String packageName, String label, boolean system, long installTime) {
        // Every fake package gets version 1.0, code 1, and the same time for first install and
        // last update; only the system flag and the label differ.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.versionCode = 1;
        info.firstInstallTime = installTime;
        info.lastUpdateTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /** Lets background tasks finish and runs what they posted to the main thread. */
    public static void settle() {
        // Twenty rounds of idling plus a 25 ms sleep give background threads about half a second
        // of real time, and each round runs whatever they posted to the main thread so far.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it; the loop keeps going
                // either way.
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the item of the latest BottomSheet as a tap on its grid would. */
    public static void clickSheetItem(int itemId) {
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        // Every item with a matching id is clicked, so duplicate ids are each clicked; if none
        // matches, nothing happens.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MenuItem) grid.getItemAtPosition(i)).getItemId() == itemId) {
                // Passes no view and uses the position as the row id, as the grid's listener
                // receives them.
                grid.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a fake activity of the package handle the intent. */
    public static void handle(Intent intent, String packageName) {
        // Resolution is tied to this exact intent, and the fake activity is named after the
        // package with .Main appended.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}

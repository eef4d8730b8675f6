/*
 * Reacts to system package broadcasts. When an app is installed it stores that package through
 * PackageRepository, and when an app is fully removed it moves the package's record to the
 * uninstalled set. In both cases it raises the pref_package_changed flag in preferences, so code
 * that reads the flag knows the app list needs refreshing.
 */
package com.ixtevio.android.apps.appinfo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.database.PackageRepository;
import com.ixtevio.android.apps.appinfo.util.Logger;
import com.ixtevio.android.apps.appinfo.util.PreferenceUtil;

public class PackageChangeBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = PackageChangeBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null)
            return;

        final String action = intent.getAction();
        final Uri data = intent.getData();

        // Package broadcasts carry the package as a data URI; without it there is no name to act
        // on, so the broadcast is ignored.
        if (data == null) return;

        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            Logger.info(TAG, "Action : " + action);
            // For a URI such as package:com.example.app the scheme-specific part is
            // com.example.app, the bare package name.
            String pname = data.getSchemeSpecificPart();
            Logger.info(TAG, "The Added Package Name : " + pname);
            PackageRepository.savePackageByName(context, pname);

            // set the preference for updating the list
            PreferenceUtil.putBoolean(context, R.string.pref_package_changed, true);
        }

        if (action.equals(Intent.ACTION_PACKAGE_FULLY_REMOVED)) {
            Logger.info(TAG, "Action : " + action);
            String pname = data.getSchemeSpecificPart();
            Logger.info(TAG, "The Fully Removed Package Name : " + pname);
            PackageRepository.moveToUninstalled(context, pname);

            // set the preference for updating the list
            PreferenceUtil.putBoolean(context, R.string.pref_package_changed, true);
        }
    }
}

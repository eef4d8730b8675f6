// Stand-in for the custom-tab helper (Chromium sample's CustomTabActivityHelper; not served on
// Maven Central): opens the page in a custom tab when some activity handles the tab's intent,
// else hands it to the fallback.
package org.chromium.customtabsclient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

public final class CustomTabActivityHelper {

    private CustomTabActivityHelper() {
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, WebViewFallback fallback) {
        Intent probe = new Intent(customTabsIntent.intent);
        probe.setData(uri);
        // Unlike the sample, any handler counts, not only Custom Tabs browsers.
        boolean handled = !activity.getPackageManager().queryIntentActivities(probe, 0).isEmpty();
        if (handled) {
            customTabsIntent.launchUrl(activity, uri);
        } else if (fallback != null) {
            fallback.openUri(activity, uri);
        }
    }
}

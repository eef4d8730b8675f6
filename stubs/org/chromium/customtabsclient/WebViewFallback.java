// Stand-in for the custom-tab helper's fallback (the Chromium sample's web view fallback; not
// served on Maven Central): opens the url in the app's own WebViewActivity.
package org.chromium.customtabsclient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixtevio.android.apps.appinfo.ui.WebViewActivity;

public class WebViewFallback {

    /** Starts WebViewActivity with the extras "url" and "title" (the host, else the whole url). */
    public void openUri(Activity activity, Uri uri) {
        String url = uri.toString();
        String host = uri.getHost();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", host != null && host.length() > 0 ? host : url);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}

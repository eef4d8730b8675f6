/*
 * Builds chooser intents for sending feedback mail and for recommending an app as plain text. Both
 * methods check their inputs and throw CacheException when they are rejected. They fill the
 * subject and body from string resources through Phrase templates and wrap the result in a chooser
 * with a localized title. The feedback body with device details is formatted once and kept in a
 * static field that all later calls share.
 */
package com.ixtevio.android.apps.appinfo.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.cache.CacheException;
import com.ixtevio.android.apps.appinfo.util.DeviceInfo;
import com.ixtevio.android.apps.appinfo.util.StringUtil;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;
import com.squareup.phrase.Phrase;

import java.util.Locale;

public class ShareIntents {
    /**
     * Null until the first feedback intent is built; once set it is never rebuilt, so its device
     * and locale values reflect that first call.
     */
    static String cachedEmailBody;

    public static Intent createFeedbackIntent(Context context, String appName, String version)
            throws CacheException {
        // Rejects a null context, or a name or version that StringUtil.isAnyEmpty reports empty,
        // before any resource is read.
        if(context == null || StringUtil.isAnyEmpty(appName, version)) {
            throw new CacheException("Context is null or appname/version is empty");
        }

        // A mailto URI with ACTION_SENDTO limits the choice to mail apps; with name App and
        // version 1.2 the subject reads "[App Version : 1.2] " followed by the title resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" +
                context.getString(R.string.feedback_email_address)));
        intent.putExtra(Intent.EXTRA_SUBJECT,  "[" + appName + " Version : " + version + "] " + context.getString(R.string.feedback_email_title));
        if (cachedEmailBody == null) {
            cachedEmailBody = Phrase.from(context, R.string.feedback_email_body)
                    .put("version", Build.VERSION.SDK_INT)
                    .put("brand", DeviceInfo.getBrand())
                    .put("manufacturer", DeviceInfo.getManufacturer())
                    .put("model", DeviceInfo.getModel())
                    .put("operator", DeviceInfo.getNetworkOperatorName(context))
                    .put("locale", Locale.getDefault().toString())
                    .put("tablet", context.getResources().getBoolean(R.bool.isTablet) ? "Yes" : "No")
                    .format()
                    .toString();
        }

        intent.putExtra(Intent.EXTRA_TEXT, cachedEmailBody);
        return Intent.createChooser(intent, context.getString(R.string.send_email_title));
    }

    public static Intent createShareIntent(Context context, PackageVO pkg) throws CacheException {
        // Passes the package's app name and package name as the two text parts.
        return createShareIntent(context, pkg.appname, pkg.pname);
    }

    public static Intent createShareIntent(Context context, String appName, String pkg) throws CacheException {
        if(context == null) {
            throw new CacheException("Context is null or version is empty");
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " " + context.getString(R.string.recommend_text_title));
        intent.setType("text/plain");
        // The recommendation body comes from a template filled with the app and package names, and
        // unlike the feedback body it is rebuilt on every call.
        intent.putExtra(Intent.EXTRA_TEXT, Phrase.from(context, R.string.recommend_text_body)
                .put("app_name", appName)
                .put("package_name", pkg)
                .format().toString());
        return Intent.createChooser(intent, context.getString(R.string.share_to_title));
    }
}

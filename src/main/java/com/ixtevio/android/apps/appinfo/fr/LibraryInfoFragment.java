/*
 * A preference screen about libraries: it loads its entries from an XML resource and gives each of
 * four entries a click handler that opens that library's page. Each handler chooses a path by API
 * level, either an in-app WebViewActivity given a URL and title, or a custom tab styled with the
 * app's primary color, a back-arrow close icon and slide animations. An entry missing from the
 * resource is skipped, because findPreference returns null for it.
 */
package com.ixtevio.android.apps.appinfo.fr;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.support.customtabs.CustomTabsIntent;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.ui.WebViewActivity;

import org.chromium.customtabsclient.CustomTabActivityHelper;
import org.chromium.customtabsclient.WebViewFallback;

/**
 *
 * LibraryInfoFragment is preference for my library preference
 */
public class LibraryInfoFragment extends BasePreferenceFragment {
    private static final String TAG = "LibraryInfoFragment";

    /**
     * The arguments are set to an empty bundle, so getArguments does not return null for this
     * fragment.
     */
    public static Fragment newInstance() {
        Fragment frag = new LibraryInfoFragment();

        Bundle args = new Bundle();

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated before bindInfoPreferences runs, because findPreference
        // only finds entries that have already been added.
        super.addPreferencesFromResource(R.xml.library);

        setHasOptionsMenu(true);

        bindInfoPreferences();
    }

    /**
     * Opens the library pages: a web view below Jelly Bean,
     * otherwise custom tabs with a web view fallback.
     */
    private void bindInfoPreferences() {
        // butterknife
        Preference butterKnife = findPreference(getString(R.string.key_butterknife_info));
        // When the entry is absent, no listener is attached and the remaining bindings still run.
        if (butterKnife != null) {
            butterKnife.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Below API 16 the WebViewActivity path is taken and it also gets a title
                    // string; the custom tab path shows the page's own title instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        openWebView(getString(R.string.key_butterknife_info_url)
                                , getString(R.string.key_butterknife_info_title));
                    } else {
                        openCustomTab(getString(R.string.key_butterknife_info_url));
                    }
                    // Returning true marks the click as handled, so the preference's default click
                    // behaviour does not run.
                    return true;
                }
            });
        }

        // leakcanary
        Preference canary = findPreference(getString(R.string.key_leakcanary_info));
        if (canary != null) {
            canary.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        openWebView(getString(R.string.key_leakcanary_info_url)
                                , getString(R.string.key_leakcanary_info_title));
                    } else {
                        openCustomTab(getString(R.string.key_leakcanary_info_url));
                    }
                    return true;
                }
            });
        }

        // apk-parser
        Preference apkParser = findPreference(getString(R.string.key_apk_parser_info));
        if (apkParser != null) {
            apkParser.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        openWebView(getString(R.string.key_apk_parser_info_url)
                                , getString(R.string.key_apk_parser_info_title));
                    } else {
                        openCustomTab(getString(R.string.key_apk_parser_info_url));
                    }
                    return true;
                }
            });
        }

        // bottom sheet
        Preference bottomSheet = findPreference(getString(R.string.key_bottom_sheet_info));
        if (bottomSheet != null) {
            bottomSheet.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        openWebView(getString(R.string.key_bottom_sheet_info_url)
                                , getString(R.string.key_bottom_sheet_info_title));
                    } else {
                        openCustomTab(getString(R.string.key_bottom_sheet_info_url));
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Show the url in custom tabs with a back arrow icon and slide animations
     */
    private void openCustomTab(String url) {
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(getResources().getColor(R.color.primary));
        intentBuilder.setShowTitle(true);
        // The close icon is decoded into a Bitmap from a drawable resource, because the builder
        // takes a Bitmap.
        intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back_white));
        // The tab slides in from the right on entry, and exit uses the platform slide-in-left and
        // slide-out-right pair, which mirrors it on close.
        intentBuilder.setStartAnimations(getActivity(), R.anim.slide_in_right, R.anim.slide_out_left);
        intentBuilder.setExitAnimations(getActivity(), android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        // Uri.parse does not validate its input, so the URL strings in resources must hold
        // well-formed addresses; the WebViewFallback is passed along with the built intent.
        CustomTabActivityHelper.openCustomTab(getActivity(), intentBuilder.build()
                , Uri.parse(url), new WebViewFallback());
    }

    /**
     * Launching Web view
     */
    private void openWebView(String url, String title) {
        // The URL and title travel as intent extras under "url" and "title", and whatever reads
        // them on the receiving side must use the same keys.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}

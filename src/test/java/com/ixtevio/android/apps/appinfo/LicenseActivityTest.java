/*
 * Checks the license screen, where each entry's summary is its project URL. Clicking an entry
 * opens that URL in a custom tab when an https handler is registered, and otherwise in
 * WebViewActivity with the URL's host as the title.
 */
package com.ixtevio.android.apps.appinfo;

import static com.ixtevio.android.apps.appinfo.SettingsActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtevio.android.apps.appinfo.ui.LicenseActivity;
import com.ixtevio.android.apps.appinfo.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

    @Test
    public void entryOpensItsPageInACustomTab() {
        // Registering an https handler first is what routes the click to a custom tab; the other
        // test leaves this out and gets WebViewActivity instead.
        SettingsActivityTest.handle("https");
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        assertTrue(click(activity, R.string.key_butterknife_info));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://github.com/JakeWharton/butterknife", tab.getDataString());
        // The custom-tabs show-title extra must be present and set to true.
        assertTrue(tab.getBooleanExtra("android.support.customtabs.extra.SHOW_TITLE", false));
    }

    @Test
    public void everyEntryFallsBackToWebView() {
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        // keys and urls are parallel arrays read with the same index, so an entry added to one
        // needs its URL at the same position in the other.
        int[] keys = {R.string.key_butterknife_info, R.string.key_leakcanary_info,
                R.string.key_apk_parser_info, R.string.key_bottom_sheet_info};
        String[] urls = {"https://github.com/JakeWharton/butterknife", "https://github.com/square/leakcanary",
                "https://github.com/hsiafan/apk-parser", "https://github.com/soarcn/BottomSheet"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(urls[i], SettingsActivityTest.pref(activity, keys[i]).getSummary().toString());
            assertTrue(click(activity, keys[i]));
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("url"));
            // The title passed along is the URL's host, which is the same for every entry here.
            assertEquals("github.com", web.getStringExtra("title"));
        }
    }
}

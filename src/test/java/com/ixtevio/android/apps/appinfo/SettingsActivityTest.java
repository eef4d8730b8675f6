/*
 * Robolectric tests for the settings screen: each test starts SettingsActivity, or hosts
 * SettingsFragment in a plain Activity, looks up preferences by their string-resource keys, and
 * calls their click listeners directly. Each test then checks what the click produced: preference
 * summaries, intents the activity started (often wrapped in a chooser), dialogs, toasts or billing
 * state. The static helpers are shared, so handle() registrations go into Robolectric's package
 * manager for the running test.
 */
package com.ixtevio.android.apps.appinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.ixtevio.android.apps.appinfo.billing.BillingManager;
import com.ixtevio.android.apps.appinfo.cache.CacheException;
import com.ixtevio.android.apps.appinfo.fr.SettingsFragment;
import com.ixtevio.android.apps.appinfo.helper.ShareIntents;
import com.ixtevio.android.apps.appinfo.ui.LicenseActivity;
import com.ixtevio.android.apps.appinfo.ui.SettingsActivity;
import com.ixtevio.android.apps.appinfo.util.FileUtil;
import com.ixtevio.android.apps.appinfo.util.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Package name used to build the expected store links in share and rate intents.
     */
    static final String PKG = "com.ixtevio.android.apps.appinfo";

    static Preference pref(Activity activity, int key) {
        // Assumes the host put a PreferenceFragment in android.R.id.content; any other fragment
        // there fails the cast, and an unknown key makes findPreference return null.
        PreferenceFragment fr = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        return fr.findPreference(activity.getString(key));
    }

    /** Clicks the preference through the listener the fragment registered; returns what it answered. */
    static boolean click(Activity activity, int key) {
        Preference p = pref(activity, key);
        // Bypasses the view, so the listener's boolean is returned as is; a preference with no
        // click listener throws NullPointerException here.
        return p.getOnPreferenceClickListener().onPreferenceClick(p);
    }

    /** Lets a fake app handle ACTION_VIEW on the scheme. */
    static void handle(String scheme) {
        ComponentName c = new ComponentName("com.example.viewer", "com.example.viewer.View");
        // Only ACTION_VIEW on this one scheme resolves afterwards, so views on other schemes still
        // find no handler.
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addDataScheme(scheme);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(c);
        pm.addIntentFilterForActivity(c, f);
    }

    static SettingsActivity start() {
        // setup() takes the activity through create, start and resume, so the fragment and its
        // preferences exist when the test reads them.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the wrapped target intent, or null if the chooser carries no EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsVersionStorageAndApkFolder() {
        // ShadowStatFs uses 4096-byte blocks: 393216 blocks are 1.5 GB in total and 131200 free
        // blocks are 512.5 MB; likewise 2686976 blocks are 10.25 GB and 384 blocks are 1.5 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 393216, 131200, 131200);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2686976, 384, 384);
        // Stats and storage state are registered before start() because the summaries are checked
        // straight after setup.
        SettingsActivity activity = start();

        assertEquals("1.13.2", pref(activity, R.string.key_version_info).getSummary().toString());
        assertEquals("512.5 MB free of 1.5 GB", pref(activity, R.string.key_internal_storage_info).getSummary().toString());
        assertEquals("1.5 MB free of 10.25 GB", pref(activity, R.string.key_external_storage_info).getSummary().toString());
        // Checks the unit boundary: 1023 stays in bytes, while 1536 divided by 1024 gives 1.5 KB.
        assertEquals("1023 Bytes / 1.5 KB", SizeFormatter.formatSize(1023) + " / " + SizeFormatter.formatSize(1536));
        String apks = FileUtil.getApksDir(activity).toString();
        assertEquals(apks, pref(activity, R.string.key_path_save_apk_info).getSummary().toString());

        assertTrue(click(activity, R.string.key_path_save_apk_info));
        // Opening the APK folder goes through a chooser whose target has the folder path as data
        // and the type resource/folder.
        Intent folder = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(apks, folder.getData().getPath());
        assertEquals("resource/folder", folder.getType());
    }

    @Test
    public void feedbackOpensMailChooserWithDeviceDetails() throws Exception {
        SettingsActivity activity = start();
        assertTrue(click(activity, R.string.key_feedback_info));
        Intent mail = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals("[App Information Version : 1.13.2] Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The SDK level is the one Robolectric runs the test under, so this expectation changes
        // with the test SDK configuration.
        assertTrue(body, body.contains("Android SDK: 35\nBrand: " + Build.BRAND) && body.contains("Model: " + Build.MODEL));
        // A successful feedback click shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        try {
            // An empty third argument must make createFeedbackIntent throw CacheException; fail()
            // is reached only if it returns normally.
            ShareIntents.createFeedbackIntent(activity, "App Information", "");
            fail();
        } catch (CacheException expected) {
        }
    }

    @Test
    public void shareAppShowsInviteDialog() {
        SettingsActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(click(activity, R.string.key_share_app));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The email option starts the invite for a result with request code 10002 and dismisses
        // the dialog.
        dialog.findViewById(R.id.email_option_btn).performClick();
        ShadowActivity.IntentForResult invite = shadow.getNextStartedActivityForResult();
        assertEquals(10002, invite.requestCode);
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", invite.intent.getAction());
        assertEquals("Invite friends", invite.intent.getStringExtra("com.google.android.gms.appinvite.TITLE"));
        assertFalse(dialog.isShowing());

        // The same Dialog object is shown again on the second click, so the fragment reuses it
        // rather than building a new one.
        click(activity, R.string.key_share_app);
        assertTrue(dialog.isShowing());
        // The messenger option sends plain share text through a chooser and also dismisses the
        // dialog.
        dialog.findViewById(R.id.messenger_option_btn).performClick();
        assertShareText(shadow.getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    static void assertShareText(Intent chooser) {
        // Expects a chooser around an ACTION_SEND whose text is the store link for PKG.
        Intent share = chosen(chooser);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Try App Information: https://play.google.com/store/apps/details?id=" + PKG,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAppSendsShareTextWhereAppInviteFails() {
        // Play services' set-up needs an AppCompatActivity: a plain host makes it throw.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its preferences exist before the
        // click.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commitNow();
        assertTrue(click(host, R.string.key_share_app));
        assertShareText(shadowOf(host).getNextStartedActivity());
        // In this fallback path no dialog is ever shown; the share text is sent directly.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateOpensMarketOnlyWhenAStoreHandlesIt() {
        SettingsActivity activity = start();
        // With nothing to handle the market scheme, the click answers false and starts no
        // activity.
        assertFalse(click(activity, R.string.key_rate_app_info));
        assertNull(shadowOf(activity).getNextStartedActivity());

        handle("market");
        assertTrue(click(activity, R.string.key_rate_app_info));
        assertEquals("market://details?id=" + PKG, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void donateNeedsBillingAndStaysUnpaid() {
        SettingsActivity activity = start();
        BillingManager billing = activity.getBillingManager();
        // Billing starts out unsupported, so the click shows a toast and requests no SKU.
        assertTrue(click(activity, R.string.key_donate_developer));
        assertEquals("In-app purchase is not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(billing.getRequestedSkus().isEmpty());

        billing.setSupported(true);
        click(activity, R.string.key_donate_developer);
        assertEquals(Collections.singletonList("donation"), billing.getRequestedSkus());
        assertFalse(billing.isPurchased("donation"));
        // The toast count stays at 1: once billing is supported, the click requests the donation
        // SKU without showing another toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void licencesAndDeveloperPageOpen() {
        SettingsActivity activity = start();
        assertTrue(click(activity, R.string.key_open_source_license_info));
        assertEquals(LicenseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The developer page is opened as a plain ACTION_VIEW on its https address.
        assertTrue(click(activity, R.string.key_developer_info));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://github.com/example-dev", page.getDataString());
    }
}

package com.ixtevio.android.apps.appinfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixtevio.android.apps.appinfo.adapter.AppListItem;
import com.ixtevio.android.apps.appinfo.adapter.InstalledAppItem;
import com.ixtevio.android.apps.appinfo.customview.AppDetailDialogFragment;
import com.ixtevio.android.apps.appinfo.task.AppSizeTask;
import com.ixtevio.android.apps.appinfo.ui.IndexActivity;
import com.ixtevio.android.apps.appinfo.ui.WebViewActivity;
import com.ixtevio.android.apps.appinfo.util.Analytics;
import com.ixtevio.android.apps.appinfo.util.PackageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The list's sheet, the grid's context menu (each test runs both) and the web view. */
@RunWith(RobolectricTestRunner.class)
public class AppActionsTest {
    private static final String SELF = "com.ixtevio.android.apps.appinfo", APPLE = "com.example.apple";
    private static final boolean[] MODES = {false, true};
    private IndexActivity activity;
    private boolean grid;
    private AbsListView menu;

    private static ShadowPackageManager pm() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    private void start(boolean grid) {
        this.grid = grid;
        RuntimeEnvironment.getApplication().getSharedPreferences(SELF, 0).edit().putBoolean("pref_show_system_apps", true)
                .putString("pref_view_mode", grid ? "GRID" : "LIST").commit();
        activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TestApps.settle();
    }

    private View cell(String pkg) {
        AbsListView apps = (AbsListView) activity.findViewById(grid ? R.id.gridview : android.R.id.list);
        for (int i = 0; ; i++) {
            Object item = apps.getAdapter().getItem(i);
            if (pkg.equals(grid ? ((AppListItem) item).packageVO.pname : ((InstalledAppItem) item).getPackageVO().pname)) {
                return apps.getChildAt(i);
            }
        }
    }

    private void tap(String pkg) {
        View cell = cell(pkg);
        if (grid) {
            AbsListView apps = (AbsListView) cell.getParent();
            apps.performItemClick(cell, apps.getPositionForView(cell), 0);
        } else {
            cell.findViewById(R.id.description_layout).performClick();
        }
    }

    /** Opens the sheet (list) or the context menu (grid) of the app as the user does; the ids shown. */
    private List<Integer> shown(String pkg) {
        View cell = cell(pkg);
        if (grid) {
            assertTrue(cell.performLongClick());
            menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        } else {
            cell.findViewById(R.id.image_button_more).performClick();
            menu = (AbsListView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        }
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            ids.add(((MenuItem) menu.getItemAtPosition(i)).getItemId());
        }
        return ids;
    }

    private void act(String pkg, int listId, int gridId) {
        int i = shown(pkg).indexOf(grid ? gridId : listId);
        menu.performItemClick(menu.getChildAt(i), i, 0);
        TestApps.settle();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tapLaunchesTheAppButNotThisOneNorOneWithoutLauncher() {
        TestApps.install(APPLE, "Apple", false, 1000);
        TestApps.install("com.example.bare", "Bare", false, 1000);
        TestApps.handle(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(APPLE), APPLE);
        for (boolean mode : MODES) {
            start(mode);
            tap(APPLE);
            assertEquals(APPLE, started().getComponent().getPackageName());
            tap(SELF);
            assertNull(started());
            assertEquals(activity.getString(R.string.err_current_running), toast());
        }
        start(false);
        tap("com.example.bare");
        assertEquals(activity.getString(R.string.err_not_find_application), toast());
    }

    @Test
    public void systemAppsHideUninstallRateShareAndThisAppHidesUninstall() {
        TestApps.install("com.example.kernel", "Kernel", true, 1000);
        TestApps.install(APPLE, "Apple", false, 1000);
        for (boolean mode : MODES) {
            start(mode);
            int uninstall = mode ? R.id.app_context_uninstall : R.id.app_popup_uninstall;
            List<Integer> all = shown(APPLE);
            assertEquals(7, all.size());
            List<Integer> system = new ArrayList<>(all);
            system.removeAll(shown("com.example.kernel"));
            assertEquals(all.subList(4, 7), system);
            assertEquals(uninstall, (int) system.get(1));
            all.remove((Integer) uninstall);
            assertEquals(all, shown(SELF));
        }
    }

    @Test
    public void detailsShowThePackageWithAndWithoutPermissions() {
        PackageInfo info = TestApps.install(APPLE, "Apple", false, 1500033600000L);
        info.lastUpdateTime = 1500120000000L;
        info.versionName = null;
        info.requestedPermissions = new String[] {"android.permission.CAMERA", "android.permission.INTERNET"};
        info.applicationInfo.dataDir = "/data/apple";
        info.applicationInfo.targetSdkVersion = 23;
        PackageStats stats = new PackageStats(APPLE);
        stats.codeSize = 1024;
        stats.dataSize = 256;
        stats.cacheSize = 256;
        pm().addPackage(info, stats);
        TestApps.install("com.example.bare", "Bare", false, 1000);
        for (boolean mode : MODES) {
            start(mode);
            act(APPLE, R.id.app_popup_apps_info, R.id.app_context_apps_info);
            Dialog dialog = details();
            assertEquals("Apple", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            assertEquals(APPLE + " No information 1.5 KB 2017/07/14 2017/07/15 /data/apple 23 "
                    + "android.permission.CAMERA\nandroid.permission.INTERNET\n", texts(dialog));
            dialog.dismiss();
            act("com.example.bare", R.id.app_popup_apps_info, R.id.app_context_apps_info);
            assertTrue(texts(details()).startsWith("com.example.bare 1.0 "));
            assertEquals(activity.getString(R.string.lbl_no_permission_requested),
                    ((TextView) details().findViewById(R.id.text_requested_permission)).getText().toString());
        }
        // the size arrives after the dialog is closed
        DialogFragment closed = AppDetailDialogFragment.newInstance(PackageUtil.getPackage(activity, APPLE));
        closed.show(activity.getFragmentManager(), "closed");
        activity.getFragmentManager().executePendingTransactions();
        closed.dismiss();
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // the size task shows the code size
        AppCompatTextView size = new AppCompatTextView(activity);
        new AppSizeTask(activity, size, PackageUtil.getPackage(activity, APPLE)).execute();
        TestApps.settle();
        assertEquals("1.0 KB", size.getText().toString());
    }

    @Test
    public void eventWithParametersIsLoggedWithThem() {
        Analytics.logEventWithParams("export", Collections.singletonMap("package", APPLE));
        assertEquals("logEvent: export {package=" + APPLE + "}", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
    }

    private Dialog details() {
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("AppDetailDialogFragment")).getDialog();
    }

    private static String texts(Dialog dialog) {
        ViewGroup box = (ViewGroup) dialog.findViewById(R.id.text_package_name).getParent();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < box.getChildCount(); i++) {
            all.append(i == 0 ? "" : " ").append(((TextView) box.getChildAt(i)).getText());
        }
        return all.toString();
    }

    @Test
    public void settingsShareUninstallAndRateStartTheirIntents() {
        TestApps.install(APPLE, "Apple", false, 1000);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APPLE));
        for (boolean mode : MODES) {
            start(mode);
            act(APPLE, R.id.app_popup_apps_settings, R.id.app_context_apps_settings);
            Intent intent = started();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
            assertEquals("package:" + APPLE, intent.getDataString());
            act(APPLE, R.id.app_popup_share, R.id.app_context_share);
            intent = started().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains(APPLE));
            act(APPLE, R.id.app_popup_uninstall, R.id.app_context_uninstall);
            started();
            ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(2, result.requestCode);
            assertEquals(Intent.ACTION_DELETE, result.intent.getAction());
            assertEquals("package:" + APPLE, result.intent.getDataString());
            assertEquals(APPLE, activity.getSharedPreferences(SELF, 0).getString("pref_delete_package_name", null));
            act(APPLE, R.id.app_popup_rate, R.id.app_context_rate);
            assertNull(started());
            TestApps.handle(market, "com.example.store");
            act(APPLE, R.id.app_popup_rate, R.id.app_context_rate);
            assertEquals(market.getData(), started().getData());
            pm().removeResolveInfosForIntent(market, "com.example.store");
        }
    }

    @Test
    public void exportCopiesTheApkAndOffersToShareItOrSaysItCouldNot() throws Exception {
        File source = File.createTempFile("apple", ".apk");
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        TestApps.install(APPLE, "Apple", false, 1000).applicationInfo.sourceDir = source.toString();
        TestApps.install("com.example.gone", "Gone", false, 1000).applicationInfo.sourceDir = source + ".gone";
        String type = "application/vnd.android.package-archive";
        TestApps.handle(new Intent(Intent.ACTION_SEND).setType(type), "com.example.mail");
        for (boolean mode : MODES) {
            start(mode);
            act(APPLE, R.id.app_popup_export_apk, R.id.app_popup_export_apk);
            File copy = new File(activity.getExternalCacheDir(), "apks/Apple_com.example.apple_1.apk");
            assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
            assertEquals("Saved the APK to " + copy, toast());
            Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(type, send.getType());
            assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
            copy.delete();
            act("com.example.gone", R.id.app_popup_export_apk, R.id.app_popup_export_apk);
            assertEquals(activity.getString(R.string.err_not_copy_apk_file), toast());
            assertNull(started());
        }
    }

    @Test
    public void manifestIsReadFromTheApkThenOpenedFromTheSavedFile() throws Exception {
        File dir = Files.createTempDirectory("tiny").toFile(), manifest = new File(dir, "AndroidManifest.xml"), apk = new File(dir, "t.apk");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"a.b\">"
                + "<uses-permission android:name=\"android.permission.CAMERA\"/></manifest>").getBytes());
        assertEquals(0, new ProcessBuilder("aapt", "package", "-M", manifest.toString(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString()).inheritIO().start().waitFor());
        TestApps.install("com.example.tiny", "Tiny", false, 1000).applicationInfo.sourceDir = apk.toString();
        TestApps.install("com.example.gone", "Gone", false, 1000).applicationInfo.sourceDir = dir + "/gone.apk";
        int listId = R.id.app_popup_apps_android_manifest;
        for (boolean mode : MODES) {
            start(mode);
            act("com.example.gone", listId, listId);
            awaitProgress();
            assertNull(started());
            act("com.example.tiny", listId, listId);
            Dialog progress = awaitProgress();
            Intent web = started();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            File saved = new File(web.getStringExtra("share_file_path"));
            assertEquals(Uri.fromFile(saved).toString(), web.getStringExtra("url"));
            assertEquals("Tiny AndroidManifest.xml", web.getStringExtra("title"));
            assertTrue(web.getBooleanExtra("overview_mode", false));
            assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("android.permission.CAMERA"));
            act("com.example.tiny", listId, listId);
            assertNotSame(progress, ShadowDialog.getLatestDialog());
            assertEquals(saved.toString(), started().getStringExtra("share_file_path"));
            saved.delete();
        }
    }

    private static Dialog awaitProgress() {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            TestApps.settle();
        }
        assertFalse(progress.isShowing());
        return progress;
    }

    @Test
    public void webViewLoadsTheUrlWithItsTitleAndSharesTheFile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "file:///m.xml")
                .putExtra("title", "T").putExtra("overview_mode", true).putExtra("share_file_path", "/m.xml");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///m.xml", shadowOf(view).getLastLoadedUrl());
        assertEquals("T", web.getTitle());
        assertTrue(view.getSettings().getLoadWithOverviewMode());
        assertTrue(shadowOf(web).clickMenuItem(R.id.menu_item_share));
        Intent send = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file:///m.xml"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

/*
 * Exercises the uninstalled-apps history by delivering package broadcasts straight to the manifest
 * receiver. An added user app is saved with its icon, a fully removed one moves with its icon into
 * the history, and system apps are skipped. It also runs PackageSaveTask directly and drives
 * UninstalledAppsActivity, whose rows are opened through a bottom sheet to delete with undo, share
 * or reinstall. All tests share the application's PackageDatabase and thumbnail folders.
 */
package com.ixtevio.android.apps.appinfo;

import static android.content.Intent.ACTION_PACKAGE_ADDED;
import static android.content.Intent.ACTION_PACKAGE_FULLY_REMOVED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevio.android.apps.appinfo.database.PackageDatabase;
import com.ixtevio.android.apps.appinfo.database.PackageRepository;
import com.ixtevio.android.apps.appinfo.task.PackageSaveTask;
import com.ixtevio.android.apps.appinfo.ui.AppInfoApplication;
import com.ixtevio.android.apps.appinfo.ui.IndexActivity;
import com.ixtevio.android.apps.appinfo.ui.UninstalledAppsActivity;
import com.ixtevio.android.apps.appinfo.util.FileUtil;
import com.ixtevio.android.apps.appinfo.util.PreferenceUtil;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PackageHistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the application at construction, so every check reads the same database the app
     * code writes.
     */
    private final PackageDatabase db = AppInfoApplication.getDatabase(app);

    /** Installs com.example.NAME labelled NAME with a square icon of the given size. */
    private PackageInfo install(String name, boolean system, int iconSize) {
        PackageInfo info = TestApps.install("com.example." + name, name, system, 1);
        shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)));
        return info;
    }

    /** Delivers the intent to the receiver the manifest routes it to (Robolectric registers manifest receivers without their data scheme). */
    private void broadcast(String action, String name) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:com.example." + name));
        // Exactly one receiver must match; the first match is instantiated through its no-argument
        // constructor, and onReceive runs synchronously on the test thread.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    /**
     * Each app is added, then removed from the package manager before its full-removal broadcast,
     * which leaves a history record.
     */
    private void addThenRemove(String... names) throws Exception {
        for (String name : names) {
            install(name, false, 8);
            broadcast(ACTION_PACKAGE_ADDED, name);
            shadowOf(app.getPackageManager()).removePackage("com.example." + name);
            broadcast(ACTION_PACKAGE_FULLY_REMOVED, name);
            // A 2 ms pause gives each removal a distinct uninstall time, so the newest-first order
            // is defined.
            Thread.sleep(2);
        }
    }

    private File icon(String name) {
        return new File(FileUtil.getThumbnailDir(app), FileUtil.toThumbnailFileName("com.example." + name));
    }

    private File uninstalledIcon(PackageVO vo) {
        // The history icon's file name depends on the stored version and uninstall date, so
        // callers pass the saved record rather than a package name.
        return new File(FileUtil.getUninstallThumbnailDir(app),
                FileUtil.buildThumbnailFileName(vo.pname, vo.versionName, vo.uninstalledDate));
    }

    /**
     * A null intent is accepted and opens the history screen with no extras.
     */
    private ListView showHistory(Intent intent) {
        UninstalledAppsActivity activity = Robolectric.buildActivity(UninstalledAppsActivity.class, intent).setup().get();
        TestApps.settle();
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void sheet(ListView list, int row, int item) {
        // The row index counts visible children, which works here because the lists are short
        // enough to be fully laid out.
        list.getChildAt(row).findViewById(R.id.image_button_more).performClick();
        TestApps.clickSheetItem(item);
        TestApps.settle();
    }

    @Test
    public void addedThenRemovedAppMovesToHistoryWithItsIcon() throws Exception {
        install("notes", false, 8);
        broadcast(ACTION_PACKAGE_ADDED, "notes");
        assertEquals("notes", db.getPackageByName("com.example.notes").appname);
        assertTrue(icon("notes").length() > 0);
        assertTrue(PreferenceUtil.getBoolean(app, R.string.pref_package_changed));
        // an update replaces the app's row
        PackageInfo update = install("notes", false, 8);
        update.versionName = "1.1";
        shadowOf(app.getPackageManager()).installPackage(update);
        broadcast(ACTION_PACKAGE_ADDED, "notes");

        // Cleared here so the assertion after the removal proves the removal set the flag again.
        PreferenceUtil.putBoolean(app, R.string.pref_package_changed, false);
        shadowOf(app.getPackageManager()).removePackage("com.example.notes");
        // Taken just before the broadcast to bound the recorded uninstall time from below.
        long before = System.currentTimeMillis();
        broadcast(ACTION_PACKAGE_FULLY_REMOVED, "notes");
        assertNull(db.getPackageByName("com.example.notes"));
        List<PackageVO> history = db.getUninstalledPackages();
        PackageVO removed = history.get(0);
        assertEquals(1, history.size());
        // The history keeps version 1.1, showing that the update replaced the saved row before
        // removal.
        assertEquals("1.1", removed.versionName);
        assertTrue(removed.uninstalledDate >= before && removed.uninstalledDate <= System.currentTimeMillis());
        assertFalse(icon("notes").exists());
        assertTrue(uninstalledIcon(removed).exists());
        assertTrue(PreferenceUtil.getBoolean(app, R.string.pref_package_changed));
        // clearing the history deletes its icons, not those of installed apps
        install("kiwi", false, 8);
        broadcast(ACTION_PACKAGE_ADDED, "kiwi");
        PackageRepository.clearUninstalled(app);
        assertTrue(icon("kiwi").exists());
        assertFalse(uninstalledIcon(removed).exists());
        // An empty history comes back as null, not as an empty list.
        assertNull(db.getUninstalledPackages());
    }

    @Test
    public void systemAppIsNotSavedAndUnknownRemovalLeavesHistoryEmpty() throws Exception {
        install("kernel", true, 8);
        broadcast(ACTION_PACKAGE_ADDED, "kernel");
        // The system app gets no database row and no icon file.
        assertNull(db.getPackageByName("com.example.kernel"));
        assertFalse(icon("kernel").exists());
        broadcast(ACTION_PACKAGE_FULLY_REMOVED, "kernel");
        // Removing a package that was never saved adds nothing to the history.
        assertNull(db.getUninstalledPackages());
        assertEquals(View.VISIBLE, showHistory(null).getEmptyView().getVisibility());
    }

    @Test
    public void updateWithNewVersionRewritesIcon() throws Exception {
        install("same", false, 8);
        install("newer", false, 8);
        broadcast(ACTION_PACKAGE_ADDED, "same");
        broadcast(ACTION_PACKAGE_ADDED, "newer");
        // Reinstalling with a 16 px icon keeps the same version, so the saved 8 px icon is
        // expected to stay.
        install("same", false, 16);
        PackageInfo newer = install("newer", false, 16);
        newer.versionName = "2.0";
        shadowOf(app.getPackageManager()).installPackage(newer);
        // a saved app without a version name stops no save
        PackageInfo unversioned = install("unversioned", false, 8);
        unversioned.versionName = null;
        shadowOf(app.getPackageManager()).installPackage(unversioned);
        broadcast(ACTION_PACKAGE_ADDED, "unversioned");
        // Kiwi is installed but never broadcast, so only the save task can add it.
        install("kiwi", false, 8);

        // Runs the task on the thread pool and blocks for at most 5 seconds for it to finish.
        new PackageSaveTask(app).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(5, TimeUnit.SECONDS);
        // Same version means the icon is not rewritten (still 8 px), while the new version 2.0
        // gets the 16 px icon.
        assertEquals(8, BitmapFactory.decodeFile(icon("same").getPath()).getWidth());
        assertEquals(16, BitmapFactory.decodeFile(icon("newer").getPath()).getWidth());
        assertEquals("2.0", db.getPackageByName("com.example.newer").versionName);
        assertEquals("kiwi", db.getPackageByName("com.example.kiwi").appname);
    }

    @Test
    public void historyFromIndexMenuListsNewestFirstWithDateAndIcon() throws Exception {
        addThenRemove("alpha", "beta");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        shadowOf(index).clickMenuItem(R.id.menu_item_uninstalled_apps);
        ListView list = showHistory(shadowOf(index).getNextStartedActivity());
        List<PackageVO> history = db.getUninstalledPackages();
        // Beta was removed last, so it heads the newest-first history.
        assertEquals("beta", history.get(0).appname);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            // Row titles read name (version); the apps here carry version 1.0.
            assertEquals(history.get(i).appname + " (1.0)", text(row, R.id.text_app_name));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(history.get(i).uninstalledDate),
                    text(row, R.id.text_uninstalled_app_date));
            // Layer 1 of the row's TransitionDrawable holds the loaded icon, which must be the
            // saved 8 px bitmap.
            TransitionDrawable icon = (TransitionDrawable) ((ImageView) row.findViewById(R.id.image_app_thumbnail)).getDrawable();
            assertEquals(8, ((BitmapDrawable) icon.getDrawable(1)).getBitmap().getWidth());
        }
    }

    @Test
    public void deleteWithUndoKeepsRecordWithoutUndoDeletesItAfterThreeSeconds() throws Exception {
        addThenRemove("alpha", "beta", "gamma");
        ListView list = showHistory(null);
        List<PackageVO> history = db.getUninstalledPackages();
        // Row 1 holds beta, because the rows run gamma, beta, alpha, newest first.
        sheet(list, 1, R.id.app_popup_delete_history);
        assertEquals(2, list.getAdapter().getCount());
        // The row vanishes from the adapter at once, and alpha moves up into position 1.
        assertEquals("alpha (1.0)", text(list.getChildAt(1), R.id.text_app_name));
        View root = list.getRootView();
        assertEquals(app.getString(R.string.lbl_record_deleted), text(root, android.support.design.R.id.snackbar_text));
        // Pressing undo on the snackbar puts beta back into the list.
        root.findViewById(android.support.design.R.id.snackbar_action).performClick();
        TestApps.settle();
        assertEquals("beta (1.0)", text(list.getChildAt(1), R.id.text_app_name));
        assertEquals(3, list.getAdapter().getCount());

        // Deleting gamma with no undo empties only the adapter at first.
        sheet(list, 0, R.id.app_popup_delete_history);
        assertEquals(2, list.getAdapter().getCount());
        // Polls every 50 ms for at most 5 seconds until the database drops the record.
        for (int i = 0; i < 100 && db.getUninstalledPackages().size() == 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, db.getUninstalledPackages().size());
        // The deleted record's history icon is gone, while beta's stays.
        assertFalse(uninstalledIcon(history.get(0)).exists());
        assertEquals("beta", db.getUninstalledPackages().get(0).appname);
        assertTrue(uninstalledIcon(history.get(1)).exists());
    }

    @Test
    public void shareAndReinstall() throws Exception {
        addThenRemove("alpha");
        ListView list = showHistory(null);
        sheet(list, 0, R.id.app_popup_share);
        // The started activity wraps the share intent under EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.example.alpha"));

        sheet(list, 0, R.id.app_popup_re_install);
        // With no store app able to open the link, the reinstall action starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.alpha"));
        // Once a handler for the store link is registered, the same action starts it with this
        // package's details URL.
        TestApps.handle(market, "com.example.store");
        sheet(list, 0, R.id.app_popup_re_install);
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}

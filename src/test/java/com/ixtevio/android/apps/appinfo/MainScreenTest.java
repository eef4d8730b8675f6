/*
 * Drives the index screen end to end over three fake user apps and one system app. It covers
 * saving apps and icons at launch, every view mode and sort order, the view settings dialog and
 * its persistence, pull-to-refresh, the package-changed flag, search, uninstall results and the
 * rate dialog. launch builds a fresh IndexActivity and keeps its controller, and later rotation
 * and pause/resume calls act on that controller. Most checks compare the names the current
 * fragment's adapter shows, in order, read after pending fragment transactions are flushed. Waits
 * go through await, which repeats TestApps.settle until a condition holds.
 */
package com.ixtevio.android.apps.appinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListAdapter;

import com.ixtevio.android.apps.appinfo.adapter.AppListItem;
import com.ixtevio.android.apps.appinfo.adapter.InstalledAppItem;
import com.ixtevio.android.apps.appinfo.comparator.AppNameComparator;
import com.ixtevio.android.apps.appinfo.customview.ViewSettingsDialogBuilder.SortOrder;
import com.ixtevio.android.apps.appinfo.customview.ViewSettingsDialogBuilder.ViewMode;
import com.ixtevio.android.apps.appinfo.fr.AppInfoGridFragment;
import com.ixtevio.android.apps.appinfo.fr.BaseFragment;
import com.ixtevio.android.apps.appinfo.ui.AppInfoApplication;
import com.ixtevio.android.apps.appinfo.ui.IndexActivity;
import com.ixtevio.android.apps.appinfo.util.FileUtil;
import com.ixtevio.android.apps.appinfo.util.PreferenceUtil;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Name of the app under test; it appears in every expected list next to the fake apps.
     */
    private static final String ME = "App Information";
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Replaced on each launch call, so recreate and pause/resume always act on the most recently
     * launched activity.
     */
    private ActivityController<IndexActivity> controller;

    /**
     * Runs before every test, so each test starts with these four packages present.
     */
    @Before
    public void installApps() {
        // Install times order the apps Zebra 1000, Mango 2000, Apple 3000. Update times order them
        // Apple 4000, Zebra 5000, Mango 6000. The sort-order test expects exactly these sequences.
        app("com.example.zebra", "Zebra", false, 1000, 5000);
        app("com.example.apple", "Apple", false, 3000, 4000);
        app("com.example.mango", "Mango", false, 2000, 6000);
        app("com.android.kernel", "Kernel", true, 4000, 4500);
    }

    /**
     * Adds a package through TestApps, sets its last update time, installs the info into the
     * shadow package manager again and gives the package a solid green icon.
     */
    private void app(String pkg, String label, boolean system, long installed, long updated) {
        PackageInfo info = TestApps.install(pkg, label, system, installed);
        info.lastUpdateTime = updated;
        shadowOf(ctx.getPackageManager()).installPackage(info);
        shadowOf(ctx.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xff00ff00));
    }

    private IndexActivity launch() {
        // setup runs the activity through create, start and resume, so the options menu and the
        // first fragment exist before the test touches them.
        controller = Robolectric.buildActivity(IndexActivity.class).setup();
        TestApps.settle();
        return controller.get();
    }

    /**
     * Executes pending transactions first so that a fragment switch just committed by a settings
     * change is the one found in the content container.
     */
    private static BaseFragment shown(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return (BaseFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Rows come from either adapter type: AppListItem exposes packageVO as a field, and
     * InstalledAppItem through a getter. A row of any other type throws ClassCastException.
     */
    private static List<String> names(Activity activity) {
        ListAdapter adapter = shown(activity).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof AppListItem ? ((AppListItem) item).packageVO.appname
                    : ((InstalledAppItem) item).getPackageVO().appname);
        }
        return names;
    }

    /**
     * Tries at most 100 rounds and stops as soon as the condition is true. It never fails on its
     * own, so every caller asserts the condition again afterwards.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            TestApps.settle();
        }
    }

    private static SearchView search(Activity activity) {
        // Needs the options menu to exist already, which the setup call in launch provides.
        return (SearchView) MenuItemCompat.getActionView(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_search));
    }

    /**
     * Opens the view settings dialog, clicks each given view in the given order and confirms with
     * the positive button. A checkbox id toggles its current state, so passing it twice cancels
     * out.
     */
    private void viewSettings(Activity activity, int... clicks) {
        shadowOf(activity).clickMenuItem(R.id.menu_item_view_settings);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int id : clicks) {
            dialog.findViewById(id).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
    }

    private static void refresh(Activity activity) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) shown(activity).getView().findViewById(R.id.swipe_container);
        // Sets the spinner first so the test can later check that the reload turned it off again.
        swipe.setRefreshing(true);
        // SwipeRefreshLayout does not expose its listener, so it is read by reflection from the
        // mListener field and called directly to stand for a pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    @Test
    public void launchSavesUserAppsWithTheirIcons() throws Exception {
        launch();
        final File dir = FileUtil.getThumbnailDir(ctx);
        // The thumbnail file name is the package name with dots turned into underscores, for
        // example com.example.zebra becomes com_example_zebra.png.
        await(() -> new File(dir, "com_example_zebra.png").exists());
        assertTrue(new File(dir, "com_example_zebra.png").exists());
        assertEquals("Zebra", AppInfoApplication.getDatabase(ctx).getPackageByName("com.example.zebra").appname);
        // The system app gets neither a database row nor a thumbnail.
        assertNull(AppInfoApplication.getDatabase(ctx).getPackageByName("com.android.kernel"));
        assertFalse(new File(dir, "com_android_kernel.png").exists());
    }

    @Test
    public void eachSortOrderGivesTheOrderItNamesInListAndGrid() {
        IndexActivity activity = launch();
        // Each row holds the ascending result for a pair of sort orders: row 1 follows the install
        // times and row 2 the update times set up in installApps.
        List<List<String>> ascending = Arrays.asList(
                Arrays.asList(ME, "Apple", "Mango", "Zebra"),
                Arrays.asList(ME, "Zebra", "Mango", "Apple"),
                Arrays.asList(ME, "Apple", "Zebra", "Mango"));
        for (ViewMode mode : ViewMode.values()) {
            for (SortOrder order : SortOrder.values()) {
                activity.onSettingsChanged(mode, order, false);
                // Sort orders are taken to come in ascending/descending pairs. For example,
                // ordinal 3 uses row 3 / 2 = 1, and because 3 is odd the row is reversed to Apple,
                // Mango, Zebra, ME.
                List<String> expected = new ArrayList<>(ascending.get(order.ordinal() / 2));
                if (order.ordinal() % 2 == 1) Collections.reverse(expected);
                assertEquals(mode + " " + order, expected, names(activity));
            }
        }
        // a missing name sorts first, and last in reverse
        PackageVO named = new PackageVO();
        named.appname = "A";
        PackageVO unnamed = new PackageVO();
        // An app with no name sorts before A with both the plain and the case-insensitive
        // comparators; the reverse comparators flip the sign.
        assertTrue(AppNameComparator.BY_APP_NAME.compare(unnamed, named) < 0);
        assertTrue(AppNameComparator.BY_APP_NAME_CASE_INSENSITIVE.compare(named, unnamed) > 0);
        assertTrue(AppNameComparator.BY_APP_NAME_REVERSE.compare(unnamed, named) > 0);
        assertTrue(AppNameComparator.BY_APP_NAME_CASE_INSENSITIVE_REVERSE.compare(named, unnamed) < 0);
    }

    @Test
    public void viewSettingsSwitchToGridWithSystemAppsAndPersist() {
        IndexActivity activity = launch();
        // Clicks go in order: grid mode, name descending, then the system app checkbox, which adds
        // Kernel to the names.
        viewSettings(activity, R.id.radio_grid_view, R.id.radio_name_desc, R.id.checkbox_system_app);
        assertTrue(shown(activity) instanceof AppInfoGridFragment);
        assertEquals(Arrays.asList("Zebra", "Mango", "Kernel", "Apple", ME), names(activity));
        // a rotation keeps the sort order and the system apps
        controller.recreate();
        assertEquals(Arrays.asList("Zebra", "Mango", "Kernel", "Apple", ME), names(controller.get()));

        // A brand new activity still shows the grid, the descending order and Kernel, so the
        // choices are stored beyond the activity instance.
        IndexActivity relaunched = launch();
        assertTrue(shown(relaunched) instanceof AppInfoGridFragment);
        assertEquals(Arrays.asList("Zebra", "Mango", "Kernel", "Apple", ME), names(relaunched));

        // The sort radio is left alone, so descending order stays while the second checkbox click
        // drops the system app again.
        viewSettings(relaunched, R.id.radio_list_view, R.id.checkbox_system_app);
        assertFalse(shown(relaunched) instanceof AppInfoGridFragment);
        assertEquals(Arrays.asList("Zebra", "Mango", "Apple", ME), names(relaunched));
        controller.recreate();
        assertEquals(Arrays.asList("Zebra", "Mango", "Apple", ME), names(controller.get()));
        // The application-wide flag follows the unticked checkbox.
        assertFalse(AppInfoApplication.includeSystemApps);
    }

    @Test
    public void pullToRefreshAndPackageChangeReloadListAndGrid() throws Exception {
        final IndexActivity activity = launch();
        for (ViewMode mode : ViewMode.values()) {
            activity.onSettingsChanged(mode, SortOrder.NAME, false);
            final String refreshed = "Refreshed " + mode;
            // Installed after launch, so only the refresh can bring this app into the list.
            TestApps.install("com.example.r" + mode, refreshed, false, 1);
            refresh(activity);
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) shown(activity).getView().findViewById(R.id.swipe_container);
            await(() -> names(activity).contains(refreshed));
            assertTrue(names(activity).contains(refreshed));
            // The view for the current mode must be visible and the spinner off once the reload is
            // done.
            assertEquals(View.VISIBLE, swipe.findViewById(mode == ViewMode.LIST ? android.R.id.list : R.id.gridview).getVisibility());
            assertFalse(swipe.isRefreshing());

            final String changed = "Changed " + mode;
            TestApps.install("com.example.c" + mode, changed, false, 1);
            // Setting the package-changed flag and then pausing and resuming the activity should
            // reload the list and reset the flag.
            PreferenceUtil.putBoolean(activity, R.string.pref_package_changed, true);
            controller.pause().resume();
            await(() -> names(activity).contains(changed));
            // The list starts with 4 names, and each mode adds two. The first mode expects 4 + 2 =
            // 6, and the second keeps those and reaches 8.
            assertEquals(6 + 2 * mode.ordinal(), names(activity).size());
            assertFalse(PreferenceUtil.getBoolean(activity, R.string.pref_package_changed));
        }
    }

    @Test
    public void searchFiltersByNameOrPackageAndEmptyShowsAll() throws Exception {
        final IndexActivity activity = launch();
        SearchView search = search(activity);
        // Matching ignores case here: ZEB finds Zebra.
        search.setQuery("ZEB", false);
        await(() -> names(activity).size() == 1);
        assertEquals(Arrays.asList("Zebra"), names(activity));
        // a refresh applies the query to the reloaded apps
        TestApps.install("com.example.zebu", "Zebu", false, 1);
        refresh(activity);
        await(() -> names(activity).size() == 2);
        assertEquals(Arrays.asList("Zebra", "Zebu"), names(activity));
        // The query matches the package name com.example.apple rather than a label.
        search.setQuery("example.app", false);
        await(() -> names(activity).size() == 1 && names(activity).contains("Apple"));
        assertEquals(Arrays.asList("Apple"), names(activity));
        search.setQuery("", false);
        await(() -> names(activity).size() == 5);
        // An empty query shows every app again, including the one added by the refresh, in name
        // order.
        assertEquals(Arrays.asList(ME, "Apple", "Mango", "Zebra", "Zebu"), names(activity));
    }

    @Test
    public void uninstallResultDropsOnlyARemovedPackage() throws Exception {
        final IndexActivity activity = launch();
        // Apple is still installed in the package manager, so this result must leave it in the
        // list.
        PreferenceUtil.putString(activity, R.string.pref_delete_package_name, "com.example.apple");
        // Request code 2 is the one the activity handles as an uninstall result.
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(ME, "Apple", "Mango", "Zebra"), names(activity));

        // removed while a search shows it: it stays gone when the search is cleared
        SearchView search = search(activity);
        search.setQuery("zeb", false);
        await(() -> names(activity).size() == 1);
        PreferenceUtil.putString(activity, R.string.pref_delete_package_name, "com.example.zebra");
        shadowOf(ctx.getPackageManager()).deletePackage("com.example.zebra");
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(0, names(activity).size());
        search.setQuery("", false);
        await(() -> names(activity).size() == 3);
        assertEquals(Arrays.asList(ME, "Apple", "Mango"), names(activity));
        // The application's cached package list was also trimmed, not only the view.
        assertEquals(3, AppInfoApplication.getInstance().getPackages().size());

        // Repeats the removal in grid mode to cover the other fragment.
        activity.onSettingsChanged(ViewMode.GRID, SortOrder.NAME, false);
        PreferenceUtil.putString(activity, R.string.pref_delete_package_name, "com.example.mango");
        shadowOf(ctx.getPackageManager()).deletePackage("com.example.mango");
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(ME, "Apple"), names(activity));
    }

    @Test
    public void rateDialogOnFreshStartUntilRated() {
        // Button per launch: neutral, cancel (marked by 0), negative, then positive.
        int[] buttons = {DialogInterface.BUTTON_NEUTRAL, 0, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        for (int i = 0; i < buttons.length; i++) {
            // The rated flag is cleared before every launch so the dialog shows each time, but the
            // reminder count is never reset and keeps growing across steps.
            PreferenceUtil.putBoolean(ctx, R.string.pref_rated_app, false);
            IndexActivity activity = launch();
            // Every launch also starts the updater service.
            assertEquals(".service.AppUpdaterIntentService",
                    shadowOf(activity).getNextStartedService().getComponent().getShortClassName());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            if (buttons[i] == 0) {
                dialog.cancel();
            } else {
                dialog.getButton(buttons[i]).performClick();
            }
            TestApps.settle();
            assertFalse(dialog.isShowing());
            // Only the negative and positive buttons mark the app as rated.
            assertEquals("step " + i, i == 2 || i == 3, PreferenceUtil.getBoolean(ctx, R.string.pref_rated_app));
            // The count goes 1 after step 0 and 2 after step 1, then stays at 2 for steps 2 and 3.
            assertEquals(Math.min(i + 1, 2), PreferenceUtil.getInt(ctx, R.string.pref_reminder_count));
            if (i == 3) {
                // The positive button opens the store page for this app's own package.
                assertEquals("market://details?id=" + ctx.getPackageName(),
                        shadowOf(activity).getNextStartedActivity().getDataString());
            }
        }
        // Launched after step 3 left the app rated, so no rate dialog fragment may be added.
        Activity rated = launch();
        assertNull(rated.getFragmentManager().findFragmentByTag("RateAppDialog"));
    }
}

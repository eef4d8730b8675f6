/*
 * Shows installed apps as a grid backed by the package list kept in AppInfoApplication, sorted by
 * a comparator picked from the sort order in the arguments or in saved state. On first creation
 * loadAdapter sorts and binds that shared list. On rotation the same list is rebound and the
 * scroll position restored. A swipe refresh, or the package-changed preference seen in onResume,
 * clears the shared list and starts PackageLoadTask with this fragment. refreshList then re-sorts
 * and swaps the adapter items. setContentShown switches between progress bar, empty view and grid,
 * and a long-press menu offers settings, uninstall, store rating, details, sharing, APK export and
 * manifest viewing.
 */
package com.ixtevio.android.apps.appinfo.fr;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.adapter.AppListAdapter;
import com.ixtevio.android.apps.appinfo.adapter.AppListItem;
import com.ixtevio.android.apps.appinfo.adapter.ListItem;
import com.ixtevio.android.apps.appinfo.helper.ShareIntents;
import com.ixtevio.android.apps.appinfo.helper.ToastUtils;
import com.ixtevio.android.apps.appinfo.comparator.AppNameComparator;
import com.ixtevio.android.apps.appinfo.comparator.FirstInstallTimeComparator;
import com.ixtevio.android.apps.appinfo.comparator.LastUpdateTimeComparator;
import com.ixtevio.android.apps.appinfo.customview.AppDetailDialogFragment;
import com.ixtevio.android.apps.appinfo.customview.ViewSettingsDialogBuilder;
import com.ixtevio.android.apps.appinfo.task.ManifestExtractTask;
import com.ixtevio.android.apps.appinfo.task.PackageLoadTask;
import com.ixtevio.android.apps.appinfo.task.PackageSaveTask;
import com.ixtevio.android.apps.appinfo.ui.AppInfoApplication;
import com.ixtevio.android.apps.appinfo.ui.WebViewActivity;
import com.ixtevio.android.apps.appinfo.util.AnalyticsEvents;
import com.ixtevio.android.apps.appinfo.util.Analytics;
import com.ixtevio.android.apps.appinfo.util.ExceptionUtil;
import com.ixtevio.android.apps.appinfo.util.FileUtil;
import com.ixtevio.android.apps.appinfo.util.Logger;
import com.ixtevio.android.apps.appinfo.util.PackageUtil;
import com.ixtevio.android.apps.appinfo.util.PreferenceUtil;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;
import com.squareup.phrase.Phrase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppInfoGridFragment extends BaseFragment {

  private static final String TAG = "AppInfoGridFragment";

  @BindView(android.R.id.empty) AppCompatTextView mEmptyView;
  @BindView(R.id.gridview) GridView mAppGrid;
  @BindView(R.id.pb_loading) ProgressBar mProgressBar;
  @BindView(R.id.swipe_container) SwipeRefreshLayout mSwipeRefreshLayout;

  private ArrayList<PackageVO> packages = new ArrayList<>();
  /**
   * Read from the arguments or saved state and written back in onSaveInstanceState under the same
   * "system_app" key.
   */
  private boolean showSystemApps;
  /**
   * Chooses the comparator in onActivityCreated; it is saved as its ordinal and restored by
   * indexing SortOrder.values(), so both sides depend on the enum's declaration order.
   */
  private ViewSettingsDialogBuilder.SortOrder sortOrder;

  public AppInfoGridFragment() {
    super();
  }

  /**
   * Stores the flag under "system_app" and the sort order under "view_sort", the keys onCreate
   * reads when there is no saved state.
   */
  public static BaseFragment newInstance(boolean systemApp, ViewSettingsDialogBuilder.SortOrder sortOrder) {
    BaseFragment fragment = new AppInfoGridFragment();

    Bundle args = new Bundle();
    args.putBoolean("system_app", systemApp);
    args.putSerializable("view_sort", sortOrder);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    if (savedInstanceState != null) {
      showSystemApps = savedInstanceState.getBoolean("system_app");
      // onSaveInstanceState writes the ordinal as an int, so it is mapped back through values()
      // rather than read with getSerializable as the arguments are.
      sortOrder = ViewSettingsDialogBuilder.SortOrder.values()[savedInstanceState.getInt("view_sort")];
    } else {
      showSystemApps = getArguments().getBoolean("system_app");
      // The sort order must be non-null, because onActivityCreated switches on it and a switch on
      // a null enum throws NullPointerException.
      sortOrder = (ViewSettingsDialogBuilder.SortOrder)getArguments().getSerializable("view_sort");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fr_app_info_grid, container, false);
    // Fills the four @BindView fields from the inflated layout; they are null until this runs, so
    // all grid and progress-bar access must follow onCreateView.
    unbinder = ButterKnife.bind(this, v);

    // Register the grid for the context menu.
    registerForContextMenu(mAppGrid);

    // Click Event
    mAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        Analytics.logEvent(AnalyticsEvents.getEventName(getActivity(), R.string.flurry_event_app_run));

        AppListItem item;

        // Any failure to fetch or cast the item is logged and the click is ignored, so a bad
        // position cannot reach the launch code.
        try {
          item = (AppListItem)adapter.getItem(position);
        } catch (Exception e) {
          Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
          return;
        }

        // It does not run current AIA.
        if (item.packageVO.pname.equalsIgnoreCase("com.ixtevio.android.apps.appinfo")) {
          ToastUtils.showShortToast(getActivity(),
            getActivity().getString(R.string.err_current_running));
          return;
        }

        PackageUtil.launchApp(getActivity(), item.packageVO.pname);

      }
    });

    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Maps each SortOrder to its comparator, e.g. INSTALL_TIME_REVERSE picks
    // BY_FIRST_INSTALL_REVERSE; any other value falls back to case-insensitive name order.
    switch (sortOrder) {
      case NAME:
        comparator = AppNameComparator.BY_APP_NAME_CASE_INSENSITIVE;
        break;
      case NAME_REVERSE:
        comparator = AppNameComparator.BY_APP_NAME_CASE_INSENSITIVE_REVERSE;
        break;
      case INSTALL_TIME:
        comparator = FirstInstallTimeComparator.BY_FIRST_INSTALL;
        break;
      case INSTALL_TIME_REVERSE:
        comparator = FirstInstallTimeComparator.BY_FIRST_INSTALL_REVERSE;
        break;
      case UPDATE_TIME:
        comparator = LastUpdateTimeComparator.BY_LAST_UPDATE;
        break;
      case UPDATE_TIME_REVERSE:
        comparator = LastUpdateTimeComparator.BY_LAST_UPDATE_REVERSE;
        break;
      default:
        comparator = AppNameComparator.BY_APP_NAME_CASE_INSENSITIVE;
    }

    // After a configuration change the shared list is reused without reloading, re-sorted with the
    // current comparator, and the grid is scrolled back to the saved first visible position, which
    // reads as 0 when it was not saved.
    if (savedInstanceState != null) {// If rotate
      int currentPosition = savedInstanceState.getInt("view_position");
      ArrayList<PackageVO> packages = AppInfoApplication.getInstance().getPackages();
      // Lists of zero or one element need no sort.
      if (comparator != null && packages.size() > 1) {
        Collections.sort(packages, comparator);
      }

      adapter = new AppListAdapter(getActivity(), toListItems(packages));
      mAppGrid.setAdapter(adapter);
      mAppGrid.setSelection(currentPosition);

      setContentShown(true, false);
    } else {
      // Clearing the flag here, before binding the current list, means the onResume that follows
      // does not start a second reload for the same change.
      if (PreferenceUtil.getBoolean(getHostContext(), R.string.pref_package_changed)) {
        PreferenceUtil.putBoolean(getActivity(), R.string.pref_package_changed, false);
      }

      loadAdapter();
    }

    // Enable swipe refresh only when the grid is scrolled to the top:
    mAppGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {
        // With no children the top is taken as 0. E.g. firstVisibleItem 0 with a first-row top of
        // -40 disables refresh, so the pull scrolls the grid up instead of refreshing.
        int top = (mAppGrid == null || mAppGrid.getChildCount() == 0) ?
          0 : mAppGrid.getChildAt(0).getTop();
        mSwipeRefreshLayout.setEnabled(firstVisibleItem == 0 && top >= 0);
      }

      @Override
      public void onScrollStateChanged(AbsListView absListView, int i) {

      }
    });

    mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary));
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // Refresh empties the shared list and hides only the grid; loadPackages(true) makes
        // refreshList restore the grid and stop the spinner instead of going through
        // setContentShown.
        AppInfoApplication.getInstance().getPackages().clear();

        mAppGrid.setVisibility(View.GONE);

        loadPackages(true);
        Analytics.logEvent(AnalyticsEvents.getEventName(getActivity(), R.string.flurry_event_menu_refresh));
      }
    });

  }

  @Override
  public void onResume() {
    super.onResume();

    // When the flag is set, the list is dropped and the progress bar shown; loadPackages(false)
    // makes refreshList end by calling setContentShown(true, false).
    if (PreferenceUtil.getBoolean(getHostContext(), R.string.pref_package_changed)) {
      AppInfoApplication.getInstance().getPackages().clear();
      setContentShown(false);

      loadPackages(false);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putInt("view_sort", sortOrder.ordinal());
    savedInstanceState.putBoolean("system_app", showSystemApps);
    // The position is saved only for a non-empty list; otherwise the restore path in
    // onActivityCreated reads the default 0.
    if (!AppInfoApplication.getInstance().getPackages().isEmpty()) {
      savedInstanceState.putInt("view_position", mAppGrid.getFirstVisiblePosition());
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(R.menu.app_info_grid, menu);
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // The inflated menu's search item is hidden while this grid is shown.
    menu.findItem(R.id.menu_item_search).setVisible(false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    MenuInflater inflater = getActivity().getMenuInflater();
    inflater.inflate(R.menu.app_grid_context_menu, menu);

    final AdapterView.AdapterContextMenuInfo info =
      (AdapterView.AdapterContextMenuInfo)menuInfo;
    // info.position is the long-pressed cell's index in the adapter, so the menu is tailored to
    // that package.
    final AppListItem item = (AppListItem)getAdapter().getItem(info.position);

    // Uninstall, rate and share are hidden for system apps, and uninstall is also hidden for this
    // app's own package.
    if (item.packageVO.systemApp) {
      menu.findItem(R.id.app_context_uninstall).setVisible(false);
      menu.findItem(R.id.app_context_rate).setVisible(false);
      menu.findItem(R.id.app_context_share).setVisible(false);
    }

    if (item.packageVO.pname.equalsIgnoreCase("com.ixtevio.android.apps.appinfo")) {
      menu.findItem(R.id.app_context_uninstall).setVisible(false);
    }

  }

  @Override
  public boolean onContextItemSelected(MenuItem menuItem) {
    // 2. Get a reference for the selected item
    AdapterView.AdapterContextMenuInfo info =
      (AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
    // Each handled branch returns true; ids not listed here are passed to the superclass.
    final AppListItem item = (AppListItem)adapter.getItem(info.position);

    // 3. Process the selected item's action
    switch (menuItem.getItemId()) {
      // [1] Open application settings
      case R.id.app_context_apps_settings:
        Intent setting = new Intent();
        setting.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package:<name> URI so the settings screen opens on that app's detail page.
        setting.setData(Uri.fromParts("package", item.packageVO.pname, null));
        getActivity().startActivity(setting);
        Analytics.logEvent(
          AnalyticsEvents.getEventName(getActivity(), R.string.flurry_event_app_settings));
        return true;
      // [2] Uninstall application
      case R.id.app_context_uninstall:
        // The package name is stored in preferences before the uninstall starts; the request is
        // started by the activity with request code 2, so the result is delivered to the activity,
        // not this fragment.
        PreferenceUtil.putString(getActivity(), R.string.pref_delete_package_name, item.packageVO.pname);
        String pkg = "package:" + item.packageVO.pname;
        Uri packageURI = Uri.parse(pkg);
        Intent uninstall = new Intent(Intent.ACTION_DELETE, packageURI);
        getActivity().startActivityForResult(uninstall, 2);
        Analytics.logEvent(
          AnalyticsEvents.getEventName(getActivity(), R.string.flurry_event_app_uninstall));
        return true;
      // [3] Rate application
      case R.id.app_context_rate:
        Uri uri = Uri.parse("market://details?id=" + item.packageVO.pname);
        Intent rate = new Intent(Intent.ACTION_VIEW, uri);

        // If no activity handles the market URI, nothing is launched, no event is logged, and
        // false is returned.
        if (getActivity().getPackageManager().queryIntentActivities(rate, 0).size() == 0) {
          return false;
        }

        getActivity().startActivity(rate);
        Analytics.logEvent(
          AnalyticsEvents.getEventName(getActivity(), R.string.flurry_event_app_rate));
        return true;
      // [4] View app detail info
      case R.id.app_context_apps_info:
        AppDetailDialogFragment.newInstance(item.packageVO).show(getActivity()
          .getFragmentManager(), "AppDetailDialogFragment");

        Analytics.logEvent(
          AnalyticsEvents.getEventName(getActivity(), R.string.flurry_event_view_detail));
        return true;
      // [5] Share application
      case R.id.app_context_share:
        try {
          Intent shareIntent = ShareIntents.createShareIntent(getActivity(), item.packageVO);
          getActivity().startActivity(shareIntent);
          Analytics.logEvent(
            AnalyticsEvents.getEventName(getActivity(), R.string.flurry_event_app_share));
        } catch (Exception e) {
          // Any failure while building or starting the share intent shows a generic error toast
          // instead of propagating.
          ToastUtils.showShortToast(getActivity(),
            getActivity().getString(R.string.err_etc));
        }

        return true;
      // [6] Export APK
      case R.id.app_popup_export_apk:
        String apkPath = PackageUtil.getApkPath(getActivity(), item.packageVO.pname);
        // The file name joins app name, package and version code, with path separators in the app
        // name replaced, e.g. "My/App", com.x.y, 12 gives "My_App_com.x.y_12.apk"; an existing
        // file is not copied again.
        File apkFile =
          new File(FileUtil.getApksDir(getActivity()),
            item.packageVO.appname.replace(File.separatorChar, '_') + "_" + item.packageVO.pname + "_"
              + item.packageVO.versionCode + ".apk");

        try {
          if (!apkFile.exists()) {
            FileUtil.copyFile(new File(apkPath), apkFile);
          }

          ToastUtils.showLongToast(getActivity(),
            Phrase.from(getActivity(), R.string.msg_saved_apk_path)
              .put("path", apkFile.toString()).format().toString());

          // After the copy the APK is offered through an ACTION_SEND chooser with read permission
          // granted; if no app can receive it, an error toast is shown instead.
          if (apkFile.exists()) {
              Uri fileUri = Uri.fromFile(apkFile);
              Intent i = new Intent(Intent.ACTION_SEND);
              i.setType("application/vnd.android.package-archive");
              i.putExtra(Intent.EXTRA_STREAM, fileUri);
              i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              if (i.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(Intent.createChooser(i, "Share file using"));
              } else {
                ToastUtils.showLongToast(getActivity(), R.string.err_etc);
              }
          } else {
            ToastUtils.showLongToast(getActivity(), R.string.err_etc);
          }

          Analytics.logEvent(
            AnalyticsEvents.getEventName(getActivity(), R.string.flurry_event_export_apk));
        } catch (IOException e) {
          // A copy failure logs the stack trace and shows the copy error; the export event is
          // logged only when no IOException occurred.
          Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
          ToastUtils.showLongToast(getActivity(), R.string.err_not_copy_apk_file);
        }

        return true;
      // [?] View manifest file(android)
      case R.id.app_popup_apps_android_manifest:
        apkPath = PackageUtil.getApkPath(getActivity(), item.packageVO.pname);
        // The manifest is cached per package and version code, e.g. com.x.y_12.xml.
        File manifestFile =
          new File(FileUtil.getManifestDir(getActivity()),
            item.packageVO.pname + "_" + item.packageVO.versionCode + ".xml");

        // If there is no file, create it.
        if (!manifestFile.exists() || manifestFile.length() == 0) {
          // A missing or zero-length file starts ManifestExtractTask on the thread pool; otherwise
          // the cached file opens in WebViewActivity with its URI, a title, overview mode and a
          // path for sharing.
          new ManifestExtractTask(getActivity(), item.packageVO, manifestFile, apkPath)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
          // Run Webview Activity
          Intent manifest = new Intent(getActivity(), WebViewActivity.class);
          Bundle data = new Bundle();
          data.putString("url", Uri.fromFile(manifestFile).toString());
          data.putString("title", item.packageVO.appname + " " +
            getActivity().getString(R.string.lbl_app_android_manifest));
          data.putBoolean("overview_mode", true);
          data.putString("share_file_path", manifestFile.toString());
          manifest.putExtras(data);
          getActivity().startActivity(manifest);
        }

        Analytics.logEvent(
          AnalyticsEvents.getEventName(getActivity(), R.string.flurry_event_android_manifest));
        return true;

      default:
        return super.onContextItemSelected(menuItem);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /*
  *  loadAdapter
  */
  private void loadAdapter() {
    // Need sort order
    if (comparator != null && AppInfoApplication.getInstance().getPackages().size() > 1) {
      // Sorts the shared list in place, so the same ordering is seen by everything else that holds
      // the list.
      Collections.sort(AppInfoApplication.getInstance().getPackages(), comparator);
    }

    // A PackageSaveTask is started on the thread pool before the adapter is built from the sorted
    // list.
    new PackageSaveTask(getHostContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
      "");

    adapter = new AppListAdapter(getActivity(), toListItems(AppInfoApplication.getInstance().getPackages()));
    mAppGrid.setAdapter(adapter);

    // Shows the grid, or the empty view when the list is empty, without animation.
    setContentShown(true, false);
  }

  /* ************************************ */
  /*
  *   loadPackages
  */
  /* ************************************ */
  public void loadPackages(boolean refresh) {
    // Clearing the flag before the load starts means a later onResume reloads again only if the
    // flag is set anew.
    PreferenceUtil.putBoolean(getActivity(), R.string.pref_package_changed, false);
    new PackageLoadTask(this, refresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
  }

  /* ************************************ */
  /*
  *   toListItems
  */
  /* ************************************ */
  private List<ListItem> toListItems(List<PackageVO> packageVOs) {
    List<ListItem> listItems = new ArrayList<>();

    for (PackageVO packageVO : packageVOs) {
      // System apps are kept only when AppInfoApplication.includeSystemApps is true, e.g. three
      // user apps and two system apps give three items with it false.
      if (!packageVO.systemApp || AppInfoApplication.includeSystemApps) {
        listItems.add(new AppListItem(getActivity(), packageVO));
      }
    }

    return listItems;
  }

  /* ************************************ */
  /*
  *   setContentShown
  */
  /* ************************************ */
  private BaseFragment setContentShown(boolean shown) {
    // Callers that do not pass an animation choice get animated transitions.
    return setContentShown(shown, true);
  }

  /* ************************************ */
  /*
  *   setContentShown
  */
  /* ************************************ */
  private BaseFragment setContentShown(boolean shown, boolean animate) {
    // When the state is unchanged, only the grid and empty view are swapped to match the current
    // list, and the progress bar is left alone.
    if (shown == contentShown) {
      if (shown) {
        if (AppInfoApplication.getInstance().getPackages().isEmpty()) {
          hideView(mAppGrid).showView(mEmptyView);
        } else {
          hideView(mEmptyView).showView(mAppGrid);
        }
      }
      return this;
    }

    contentShown = shown;
    // Showing content hides the progress bar and fades in the grid or, for an empty list, the
    // empty view; hiding content fades in the progress bar.
    if (shown) {
      if (!AppInfoApplication.getInstance().getPackages().isEmpty()) {
        hideView(mProgressBar).hideView(mEmptyView).fadeInView(mAppGrid, animate)
          .showView(mAppGrid);
      } else {
        hideView(mProgressBar).hideView(mAppGrid).fadeInView(mEmptyView, animate)
          .showView(mEmptyView);
      }
    } else {
      hideView(mAppGrid).hideView(mEmptyView).fadeInView(mProgressBar, animate)
        .showView(mProgressBar);
    }
    return this;
  }

  /* ************************************ */
  /*
  *   refreshList (Called from PackageLoadTask)
  */
  /* ************************************ */
  public void refreshList(boolean refresh) {

    // Expects adapter to be set already, by loadAdapter or by the restore path in
    // onActivityCreated, since items are replaced on the existing adapter.
    if (comparator != null && AppInfoApplication.getInstance().getPackages().size() > 1) {
      Collections.sort(AppInfoApplication.getInstance().getPackages(), comparator);
    }
    adapter.replaceItems(toListItems(AppInfoApplication.getInstance().getPackages()));

    // A swipe refresh hid only the grid, so that path makes it visible again and stops the
    // spinner; otherwise the progress bar from onResume is swapped for content.
    if (refresh) {
      mAppGrid.setVisibility(View.VISIBLE);
      mSwipeRefreshLayout.setRefreshing(false);
    } else {
      setContentShown(true, false);
    }

  }
}

/*
 * Shows the installed apps from the shared AppInfoApplication package list, sorted by the
 * comparator the sort order picks, and switches between the list, an empty text and a progress
 * bar. onActivityCreated builds the adapter from that shared list in one of two ways: after
 * recreation it restores the scroll position, and on first start it clears the package-changed
 * flag and starts a PackageSaveTask. A swipe refresh, or a package-changed flag seen in onResume,
 * clears the shared list and starts a PackageLoadTask that is given this fragment.
 * onPackagesLoaded then re-sorts the list and hands fresh items to the adapter, so the adapter
 * must already exist. contentShown records which state updateViewState last applied.
 */
package com.ixtevio.android.apps.appinfo.fr;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.adapter.AppListAdapter;
import com.ixtevio.android.apps.appinfo.adapter.InstalledAppItem;
import com.ixtevio.android.apps.appinfo.adapter.ListItem;
import com.ixtevio.android.apps.appinfo.comparator.AppNameComparator;
import com.ixtevio.android.apps.appinfo.comparator.FirstInstallTimeComparator;
import com.ixtevio.android.apps.appinfo.comparator.LastUpdateTimeComparator;
import com.ixtevio.android.apps.appinfo.customview.ViewSettingsDialogBuilder;
import com.ixtevio.android.apps.appinfo.task.PackageLoadTask;
import com.ixtevio.android.apps.appinfo.task.PackageSaveTask;
import com.ixtevio.android.apps.appinfo.ui.AppInfoApplication;
import com.ixtevio.android.apps.appinfo.util.Analytics;
import com.ixtevio.android.apps.appinfo.util.AnalyticsEvents;
import com.ixtevio.android.apps.appinfo.util.PreferenceUtil;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * AppInfoListFragment displays all application lists.
 */
public class AppInfoListFragment extends BaseFragment {
    private static final String TAG = "AppInfoListFragment";

    /**
     * Read from the arguments on first creation and from saved state afterwards, and written back
     * in onSaveInstanceState; the filter in toAdapterItems reads
     * AppInfoApplication.includeSystemApps, not this field.
     */
    private boolean showSystemApps;
    /**
     * Chooses the comparator in onActivityCreated; it survives recreation as the enum itself in
     * the arguments and as its ordinal in saved state.
     */
    private ViewSettingsDialogBuilder.SortOrder sortOrder;

    public ArrayList<PackageVO> packages = new ArrayList<>();

    /**
     * These four views are filled by AppInfoListFragment_ViewBinding when onCreateView binds the
     * layout, and are set back to null by its unbind, so code that runs after the view is gone has
     * to check for null.
     */
    @BindView(android.R.id.list) public ListView mAppListView;
    @BindView(android.R.id.empty) AppCompatTextView mEmptyView;
    @BindView(R.id.pb_loading) ProgressBar mProgressBar;
    @BindView(R.id.swipe_container) SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * A static helper for creating app list view.
     * @return app list fragment
     */
    public static BaseFragment newInstance(boolean showSystemApps, ViewSettingsDialogBuilder.SortOrder sortOrder) {
        BaseFragment frag = new AppInfoListFragment();

        // onCreate reads the same keys back, but "view_sort" holds the Serializable enum here and
        // an int ordinal in saved state, so each read must match the bundle it comes from.
        Bundle args = new Bundle();
        args.putBoolean("system_app", showSystemApps);
        args.putSerializable("view_sort", sortOrder);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Saved state takes priority over the arguments, so a recreated fragment keeps the values
        // it had when it was saved; the sort order is rebuilt from its ordinal, so values()[2]
        // gives the third declared constant.
        if (savedInstanceState != null) {
            showSystemApps = savedInstanceState.getBoolean("system_app");
            sortOrder = ViewSettingsDialogBuilder.SortOrder.values()[savedInstanceState.getInt("view_sort")];
        } else {
            showSystemApps = getArguments().getBoolean("system_app");
            sortOrder = (ViewSettingsDialogBuilder.SortOrder) getArguments().getSerializable("view_sort");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_app_info_list, container, false);

        // Binding assigns the four @BindView fields from root, and the returned Unbinder is kept
        // so those fields can be cleared later.
        unbinder = ButterKnife.bind(this, root);

        // ListView shows mEmptyView by itself whenever the adapter is empty, in addition to the
        // explicit switching in updateViewState.
        mAppListView.setEmptyView(mEmptyView);
        mAppListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set comparator
        switch (sortOrder) {
            // Each of the six sort orders picks its own comparator; any other value falls back to
            // ascending name order.
            case NAME:
                comparator = AppNameComparator.BY_APP_NAME;
                break;
            case NAME_REVERSE:
                comparator = AppNameComparator.BY_APP_NAME_REVERSE;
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
                comparator = AppNameComparator.BY_APP_NAME;
        }

        // in here fragment can be synced from rotation with saved instance
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 when the key is absent, which happens when the list was
            // empty at save time, so the list then starts at the top.
            int position = savedInstanceState.getInt("view_position");

            // reloading
            ArrayList<PackageVO> packages = AppInfoApplication.getInstance().getPackages();
            // Sorting is done in place on the shared list, so every later reader sees this order;
            // a list of zero or one entry is left as it is.
            if (comparator != null && packages.size() > 1) {
                Collections.sort(packages, comparator);
            }

            // A new adapter is needed because this view hierarchy was just inflated; it receives
            // the filtered items, not the raw package list.
            adapter = new AppListAdapter(getActivity(), toAdapterItems(packages));
            mAppListView.setAdapter(adapter);

            // set the view position
            mAppListView.setSelection(position);
        } else {
            // if prefence indicate that packages are changed
            // set to false if true
            if (PreferenceUtil.getBoolean(getHostContext(), R.string.pref_package_changed)) {
                // The flag is cleared because the list about to be shown already comes from the
                // current shared package list, so onResume will not start a reload for it.
                PreferenceUtil.putBoolean(getActivity(), R.string.pref_package_changed, false);
            }

            // sort packages at first
            if (comparator != null && AppInfoApplication.getInstance().getPackages().size() > 1) {
                Collections.sort(AppInfoApplication.getInstance().getPackages(), comparator);
            }

            // The save task runs on the shared thread pool with an empty string argument, and the
            // adapter is built right away without waiting for it.
            new PackageSaveTask(getHostContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            adapter = new AppListAdapter(getActivity(), toAdapterItems(AppInfoApplication.getInstance().getPackages()));

            // set the adapter
            mAppListView.setAdapter(adapter);
        }

        // enable swipe to refresh only while the list is scrolled to the top
        mAppListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Swipe stays disabled whenever onScroll sees no children, so an empty list cannot
                // be pulled to refresh.
                boolean enable = false;
                if(mAppListView != null && mAppListView.getChildCount() > 0){
                    // check if swipe is first item and it is completely visible
                    boolean firstItemVisible = mAppListView.getFirstVisiblePosition() == 0;
                    // Both checks are needed because position 0 can be partly scrolled off: if
                    // child 0 has its top at -40, swipe stays disabled until that top reaches 0.
                    boolean topOfFirstItemVisible = mAppListView.getChildAt(0).getTop() == 0;

                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mSwipeRefreshLayout.setEnabled(enable);
            }
        });
        // setting up the color
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary));
        // reload package list
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After this clear, updateViewState and onSaveInstanceState see an empty list
                // until the list is filled again.
                AppInfoApplication.getInstance().getPackages().clear();
                // The list is hidden during the reload while the swipe spinner stays on screen;
                // onPackagesLoaded(true) makes the list visible again.
                mAppListView.setVisibility(View.GONE);
                loadPackages(true);

                Analytics.logEvent(AnalyticsEvents.getEventName(getActivity(), R.string.flurry_event_menu_refresh));
            }
        });

        // show the list or the empty view
        updateViewState(true, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // packages are changed from the background
        if (PreferenceUtil.getBoolean(getHostContext(), R.string.pref_package_changed)) {
            // The packages changed elsewhere, so the shared list is emptied, the progress bar
            // fades in and a non-refresh load starts; its completion goes through updateViewState
            // rather than the swipe spinner.
            AppInfoApplication.getInstance().getPackages().clear();
            reloadView(false);
            loadPackages(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // store meta-data
        outState.putInt("view_sort", sortOrder.ordinal());
        // Only the first visible position is saved, and only when packages exist;
        // onActivityCreated reads it back to restore the scroll.
        outState.putBoolean("system_app", showSystemApps);
        if (!AppInfoApplication.getInstance().getPackages().isEmpty()) {
            // store visible position of list view
            outState.putInt("view_position", mAppListView.getFirstVisiblePosition());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.app_info_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Load packages in a background task.
     */
    public void loadPackages(boolean refresh) {
        // The flag is cleared before the task starts, so onResume will not start a second load for
        // the same change.
        PreferenceUtil.putBoolean(getActivity(), R.string.pref_package_changed, false);
        new PackageLoadTask(this, refresh)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Shorthand for updateViewState with animation; passing false swaps in the progress bar.
     */
    public Fragment reloadView(boolean shown) {
        return updateViewState(shown, true);
    }

    /**
     * Shows the list or the empty view (true) or the progress bar (false).
     */
    public Fragment updateViewState(boolean shown, boolean animate) {
        // When the requested state is already applied, only the content case does any work: it
        // picks the list or the empty view from the current shared list, without a fade.
        if (shown == contentShown) {
            if (shown) {
                if (AppInfoApplication.getInstance().getPackages().isEmpty()) {
                    hideView(mAppListView).showView(mEmptyView);
                } else {
                    hideView(mEmptyView).showView(mAppListView);
                }
            }
            return this;
        }
        // The new state is recorded first, so a repeated call with the same value takes the early
        // path above.
        contentShown = shown;

        // Showing content fades in the list when packages exist and the empty text otherwise; the
        // progress bar is hidden either way.
        if (shown) {
            if (!AppInfoApplication.getInstance().getPackages().isEmpty()) {
                hideView(mProgressBar).hideView(mEmptyView).fadeInView(mAppListView, animate).showView(mAppListView);
            } else {
                hideView(mProgressBar).hideView(mAppListView).fadeInView(mEmptyView, animate).showView(mEmptyView);
            }
        } else {
            // The loading state hides both content views and fades in the progress bar.
            hideView(mAppListView).hideView(mEmptyView).fadeInView(mProgressBar, animate).showView(mProgressBar);
        }

        return this;
    }


    /**
     * Converts the packages to adapter items, skipping system apps unless they are allowed.
     * @return  list of adapter items
     */
    private List<ListItem> toAdapterItems(List<PackageVO> packages) {
        List<ListItem> appItems = new ArrayList<>();

        // adding applications to ArrayList variable with using forloop
        for (PackageVO appInfo : packages) {
            // System apps are dropped unless the application-wide includeSystemApps flag is set;
            // the order of the already sorted input is kept, and empty input gives an empty list.
            if (appInfo.systemApp && !AppInfoApplication.includeSystemApps) continue;

            InstalledAppItem item = new InstalledAppItem(getActivity(), appInfo);
            appItems.add(item);
        }

        return appItems;
    }

    /**
     * Please declare this method public for 'PackageLoadTask'
     */
    public void onPackagesLoaded(boolean refresh) {
        // init default adapter / with view_sort value
        if (comparator != null && AppInfoApplication.getInstance().getPackages().size() > 1) {
            // Re-sorts the shared list in place so the new contents follow the current sort order
            // before items are built.
            Collections.sort(AppInfoApplication.getInstance().getPackages(), comparator);
        }

        // The adapter created in onActivityCreated is reused and its items replaced; this runs
        // before the null check below, so it also happens after the view is gone.
        adapter.replaceItems(toAdapterItems(AppInfoApplication.getInstance().getPackages()));

        // show the list again and stop the refresh spinner
        if (refresh) {
            // if view is already destroyed?
            if (mAppListView == null) return;

            // Undoes the hiding done in onRefresh and stops the spinner that the swipe started.
            mAppListView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // A non-refresh load started from onResume showed the progress bar, so this switches
            // back to the list or the empty view.
            updateViewState(true, false);
        }
    }
}

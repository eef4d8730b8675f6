package com.ixtevio.android.apps.appinfo.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.customview.RateAppDialog;
import com.ixtevio.android.apps.appinfo.customview.ViewSettingsDialogBuilder;
import com.ixtevio.android.apps.appinfo.customview.ViewSettingsDialogBuilder.SortOrder;
import com.ixtevio.android.apps.appinfo.customview.ViewSettingsDialogBuilder.ViewMode;
import com.ixtevio.android.apps.appinfo.fr.AppInfoGridFragment;
import com.ixtevio.android.apps.appinfo.fr.AppInfoListFragment;
import com.ixtevio.android.apps.appinfo.fr.BaseFragment;
import com.ixtevio.android.apps.appinfo.service.AppUpdaterIntentService;
import com.ixtevio.android.apps.appinfo.util.PackageUtil;
import com.ixtevio.android.apps.appinfo.util.PreferenceUtil;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The launcher: shows the installed apps as a list or a grid.
 */
public class IndexActivity extends AppCompatActivity implements ViewSettingsDialogBuilder.OnSettingsChangedListener {
    private ViewMode viewMode;
    private SortOrder sortOrder;
    private boolean showSystemApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewMode = ViewMode.valueOf(PreferenceUtil.getString(this, R.string.pref_view_mode, ViewMode.LIST.name()));
        sortOrder = SortOrder.valueOf(PreferenceUtil.getString(this, R.string.pref_sort_order, SortOrder.NAME.name()));
        showSystemApps = PreferenceUtil.getBoolean(this, R.string.pref_show_system_apps);
        AppInfoApplication.includeSystemApps = showSystemApps;

        if (AppInfoApplication.getInstance().getPackages().isEmpty()) {
            loadPackages();
        }

        if (savedInstanceState == null) {
            showFragment();
            startService(new Intent(this, AppUpdaterIntentService.class));
            if (!PreferenceUtil.getBoolean(this, R.string.pref_rated_app)) {
                new RateAppDialog().show(getFragmentManager(), RateAppDialog.class.getSimpleName());
            }
        }
    }

    private void loadPackages() {
        AppInfoApplication.getInstance().setPackageList(
                (ArrayList<PackageVO>) PackageUtil.getPackages(this, showSystemApps));
    }

    private void showFragment() {
        Fragment fragment = (viewMode == ViewMode.GRID)
                ? AppInfoGridFragment.newInstance(showSystemApps, sortOrder)
                : AppInfoListFragment.newInstance(showSystemApps, sortOrder);
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    private BaseFragment getShownFragment() {
        return (BaseFragment) getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.menu_item_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return onQueryTextChange(query);
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    BaseFragment fragment = getShownFragment();
                    if (fragment != null && fragment.getAdapter() != null) {
                        fragment.getAdapter().getFilter().filter(newText);
                    }
                    return true;
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_view_settings:
                ViewSettingsDialogBuilder builder = new ViewSettingsDialogBuilder(this, viewMode, sortOrder, showSystemApps);
                builder.setOnSettingsChangedListener(this);
                builder.show();
                return true;
            case R.id.menu_item_uninstalled_apps:
                startActivity(new Intent(this, UninstalledAppsActivity.class));
                return true;
            case R.id.menu_item_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSettingsChanged(ViewMode viewMode, SortOrder sortOrder, boolean showSystemApps) {
        PreferenceUtil.putString(this, R.string.pref_view_mode, viewMode.name());
        PreferenceUtil.putString(this, R.string.pref_sort_order, sortOrder.name());
        PreferenceUtil.putBoolean(this, R.string.pref_show_system_apps, showSystemApps);

        boolean reload = this.showSystemApps != showSystemApps;
        this.viewMode = viewMode;
        this.sortOrder = sortOrder;
        this.showSystemApps = showSystemApps;
        AppInfoApplication.includeSystemApps = showSystemApps;
        if (reload) {
            loadPackages();
        }
        showFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 2) {
            return;
        }

        // the uninstalled package leaves the loaded packages and the shown list
        String packageName = PreferenceUtil.getString(this, R.string.pref_delete_package_name);
        if (PackageUtil.getPackage(this, packageName) != null) {
            return;
        }
        Iterator<PackageVO> iterator = AppInfoApplication.getInstance().getPackages().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().pname.equalsIgnoreCase(packageName)) {
                iterator.remove();
            }
        }
        BaseFragment fragment = getShownFragment();
        if (fragment != null && fragment.getAdapter() != null) {
            fragment.getAdapter().removeItem(packageName);
        }
    }
}

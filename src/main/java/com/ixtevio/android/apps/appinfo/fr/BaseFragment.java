package com.ixtevio.android.apps.appinfo.fr;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import butterknife.Unbinder;

import com.ixtevio.android.apps.appinfo.adapter.AppListAdapter;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.util.Comparator;

/**
 * Base of the app list and grid fragments
 */
public abstract class BaseFragment extends Fragment {
    protected Unbinder unbinder;
    protected AppListAdapter adapter;
    protected Comparator<PackageVO> comparator;
    protected boolean contentShown;

    public AppListAdapter getAdapter() {
        return adapter;
    }

    public Context getHostContext() {
        return getActivity();
    }

    public BaseFragment hideView(View view) {
        view.setVisibility(View.GONE);
        return this;
    }

    public BaseFragment showView(View view) {
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseFragment fadeInView(View view, boolean animate) {
        if (animate) {
            view.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        } else {
            view.clearAnimation();
        }
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}

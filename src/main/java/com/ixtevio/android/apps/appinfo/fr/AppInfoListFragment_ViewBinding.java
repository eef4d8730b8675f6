/*
 * ButterKnife binding for AppInfoListFragment: the constructor looks up four views by id in the
 * inflated root and writes them into the fragment's fields, and unbind sets them back to null.
 */
package com.ixtevio.android.apps.appinfo.fr;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtevio.android.apps.appinfo.R;

public class AppInfoListFragment_ViewBinding implements Unbinder {
  private AppInfoListFragment target;

  public AppInfoListFragment_ViewBinding(AppInfoListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, and names
    // the field in the message.
    target.mAppListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mAppListView'", ListView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mProgressBar'", ProgressBar.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", AppCompatTextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AppInfoListFragment target = this.target;
    // A second unbind throws, because target is set to null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppListView = null;
    target.mProgressBar = null;
    target.mEmptyView = null;
    target.mSwipeRefreshLayout = null;
  }
}

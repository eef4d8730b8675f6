/*
 * Fills each of the dialog fragment's eight bound text view fields from the inflated layout and
 * clears them again on unbind. The constructor looks up every view by id through ButterKnife's
 * required-view helper, which throws an exception naming the field if a view is absent or is of
 * another type.
 */
package com.ixtevio.android.apps.appinfo.customview;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtevio.android.apps.appinfo.R;

public class AppDetailDialogFragment_ViewBinding implements Unbinder {
  private AppDetailDialogFragment target;

  public AppDetailDialogFragment_ViewBinding(AppDetailDialogFragment target, View source) {
    this.target = target;

    // The quoted field description is used only in the error message when a lookup fails.
    target.mTextPackageName = Utils.findRequiredViewAsType(source, R.id.text_package_name, "field 'mTextPackageName'", AppCompatTextView.class);
    target.mTextVersion = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'mTextVersion'", AppCompatTextView.class);
    target.mTextSize = Utils.findRequiredViewAsType(source, R.id.text_size, "field 'mTextSize'", AppCompatTextView.class);
    target.mTextFirstInstallTime = Utils.findRequiredViewAsType(source, R.id.text_first_install_time, "field 'mTextFirstInstallTime'", AppCompatTextView.class);
    target.mTextLastUpdateTime = Utils.findRequiredViewAsType(source, R.id.text_last_update_time, "field 'mTextLastUpdateTime'", AppCompatTextView.class);
    target.mTextDataPath = Utils.findRequiredViewAsType(source, R.id.text_data_path, "field 'mTextDataPath'", AppCompatTextView.class);
    target.mTextTargetSDKVersion = Utils.findRequiredViewAsType(source, R.id.text_target_sdk_version, "field 'mTextTargetSDKVersion'", AppCompatTextView.class);
    target.mTextRequestedPermission = Utils.findRequiredViewAsType(source, R.id.text_requested_permission, "field 'mTextRequestedPermission'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    AppDetailDialogFragment target = this.target;
    // The target is nulled before the fields are, so this check makes a second unbind fail at once
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fields releases the fragment's references to the layout's views.
    target.mTextPackageName = null;
    target.mTextVersion = null;
    target.mTextSize = null;
    target.mTextFirstInstallTime = null;
    target.mTextLastUpdateTime = null;
    target.mTextDataPath = null;
    target.mTextTargetSDKVersion = null;
    target.mTextRequestedPermission = null;
  }
}

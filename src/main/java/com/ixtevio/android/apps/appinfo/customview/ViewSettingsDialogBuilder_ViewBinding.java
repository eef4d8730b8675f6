/*
 * Fills the settings dialog builder's twelve bound fields (three radio groups, eight radio buttons
 * and one checkbox) from the inflated settings layout, and clears them on unbind. Each lookup goes
 * through ButterKnife's required-view helper, so a missing id or a view of another class stops
 * construction with an exception naming the field. The builder's constructor relies on every field
 * being set here before it attaches listeners.
 */
package com.ixtevio.android.apps.appinfo.customview;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtevio.android.apps.appinfo.R;

public class ViewSettingsDialogBuilder_ViewBinding implements Unbinder {
  private ViewSettingsDialogBuilder target;

  public ViewSettingsDialogBuilder_ViewBinding(ViewSettingsDialogBuilder target, View source) {
    // The target is kept only so that unbind can reach the same instance later.
    this.target = target;

    // Each requested class must match the view in the layout; for example, the view group id must
    // resolve to a RadioGroup, not a button.
    target.mViewRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_view, "field 'mViewRadioGroup'", RadioGroup.class);
    target.mListButton = Utils.findRequiredViewAsType(source, R.id.radio_list_view, "field 'mListButton'", AppCompatRadioButton.class);
    target.mGridButton = Utils.findRequiredViewAsType(source, R.id.radio_grid_view, "field 'mGridButton'", AppCompatRadioButton.class);
    target.mSortRadioGroup1 = Utils.findRequiredViewAsType(source, R.id.radio_group_sort1, "field 'mSortRadioGroup1'", RadioGroup.class);
    target.mNameAscButton = Utils.findRequiredViewAsType(source, R.id.radio_name_asc, "field 'mNameAscButton'", AppCompatRadioButton.class);
    target.mInstallAscButton = Utils.findRequiredViewAsType(source, R.id.radio_first_installed_asc, "field 'mInstallAscButton'", AppCompatRadioButton.class);
    target.mUpdateAscButton = Utils.findRequiredViewAsType(source, R.id.radio_last_updated_asc, "field 'mUpdateAscButton'", AppCompatRadioButton.class);
    target.mSortRadioGroup2 = Utils.findRequiredViewAsType(source, R.id.radio_group_sort2, "field 'mSortRadioGroup2'", RadioGroup.class);
    target.mNameDescButton = Utils.findRequiredViewAsType(source, R.id.radio_name_desc, "field 'mNameDescButton'", AppCompatRadioButton.class);
    target.mInstallDescButton = Utils.findRequiredViewAsType(source, R.id.radio_first_installed_desc, "field 'mInstallDescButton'", AppCompatRadioButton.class);
    target.mUpdateDescButton = Utils.findRequiredViewAsType(source, R.id.radio_last_updated_desc, "field 'mUpdateDescButton'", AppCompatRadioButton.class);
    target.mSystemAppView = Utils.findRequiredViewAsType(source, R.id.checkbox_system_app, "field 'mSystemAppView'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    ViewSettingsDialogBuilder target = this.target;
    // The target is cleared before the fields are, so a second unbind fails here instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the builder's references to the layout's views.
    target.mViewRadioGroup = null;
    target.mListButton = null;
    target.mGridButton = null;
    target.mSortRadioGroup1 = null;
    target.mNameAscButton = null;
    target.mInstallAscButton = null;
    target.mUpdateAscButton = null;
    target.mSortRadioGroup2 = null;
    target.mNameDescButton = null;
    target.mInstallDescButton = null;
    target.mUpdateDescButton = null;
    target.mSystemAppView = null;
  }
}

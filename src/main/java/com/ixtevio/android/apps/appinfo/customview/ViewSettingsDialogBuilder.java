/*
 * Builds an alert dialog where the user picks a list or grid layout, one of six sort orders, and
 * whether system apps are shown, then reports the choice to a listener. The constructor inflates
 * and binds the layout, records the initial values, attaches the radio and checkbox listeners, and
 * then checks the controls to match. View mode and the system-app flag follow the controls as they
 * change. The sort order is read from the two sort radio groups only when OK is pressed. The
 * listener is called only if at least one of the three values differs from its initial value.
 */
package com.ixtevio.android.apps.appinfo.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.util.Logger;

public class ViewSettingsDialogBuilder extends AlertDialog.Builder implements RadioGroup.OnCheckedChangeListener {

    /**
     * The label equals the constant name, so toString gives the same text as name().
     */
    public enum ViewMode {
        LIST("LIST"), GRID("GRID");

        private String label;

        ViewMode(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Ascending and _REVERSE descending orders for name, install time and update time, matched to
     * the asc and desc radio buttons; each label equals its constant name.
     */
    public enum SortOrder {
        NAME("NAME"), NAME_REVERSE("NAME_REVERSE"), INSTALL_TIME("INSTALL_TIME"),
        INSTALL_TIME_REVERSE("INSTALL_TIME_REVERSE"), UPDATE_TIME("UPDATE_TIME"),
        UPDATE_TIME_REVERSE("UPDATE_TIME_REVERSE");

        private String label;

        SortOrder(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Receives the final view mode, sort order and system-app flag after OK, and only when one of
     * them changed.
     */
    public interface OnSettingsChangedListener {
        void onSettingsChanged(ViewMode viewMode, SortOrder sortOrder, boolean showSystemApps);
    }

    @BindView(R.id.radio_group_view)
    RadioGroup mViewRadioGroup;

    @BindView(R.id.radio_list_view)
    AppCompatRadioButton mListButton;

    @BindView(R.id.radio_grid_view)
    AppCompatRadioButton mGridButton;

    /**
     * Ascending sort buttons sit in the first group and descending ones in the second; the
     * listeners below keep the two groups from both having a check.
     */
    @BindView(R.id.radio_group_sort1)
    RadioGroup mSortRadioGroup1;

    @BindView(R.id.radio_name_asc)
    AppCompatRadioButton mNameAscButton;

    @BindView(R.id.radio_first_installed_asc)
    AppCompatRadioButton mInstallAscButton;

    @BindView(R.id.radio_last_updated_asc)
    AppCompatRadioButton mUpdateAscButton;

    @BindView(R.id.radio_group_sort2)
    RadioGroup mSortRadioGroup2;

    @BindView(R.id.radio_name_desc)
    AppCompatRadioButton mNameDescButton;

    @BindView(R.id.radio_first_installed_desc)
    AppCompatRadioButton mInstallDescButton;

    @BindView(R.id.radio_last_updated_desc)
    AppCompatRadioButton mUpdateDescButton;

    @BindView(R.id.checkbox_system_app)
    AppCompatCheckBox mSystemAppView;

    /**
     * Each setting keeps its value from construction next to its current value, and the OK handler
     * compares each pair to decide whether to notify.
     */
    private SortOrder initialSortOrder;
    private SortOrder currentSortOrder;
    private ViewMode initialViewMode;
    private ViewMode currentViewMode;
    private boolean initialShowSystemApps;
    private boolean showSystemApps;

    private OnSettingsChangedListener listener;

    private static final String logTag = "ViewSettingsDialogBuilder";

    public ViewSettingsDialogBuilder(Context context,
                                     ViewMode initialViewMode,
                                     SortOrder initialSortOrder,
                                     boolean showSystemApps) {
        super(context);
        View view = View.inflate(context, R.layout.layout_view_settings, null);
        setView(view);

        // Binding has to happen before the listeners are attached below, since the view fields are
        // null until then.
        ButterKnife.bind(this, view);

        this.initialViewMode = initialViewMode;
        this.currentViewMode = initialViewMode;
        this.initialSortOrder = initialSortOrder;
        this.currentSortOrder = initialSortOrder;
        this.initialShowSystemApps = showSystemApps;
        this.showSystemApps = showSystemApps;
        mViewRadioGroup.setOnCheckedChangeListener(this);
        mSystemAppView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ViewSettingsDialogBuilder.this.showSystemApps = compoundButton.isChecked();
                Logger.debug(logTag, "system app view");
            }
        });

        // Both sort groups start empty, so updateCheckedState leaves exactly one sort button
        // checked across them.
        mSortRadioGroup1.clearCheck();
        mSortRadioGroup2.clearCheck();
        // Field initializers run before this constructor body, so both sort listeners already
        // exist here.
        mSortRadioGroup1.setOnCheckedChangeListener(sortGroup1Listener);
        mSortRadioGroup2.setOnCheckedChangeListener(sortGroup2Listener);

        setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The checked button is taken from whichever group has one; if neither
                        // does, NO_ID matches no case and the sort order stays as it was. Example:
                        // the initial order is NAME and the user checks name descending in the
                        // second group, which clears the first; the second group's id then yields
                        // NAME_REVERSE, and the listener is notified.
                        int idSort1 = mSortRadioGroup1.getCheckedRadioButtonId();
                        int idSort2 = mSortRadioGroup2.getCheckedRadioButtonId();
                        updateSortOrderFromId((idSort1 != View.NO_ID) ? idSort1 : idSort2);
                        // When nothing changed there is no callback, but the dialog still closes
                        // as usual.
                        if(ViewSettingsDialogBuilder.this.initialViewMode == currentViewMode &&
                            ViewSettingsDialogBuilder.this.initialSortOrder == currentSortOrder &&
                            initialShowSystemApps == ViewSettingsDialogBuilder.this.showSystemApps) {
                            return;
                        }
                        ViewSettingsDialogBuilder.this.listener.onSettingsChanged(currentViewMode, currentSortOrder, ViewSettingsDialogBuilder.this.showSystemApps);
                    }
                });

        setNegativeButton(R.string.lbl_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // This runs last, after the listeners are attached, so checking the initial buttons also
        // goes through them: the view listener sets LIST or GRID, the sort listener clears the
        // other group, and the checkbox listener stores the flag, leaving every current value
        // equal to its initial one.
        updateCheckedState(initialViewMode, initialSortOrder, showSystemApps);
        Logger.debug(logTag, initialViewMode + ", " + initialSortOrder + ", " + showSystemApps);
    }

    private void updateCheckedState(ViewMode mode, SortOrder order, boolean showSystemApps) {
        // Any mode other than LIST, null included, checks the grid button.
        if(mode == ViewMode.LIST) {
            mListButton.setChecked(true);
        } else {
            mGridButton.setChecked(true);
        }

        // An order that matches none of the branches, such as null, leaves both sort groups
        // unchecked.
        if (order == SortOrder.NAME) {
            mNameAscButton.setChecked(true);
        } else if (order == SortOrder.NAME_REVERSE) {
            mNameDescButton.setChecked(true);
        } else if (order == SortOrder.INSTALL_TIME) {
            mInstallAscButton.setChecked(true);
        } else if (order == SortOrder.INSTALL_TIME_REVERSE) {
            mInstallDescButton.setChecked(true);
        } else if (order == SortOrder.UPDATE_TIME) {
            mUpdateAscButton.setChecked(true);
        } else if (order == SortOrder.UPDATE_TIME_REVERSE) {
            mUpdateDescButton.setChecked(true);
        }

        mSystemAppView.setChecked(showSystemApps);
    }

    /**
     * Only the view-mode group uses this listener; ids outside the two cases, including NO_ID from
     * a cleared group, leave the mode unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_list_view:
                currentViewMode = ViewMode.LIST;
                break;
            case R.id.radio_grid_view:
                currentViewMode = ViewMode.GRID;
                break;
        }
    }

    // The two sort groups act as one: a check in one clears the other
    private RadioGroup.OnCheckedChangeListener sortGroup1Listener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // A clear on this group reports NO_ID and is ignored. A real check clears the other
            // group with that group's listener detached, so the clear raises no callback there.
            if (i != View.NO_ID) {
                mSortRadioGroup2.setOnCheckedChangeListener(null);
                mSortRadioGroup2.clearCheck();
                mSortRadioGroup2.setOnCheckedChangeListener(sortGroup2Listener);
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener sortGroup2Listener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Mirror of the first group's listener, clearing the first group instead.
            if (i != View.NO_ID) {
                mSortRadioGroup1.setOnCheckedChangeListener(null);
                mSortRadioGroup1.clearCheck();
                mSortRadioGroup1.setOnCheckedChangeListener(sortGroup1Listener);
            }
        }
    };

    /**
     * Maps a sort button id to its order; any other id leaves currentSortOrder untouched.
     */
    public void updateSortOrderFromId(int id) {
        switch (id) {
            case R.id.radio_name_asc:
                currentSortOrder = SortOrder.NAME;
                break;
            case R.id.radio_name_desc:
                currentSortOrder = SortOrder.NAME_REVERSE;
                break;
            case R.id.radio_first_installed_asc:
                currentSortOrder = SortOrder.INSTALL_TIME;
                break;
            case R.id.radio_first_installed_desc:
                currentSortOrder = SortOrder.INSTALL_TIME_REVERSE;
                break;
            case R.id.radio_last_updated_asc:
                currentSortOrder = SortOrder.UPDATE_TIME;
                break;
            case R.id.radio_last_updated_desc:
                currentSortOrder = SortOrder.UPDATE_TIME_REVERSE;
                break;
        }
    }

    /**
     * Must be set before OK is pressed with a changed setting, since the OK handler calls the
     * listener directly.
     */
    public void setOnSettingsChangedListener(OnSettingsChangedListener listener) {
        this.listener = listener;
    }
}

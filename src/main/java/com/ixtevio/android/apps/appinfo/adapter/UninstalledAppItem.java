/*
 * Builds one list row for a recorded uninstalled package, showing its name and version, the
 * formatted uninstall date and its icon, which loads in the background. The overflow button opens
 * a bottom sheet with three actions: delete the record, share it, or open the store page to
 * reinstall. Deleting removes the row from the adapter at once and runs the record deletion task
 * on a timer three seconds later. A snackbar's undo cancels that timer and reinserts the row. The
 * context is cast to Activity for the sheet.
 */
package com.ixtevio.android.apps.appinfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.helper.ShareIntents;
import com.ixtevio.android.apps.appinfo.helper.ToastUtils;
import com.ixtevio.android.apps.appinfo.task.IconLoadTask;
import com.ixtevio.android.apps.appinfo.task.UninstalledPackageTask;
import com.ixtevio.android.apps.appinfo.util.Analytics;
import com.ixtevio.android.apps.appinfo.util.AnalyticsEvents;
import com.ixtevio.android.apps.appinfo.util.DateUtil;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;
import com.cocosw.bottomsheet.BottomSheet;
import com.squareup.phrase.Phrase;

import java.util.List;
import java.util.Timer;

public class UninstalledAppItem implements ListItem {
    private static final String TAG = "UninstalledAppItem";

    private Context context;
    protected PackageVO packageVO;
    private BottomSheet popupMenu;
    /**
     * Overwritten on every getView call. The snackbar anchors to the view from the latest call.
     */
    private View itemView;
    /**
     * Position from the latest getView call; undo reinserts the row there.
     */
    private int position;

    public UninstalledAppItem(Context context, PackageVO packageVO) {
        this.context = context;
        this.packageVO = packageVO;
    }

    @Override
    public int getViewType() {
        return ItemType.LIST_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, final BaseAppListAdapter adapter, int position) {
        // Inflates a new row layout on every call with no parent; convertView is not used.
        View retView = inflater.inflate(R.layout.layout_uninstalled_app_list_item, null);
        this.itemView = retView;
        this.position = position;

        final ImageView imageView = ButterKnife.findById(retView, R.id.image_app_thumbnail);
        final ImageView systemBadgeView = ButterKnife.findById(retView, R.id.app_system);
        final AppCompatTextView textAppName = ButterKnife.findById(retView, R.id.text_app_name);
        final AppCompatTextView textUninstalledAppDate = ButterKnife.findById(retView, R.id.text_uninstalled_app_date);
        final ImageView imageAppMore = ButterKnife.findById(retView, R.id.image_button_more);

        final PackageVO packageVO = this.packageVO;

        // Checks only for null, so an empty version name still goes through the app_version_name
        // template.
        if (packageVO.versionName == null) {
            textAppName.setText(packageVO.appname);
        } else {
            textAppName.setText(Phrase.from(context, R.string.app_version_name)
                    .put("app_name", packageVO.appname)
                    .put("version_name", packageVO.versionName)
                    .format().toString());
        }

        // The uninstall time is shown with the fixed pattern "yyyy-MM-dd HH:mm".
        textUninstalledAppDate.setText(DateUtil.formatDateWithPattern("yyyy-MM-dd HH:mm", this.packageVO.uninstalledDate));

        /**
         * ICON LOAD
         */
        final IconLoadTask iconLoadTask = new IconLoadTask(context, this, imageView, systemBadgeView, packageVO);
        // Uses the thread pool executor so row icons load in parallel rather than serially.
        iconLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        imageAppMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu = new BottomSheet.Builder((Activity) context)
                        .sheet(R.menu.uninstalled_app_overflow).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.app_popup_delete_history:
                                // The timer's task runs on the Timer's own background thread, not
                                // the UI thread.
                                final Timer timer = new Timer();
                                final PackageVO vo = packageVO;

                                // Shown for LENGTH_LONG. Its undo action cancels the timer so a
                                // still-pending deletion task never runs.
                                Snackbar.make(itemView, R.string.lbl_record_deleted, Snackbar.LENGTH_LONG)
                                        .setAction(R.string.lbl_undo, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                timer.cancel();
                                                // Reinserts a new item built from the captured
                                                // package data rather than this instance.
                                                adapter.insertItem(UninstalledAppItem.this.position, new UninstalledAppItem(context, vo));
                                            }
                                        }).show();

                                // Schedules deletion of the stored record 3000 ms from now. The
                                // row leaves the list right away on the next line, so undo has
                                // that window to cancel.
                                timer.schedule(new UninstalledPackageTask(context, packageVO), 3000);
                                // Matches on both package name and uninstalled date, so other
                                // records of the same package stay listed.
                                adapter.removeItem(packageVO.pname, packageVO.uninstalledDate);
                                break;
                            case R.id.app_popup_share:
                                try {
                                    // Any exception while building or starting the share intent
                                    // becomes a generic error toast.
                                    Intent shareIntent = ShareIntents.createShareIntent(context, packageVO);
                                    context.startActivity(shareIntent);

                                    Analytics.logEvent(AnalyticsEvents.getEventName(context, R.string.flurry_event_app_share));
                                } catch (Exception e) {
                                    ToastUtils.showShortToast(context, context.getString(R.string.err_etc));
                                }
                                break;
                            case R.id.app_popup_re_install:
                                // Opens the store page for reinstalling. With no activity able to
                                // handle it, the method returns quietly and logs no analytics.
                                Uri tUri = Uri.parse("market://details?id=" + packageVO.pname);
                                Intent tIntent = new Intent(Intent.ACTION_VIEW, tUri);

                                PackageManager pm = context.getPackageManager();
                                List<ResolveInfo> tApps = pm.queryIntentActivities(tIntent, 0);

                                if (tApps.size() == 0) {
                                    return;
                                }

                                context.startActivity(tIntent);

                                Analytics.logEvent(AnalyticsEvents.getEventName(context, R.string.flurry_event_app_install));
                                break;
                            default:
                                break;
                        }
                    }
                }).darkTheme().build();
                popupMenu.show();
            }
        });
        return retView;
    }
}

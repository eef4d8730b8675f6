/*
 * Builds one list row for an installed package and wires its actions. getView shows the app name
 * with its version, the package name and the icon, which loads in the background. Tapping the
 * description launches the app. The overflow button opens a bottom sheet whose choices open a
 * detail dialog, the system settings page, the manifest (cached or freshly extracted), an exported
 * and shareable APK, a share intent, uninstall or the store page. The stored context is cast to
 * Activity in these handlers, so it must be one when the menu is used.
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
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.customview.AppDetailDialogFragment;
import com.ixtevio.android.apps.appinfo.helper.ShareIntents;
import com.ixtevio.android.apps.appinfo.helper.ToastUtils;
import com.ixtevio.android.apps.appinfo.task.IconLoadTask;
import com.ixtevio.android.apps.appinfo.task.ManifestExtractTask;
import com.ixtevio.android.apps.appinfo.ui.WebViewActivity;
import com.ixtevio.android.apps.appinfo.util.Analytics;
import com.ixtevio.android.apps.appinfo.util.AnalyticsEvents;
import com.ixtevio.android.apps.appinfo.util.ExceptionUtil;
import com.ixtevio.android.apps.appinfo.util.FileUtil;
import com.ixtevio.android.apps.appinfo.util.Logger;
import com.ixtevio.android.apps.appinfo.util.PackageUtil;
import com.ixtevio.android.apps.appinfo.util.PreferenceUtil;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;
import com.cocosw.bottomsheet.BottomSheet;
import com.squareup.phrase.Phrase;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class InstalledAppItem implements ListItem {
    private static final String TAG = "InstalledAppItem";

    private Context context;
    /**
     * Package data read when building the row and by getPackageVO, which the adapter uses to match
     * rows on removal.
     */
    private PackageVO packageVO;
    /**
     * Replaced with a newly built sheet on every tap of the overflow button.
     */
    private BottomSheet popupMenu;

    public InstalledAppItem(Context context, PackageVO packageVO) {
        this.context = context;
        this.packageVO = packageVO;
    }

    @Override
    public int getViewType() {
        return ItemType.LIST_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, BaseAppListAdapter adapter, int position) {
        // Inflates a new row layout on every call with no parent; convertView is not used.
        View retView = inflater.inflate(R.layout.layout_app_list_item, null);
        final ImageView imageView = ButterKnife.findById(retView, R.id.image_app_thumbnail);
        final ImageView systemBadgeView = ButterKnife.findById(retView, R.id.app_system);
        final ViewGroup descriptionLayout = ButterKnife.findById(retView, R.id.description_layout);

        final AppCompatTextView textAppName = ButterKnife.findById(retView, R.id.text_app_name);
        final AppCompatTextView textAppPackageName = ButterKnife.findById(retView, R.id.text_app_package_name);
        final AppCompatTextView textAppSize = ButterKnife.findById(retView, R.id.text_app_size);
        final ImageView imageAppMore = ButterKnife.findById(retView, R.id.image_button_more);

        // Local final copy so the anonymous listeners below can capture it.
        final PackageVO packageVO = this.packageVO;

        // TextUtils.isEmpty is true for null and "", and either case shows a placeholder label.
        // The overflow button is then made INVISIBLE, which hides it but keeps its layout space.
        if (TextUtils.isEmpty(packageVO.pname)) {
            textAppPackageName.setText(R.string.lbl_no_package_name);
            imageAppMore.setVisibility(View.INVISIBLE);
        } else {
            textAppPackageName.setText(packageVO.pname);
        }

        // Without a version name only the app name shows. Otherwise the app_version_name template
        // fills its app_name and version_name keys.
        if (TextUtils.isEmpty(packageVO.versionName)) {
            textAppName.setText(packageVO.appname);
        } else {
            textAppName.setText(Phrase.from(context, R.string.app_version_name)
                    .put("app_name", packageVO.appname)
                    .put("version_name", packageVO.versionName)
                    .format().toString());
        }

        // This row type never shows the size text.
        textAppSize.setVisibility(View.GONE);

        /**
         * ICON LOAD
         */
        final IconLoadTask iconLoadTask = new IconLoadTask(context, this, imageView, systemBadgeView, packageVO);
        // Runs on the thread pool executor, so icons for many rows load in parallel instead of
        // queuing on AsyncTask's default serial executor.
        iconLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        // launch the app on tap
        descriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged before the checks below, so the event is recorded even when the launch is
                // refused or fails.
                Analytics.logEvent(AnalyticsEvents.getEventName(context, R.string.flurry_event_app_run));

                // this app cannot launch itself
                if (packageVO.pname.equalsIgnoreCase("com.ixtevio.android.apps.appinfo")) {
                    ToastUtils.showShortToast(context, context.getString(R.string.err_current_running));
                    return;
                }
                // launchApp reports failure by returning false, which shows a toast.
                if (!PackageUtil.launchApp(context, packageVO.pname)) {
                    ToastUtils.showShortToast(context, context.getString(R.string.err_not_find_application));
                }
            }
        });
        imageAppMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet is built from the app_overflow menu; context is cast to Activity
                // here.
                popupMenu = new BottomSheet.Builder((Activity) context)
                        .sheet(R.menu.app_overflow).listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the id of the chosen menu item.
                                switch (which) {
                                    case R.id.app_popup_apps_info:
                                        // The fragment tag is the dialog class's simple name.
                                        AppDetailDialogFragment.newInstance(packageVO)
                                                .show(((Activity) context).getFragmentManager(),
                                                        AppDetailDialogFragment.class.getSimpleName());

                                        Analytics.logEvent(AnalyticsEvents.getEventName(context, R.string.flurry_event_view_detail));
                                        break;
                                    case R.id.app_popup_apps_settings:
                                        // Opens the system's app details screen for this package
                                        // through a package: URI. Any exception from startActivity
                                        // is caught, shown as a toast and logged, and the
                                        // analytics event after it is still sent.
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                                        Uri uri = Uri.fromParts("package", packageVO.pname, null);
                                        intent.setData(uri);

                                        try {
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            ToastUtils.showShortToast(context, R.string.err_execute_setting);
                                            Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
                                        }

                                        Analytics.logEvent(AnalyticsEvents.getEventName(context, R.string.flurry_event_app_settings));
                                        break;
                                    case R.id.app_popup_apps_android_manifest:
                                        // Computed before the cache check but only passed on when
                                        // the manifest must be extracted.
                                        final String apkPath = PackageUtil.getApkPath(context, packageVO.pname); // local apk path
                                        // The cache file name includes versionCode, so each
                                        // version gets its own file; pname "com.example.app" with
                                        // versionCode 12 gives "com.example.app_12.xml" in the
                                        // manifest directory.
                                        final File file = new File(FileUtil.getManifestDir(context), packageVO.pname + "_" + packageVO.versionCode + ".xml");
                                        // A cached file is used only if it exists and is
                                        // non-empty. A zero-length file is treated like a missing
                                        // one and extracted again.
                                        if (file.exists() && file.length() != 0) {
                                            Intent webViewIntent = new Intent(context, WebViewActivity.class);

                                            Bundle bundle = new Bundle();
                                            // Extras passed to WebViewActivity: the file URI to
                                            // load, a title made of the app name plus a label,
                                            // overview mode on, and the file path for sharing.
                                            bundle.putString("url", Uri.fromFile(file).toString());
                                            bundle.putString("title", packageVO.appname + " " + context.getString(R.string.lbl_app_android_manifest));
                                            bundle.putBoolean("overview_mode", true);
                                            bundle.putString("share_file_path", file.toString());

                                            webViewIntent.putExtras(bundle);

                                            context.startActivity(webViewIntent);
                                        } else {
                                            // No usable cache, so a background task gets the
                                            // target file and the APK path to extract from.
                                            ManifestExtractTask manifestExtractTask = new ManifestExtractTask(context, packageVO, file, apkPath);
                                            manifestExtractTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                        }

                                        Analytics.logEvent(AnalyticsEvents.getEventName(context, R.string.flurry_event_android_manifest));
                                        break;
                                    case R.id.app_popup_export_apk:
                                        String oldApkPath = PackageUtil.getApkPath(context, packageVO.pname);
                                        // Any path separator in the app name becomes '_' so the
                                        // name cannot add folders. For example, appname "A/B",
                                        // pname "com.example.app" and versionCode 3 give
                                        // "A_B_com.example.app_3.apk" in the APK directory.
                                        final File newApkFile = new File(FileUtil.getApksDir(context), packageVO.appname.replace(File.separatorChar, '_') + "_" + packageVO.pname + "_" + packageVO.versionCode + ".apk");
                                        try {
                                            // Copies only when no export with this name exists; an
                                            // existing file is reused as is.
                                            if (!newApkFile.exists()) {
                                                FileUtil.copyFile(new File(oldApkPath), newApkFile);
                                            }
                                            // The saved-path toast is shown once no IOException
                                            // has occurred, before the existence check below.
                                            ToastUtils.showLongToast(context, Phrase.from(context, R.string.msg_saved_apk_path)
                                                    .put("path", newApkFile.toString())
                                                    .format().toString());

                                            // Shares the exported file with ACTION_SEND as an APK
                                            // MIME type, a file URI and a read grant. If no
                                            // activity can take the intent, an error toast shows
                                            // instead.
                                            if (newApkFile.exists()) {
                                                Uri contentUri = Uri.fromFile(newApkFile);

                                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                shareIntent.setType("application/vnd.android.package-archive");
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                                                    context.startActivity(Intent.createChooser(shareIntent, "Share file using"));
                                                } else {
                                                    ToastUtils.showLongToast(context, R.string.err_etc);
                                                }
                                            } else {
                                                ToastUtils.showLongToast(context, R.string.err_etc);
                                            }
                                            // Reached only when the copy threw no IOException.
                                            Analytics.logEvent(AnalyticsEvents.getEventName(context, R.string.flurry_event_export_apk));
                                        } catch (IOException e) {
                                            Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
                                            ToastUtils.showLongToast(context, R.string.err_not_copy_apk_file);
                                        }
                                        break;
                                    case R.id.app_popup_share:
                                        try {
                                            // Any exception while building or starting the share
                                            // intent becomes a generic error toast.
                                            Intent shareIntent = ShareIntents.createShareIntent(context, packageVO);
                                            context.startActivity(shareIntent);

                                            Analytics.logEvent(AnalyticsEvents.getEventName(context, R.string.flurry_event_app_share));
                                        } catch (Exception e) {
                                            ToastUtils.showShortToast(context, context.getString(R.string.err_etc));
                                        }
                                        break;
                                    case R.id.app_popup_uninstall:
                                        // Saves the package name under pref_delete_package_name
                                        // before the uninstall screen starts.
                                        PreferenceUtil.putString(context, R.string.pref_delete_package_name, packageVO.pname);

                                        Uri packageUri = Uri.parse("package:"+packageVO.pname);
                                        // ACTION_DELETE with a package: URI starts the system
                                        // uninstall flow. Its result returns to the Activity's
                                        // onActivityResult with request code 2.
                                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                                        ((Activity) context).startActivityForResult(uninstallIntent, 2);

                                        Analytics.logEvent(AnalyticsEvents.getEventName(context, R.string.flurry_event_app_uninstall));
                                        break;
                                    case R.id.app_popup_rate:
                                        Uri tUri = Uri.parse("market://details?id=" + packageVO.pname);
                                        Intent tIntent = new Intent(Intent.ACTION_VIEW, tUri);

                                        PackageManager pm = context.getPackageManager();
                                        List<ResolveInfo> tApps = pm.queryIntentActivities(tIntent, 0);

                                        if (tApps.size() == 0) {
                                            return;
                                        }

                                        context.startActivity(tIntent);

                                        Analytics.logEvent(AnalyticsEvents.getEventName(context, R.string.flurry_event_app_rate));
                                    break;
                                    default:
                                        break;
                                }
                            }
                        }).darkTheme().build();

                // The sheet is adjusted after build and before show. System apps lose uninstall,
                // rate and share, and this app's own package loses uninstall.
                Menu menu = popupMenu.getMenu();
                if (packageVO.systemApp) {
                    menu.findItem(R.id.app_popup_uninstall).setVisible(false);
                    menu.findItem(R.id.app_popup_rate).setVisible(false);
                    menu.findItem(R.id.app_popup_share).setVisible(false);
                }

                if (packageVO.pname.equalsIgnoreCase("com.ixtevio.android.apps.appinfo")) {
                    menu.findItem(R.id.app_popup_uninstall).setVisible(false);
                }

                popupMenu.show();
            }
        });
        return retView;
    }

    /**
     * Used by the adapter's removeItem to match rows by package name and uninstalled date.
     */
    public PackageVO getPackageVO() {
        return this.packageVO;
    }
}

/*
 * Loads an app icon on a background thread and fades it into a list row's image view, also showing
 * a system-app badge where it applies. loadIcon picks the source from the row type: uninstalled
 * rows read a saved thumbnail file from the uninstall thumbnail folder, while installed and
 * app-list rows ask PackageManager for the live icon. showIcon then runs on the main thread with
 * whatever was loaded, falling back to a plain white fill and a hidden badge when nothing was.
 */
package com.ixtevio.android.apps.appinfo.task;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.adapter.AppListItem;
import com.ixtevio.android.apps.appinfo.adapter.InstalledAppItem;
import com.ixtevio.android.apps.appinfo.adapter.ListItem;
import com.ixtevio.android.apps.appinfo.adapter.UninstalledAppItem;
import com.ixtevio.android.apps.appinfo.util.ExceptionUtil;
import com.ixtevio.android.apps.appinfo.util.FileUtil;
import com.ixtevio.android.apps.appinfo.util.ImageAnimUtil;
import com.ixtevio.android.apps.appinfo.util.Logger;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.io.File;

public class IconLoadTask extends AsyncTask {
    private static final String TAG = "IconLoadTask";
    private Context context = null;
    private ListItem source = null;
    private ImageView iconView;
    private ImageView systemBadgeView;
    /**
     * Stays null for a ListItem of any other type, which showIcon treats the same as a failed
     * load.
     */
    private Drawable icon = null;
    public int animDuration;
    private PackageVO packageInfo;


    @Override
    protected Object doInBackground(Object[] params) {
        return loadIcon();
    }

    @Override
    protected void onPostExecute(Object result) {
        showIcon((Drawable)result);
    }

    public IconLoadTask(Context context, ListItem source,
                        ImageView iconView, ImageView systemBadgeView, PackageVO packageInfo) {
        this.context = context;
        this.source = source;
        this.iconView = iconView;
        this.systemBadgeView = systemBadgeView;
        this.packageInfo = packageInfo;
        // The fade duration is the platform's short animation time, read once when the task is
        // built.
        this.animDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }


    protected Drawable loadIcon(String... params) {
        try {
            if (source instanceof UninstalledAppItem) {
                // The thumbnail name is built from package name, version name and uninstall date,
                // the same three values UninstalledPackageTask passes when deleting an uninstalled
                // record.
                String uniqueName = FileUtil.buildThumbnailFileName(packageInfo.pname,
                        packageInfo.versionName, packageInfo.uninstalledDate);
                File iconFolderPath = FileUtil.getUninstallThumbnailDir(context);
                File iconFile = new File(iconFolderPath, uniqueName);
                icon = Drawable.createFromPath(iconFile.getAbsolutePath());
            } else if (source instanceof InstalledAppItem ||
                    source instanceof AppListItem) {
                icon = context.getPackageManager().getApplicationIcon(packageInfo.pname);
            }

            return icon;
        } catch (Exception e) {
            Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
        } catch (OutOfMemoryError e) {
            System.gc();
            Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
        }
        return null;
    }

    protected void showIcon(Drawable result) {
        try {
            int white = context.getResources().getColor(android.R.color.white);
            // White serves both as the fallback image and as the starting frame of the fade into
            // the real icon.
            ColorDrawable colorDrawable = new ColorDrawable(white);
            if (result == null) {
                Logger.error(TAG, "Error for Getting App Icon, App Name : "
                        + packageInfo.appname);
                iconView.setImageDrawable(colorDrawable);
                systemBadgeView.setVisibility(View.INVISIBLE);
            } else {
                ImageAnimUtil.transitionDrawables(context, iconView,  colorDrawable, result, animDuration);
                // Only system apps get the animated badge; for all other apps the badge stays
                // hidden.
                if (packageInfo.systemApp) {
                    ImageAnimUtil.setBackgroundTransition(context, systemBadgeView,  R.drawable.system_ic_transition, animDuration);
                }else {
                    systemBadgeView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
        }
    }
}

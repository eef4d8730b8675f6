/*
 * A timer job that deletes one uninstalled-package record from PackageRepository, identified by
 * package name, version name and uninstall date. It runs on the Timer's own thread, with the
 * context and package fixed when the task is constructed.
 */
package com.ixtevio.android.apps.appinfo.task;

import android.content.Context;

import com.ixtevio.android.apps.appinfo.database.PackageRepository;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.util.TimerTask;

public class UninstalledPackageTask extends TimerTask {
    @SuppressWarnings("unused")
    private static final String TAG = "UninstalledPackageTask";
    private Context context;
    private PackageVO packageInfo;

    public UninstalledPackageTask(Context context, PackageVO pinfo) {
        this.context = context;
        packageInfo = pinfo;
    }

    @Override
    public void run() {
        PackageRepository.deleteUninstalled(context,
                packageInfo.pname, packageInfo.versionName, packageInfo.uninstalledDate);
    }
}

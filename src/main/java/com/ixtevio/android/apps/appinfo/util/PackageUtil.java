package com.ixtevio.android.apps.appinfo.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {
    private static final String TAG = "PackageUtil";

    /**
     * The installed packages, system apps only when included.
     */
    public static List<PackageVO> getPackages(Context context, boolean includeSystemApps) {
        List<PackageVO> packages = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo packageInfo : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            PackageVO packageVO = toPackageVO(pm, packageInfo);
            if (packageVO.systemApp && !includeSystemApps) continue;
            packages.add(packageVO);
        }
        return packages;
    }

    /**
     * @return the package, or null when it is not installed
     */
    public static PackageVO getPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return toPackageVO(pm, pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
            return false;
        }
    }

    public static String getApkPath(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static long getTotalSize(PackageStats stats) {
        return stats.codeSize + stats.dataSize + stats.cacheSize
                + stats.externalCodeSize + stats.externalDataSize + stats.externalCacheSize
                + stats.externalMediaSize + stats.externalObbSize;
    }

    private static PackageVO toPackageVO(PackageManager pm, PackageInfo packageInfo) {
        PackageVO packageVO = new PackageVO();
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        packageVO.pname = packageInfo.packageName;
        packageVO.versionName = packageInfo.versionName;
        packageVO.versionCode = packageInfo.versionCode;
        packageVO.firstInstallTime = packageInfo.firstInstallTime;
        packageVO.lastUpdateTime = packageInfo.lastUpdateTime;
        packageVO.requestedPermissions = packageInfo.requestedPermissions;
        if (appInfo != null) {
            packageVO.appname = pm.getApplicationLabel(appInfo).toString();
            packageVO.dataDir = appInfo.dataDir;
            packageVO.targetSdkVersion = appInfo.targetSdkVersion;
            packageVO.systemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } else {
            packageVO.appname = packageInfo.packageName;
        }
        return packageVO;
    }
}

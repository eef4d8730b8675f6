/*
 * Keeps the package table and the saved icon files in step with installed apps, and moves records
 * and icons into the uninstalled history. Methods are static. Each call fetches the database from
 * AppInfoApplication, and icons are PNG-style thumbnails named by FileUtil, in the thumbnail or
 * uninstall-thumbnail folder. The file name of an uninstalled icon is built from the package name,
 * version and uninstall time, so moveToUninstalled and deleteUninstalled must pass the same
 * values.
 */
package com.ixtevio.android.apps.appinfo.database;

import android.content.Context;

import com.ixtevio.android.apps.appinfo.ui.AppInfoApplication;
import com.ixtevio.android.apps.appinfo.util.ExceptionUtil;
import com.ixtevio.android.apps.appinfo.util.FileUtil;
import com.ixtevio.android.apps.appinfo.util.ImageUtils;
import com.ixtevio.android.apps.appinfo.util.Logger;
import com.ixtevio.android.apps.appinfo.util.PackageUtil;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.io.File;
import java.util.List;

/**
 * Package repository
 */
public class PackageRepository {
    private static final String TAG = "PackageRepository";

    /**
     * Only static methods are used; no instances are created.
     */
    private PackageRepository() {
    }

    /**
     * System apps are skipped. Each other package is inserted if unknown, otherwise updated. An
     * icon is written for new packages and for changed versions: "1.0" stored and "1.0" now skips
     * the icon, while "1.0" to "1.1" rewrites it.
     */
    public static void updatePackages(Context context, List<PackageVO> packageVOList) {
        for (PackageVO packageVO : packageVOList) {
            if (packageVO.systemApp) {
                continue;
            }
            // One lookup query runs per package in the list.
            PackageVO oldPackageVO = AppInfoApplication.getDatabase(context).getPackageByName(packageVO.pname);

            if (oldPackageVO == null) {
                // Insert
                AppInfoApplication.getDatabase(context).insertPackage(packageVO);
            } else {
                // The update runs before the version check, so a changed app name is saved even
                // when the version is the same.
                AppInfoApplication.getDatabase(context).updatePackage(packageVO.pname, packageVO.appname, packageVO.versionName);
                // The stored version read back is never null (getPackageByName turns NULL into
                // ""). A null current version against a stored NULL therefore compares null with
                // "", which counts as changed, and the icon is rewritten.
                if (packageVO.versionName == null ? oldPackageVO.versionName == null
                        : packageVO.versionName.equalsIgnoreCase(oldPackageVO.versionName)) {
                    continue;
                }
            }
            // Any failure here, such as getApplicationIcon throwing NameNotFoundException for a
            // package that is gone, is only logged, and the database row stays written.
            try {
                String fileName = FileUtil.toThumbnailFileName(packageVO.pname);
                File path = FileUtil.getThumbnailDir(context);
                File iconFile = new File(path, fileName);

                ImageUtils.saveDrawable(context,
                        context.getPackageManager().getApplicationIcon(packageVO.pname), iconFile);
            } catch (Exception e) {
                Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
            }
        }
    }

    /**
     * Unlike updatePackages, this always rewrites the icon, whether or not the version changed.
     */
    public static void addPackage(Context context, PackageVO packageVO) {
        PackageVO oldPackageVO = findPackage(context, packageVO.pname);

        // System apps get neither a row nor an icon.
        if (packageVO.systemApp) {
            return;
        }

        if (oldPackageVO == null) {
            AppInfoApplication.getDatabase(context).insertPackage(packageVO);
        } else {
            AppInfoApplication.getDatabase(context).updatePackage(packageVO.pname, packageVO.appname, packageVO.versionName);
        }

        // Write the app icon
        try {
            String fileName = FileUtil.toThumbnailFileName(packageVO.pname);
            File path = FileUtil.getThumbnailDir(context);
            File iconFile = new File(path, fileName);

            ImageUtils.saveDrawable(context,
                    context.getPackageManager().getApplicationIcon(packageVO.pname), iconFile);
        } catch (Exception e) {
            Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
        }
    }

    public static void savePackageByName(Context context, String packageName) {
        // When the package cannot be read, nothing is stored and the caller is not told.
        PackageVO packageVO = PackageUtil.getPackage(context, packageName);
        if (packageVO == null) {
            // TODO: consider error handling
            return;
        }
        addPackage(context, packageVO);
    }

    /**
     * Order: read the row, stamp the uninstall time, add it to the history, delete it from
     * packages, then move the icon. Returns false if there is no row, if the history insert fails,
     * or if the move fails. In that last case, both database changes have already been made.
     */
    public static boolean moveToUninstalled(Context context, String packageName) {
        PackageVO packageVO = AppInfoApplication.getDatabase(context).getPackageByName(packageName);
        if (packageVO == null) {
            return false;
        }

        // The same millisecond value is stored in the date column and used in the icon file name,
        // which lets deleteUninstalled rebuild the name later.
        packageVO.uninstalledDate = System.currentTimeMillis();

        if (AppInfoApplication.getDatabase(context).insertUninstalledPackage(packageVO) < 0) {
            Logger.error(TAG, "movePckageInfo error");
            return false;
        }

        // delete from the package table
        AppInfoApplication.getDatabase(context).deletePackage(packageName);

        // move icon image
        String iconFileName = FileUtil.toThumbnailFileName(packageName);
        File iconFile = new File(FileUtil.getThumbnailDir(context), iconFileName);

        String fileName = FileUtil.buildThumbnailFileName(packageName, packageVO.versionName, packageVO.uninstalledDate);

        // renameTo moves the icon into the uninstall folder under its versioned name. It returns
        // false if the icon file is missing or the move fails.
        if (!iconFile.renameTo(new File(FileUtil.getUninstallThumbnailDir(context), fileName))) {
            return false;
        }

        return true;
    }

    public static void clearUninstalled(Context context) {
        // Deletes every file in the uninstall thumbnail folder, then every history row.
        File fileInfo[] = FileUtil.getUninstallThumbnailDir(context).listFiles();
        for (File file : fileInfo) {
            file.delete();
        }
        AppInfoApplication.getDatabase(context).clearUninstalledPackages();
    }

    /**
     * The icon name is rebuilt from the same three values used by moveToUninstalled. A different
     * version or time points to a file that does not exist, so only an error is logged, and the
     * row is still deleted.
     */
    public static void deleteUninstalled(Context context, String packageName, String versionName, long uninstalledDate) {
        // 아이콘 이미지 삭제
        String iconFileName = FileUtil.buildThumbnailFileName(packageName, versionName, uninstalledDate);

        File iconFile = new File(FileUtil.getUninstallThumbnailDir(context), iconFileName);

        // Remove the thumbnail
        if (!iconFile.delete()) {
            Logger.error(TAG, "Thumbnail Removal Error");
        }

        // Delete this package from the uninstalled package table
        AppInfoApplication.getDatabase(context).deleteUninstalledPackage(packageName, uninstalledDate);
    }

    /**
     * Passes on the database result, which is null both for an empty history and on an error.
     */
    public static List<PackageVO> getUninstalledPackages(Context context) {
        return AppInfoApplication.getDatabase(context).getUninstalledPackages();
    }

    /**
     * To get the package by package name
     *
     * @param packageName The package name
     * @return PackageVO A Package information
     */
    private static PackageVO findPackage(Context context, String packageName) {
        // Returns null when no row has that package name or when the query fails.
        return AppInfoApplication.getDatabase(context).getPackageByName(packageName);
    }
}

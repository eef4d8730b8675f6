/*
 * Stores app records in SQLite using two tables: current packages keyed by package name, and a
 * history of uninstalled packages keyed by package name plus uninstall time. Every read and write
 * gets the database from the helper, logs any exception, and returns a fallback (-1, 0, null or
 * nothing) instead of throwing.
 */
package com.ixtevio.android.apps.appinfo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtevio.android.apps.appinfo.util.CloseUtils;
import com.ixtevio.android.apps.appinfo.util.ExceptionUtil;
import com.ixtevio.android.apps.appinfo.util.Logger;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper class
 */
public class PackageDatabase extends SQLiteOpenHelper {
  private static final String TAG = "PackageDatabase";

  // If you change the database schema, you must increment the database version
  private static final int DATABASE_VERSION = 2;

  /**
   * Raising DATABASE_VERSION makes the helper call onUpgrade the next time the database is opened.
   */
  public PackageDatabase(Context context) {
    super(context, "com.example.android.apps.appinfo",
        null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Only appName, packageName and version are written by this class; the location, frequency and
    // date columns stay NULL.
    db.execSQL("CREATE TABLE IF NOT EXISTS packages("
        + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "appName TEXT,"
        + "packageName TEXT,"
        + "version TEXT,"
        + "location_longitude DOUBLE,"
        + "location_latitude DOUBLE,"
        + "location_address TEXT,"
        + "location_locale TEXT,"
        + "frequency TEXT,"
        + "opended_date TEXT "
        + ")");

    // date holds the uninstall time in milliseconds. Together with packageName, it identifies a
    // row for deleteUninstalledPackage.
    db.execSQL("CREATE TABLE IF NOT EXISTS uninstalled_packages("
        + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "appName TEXT,"
        + "packageName TEXT,"
        + "version TEXT,"
        + "date INTEGER "
        + ")");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Logger.debug(TAG, "upgrading database from version " + oldVersion + " to " + newVersion +
        ", which will destroy all old data");

    // Only the packages table is dropped. Because onCreate uses CREATE IF NOT EXISTS,
    // uninstalled_packages and its rows survive the upgrade, while packages starts out empty.
    db.execSQL("DROP TABLE IF EXISTS packages");

    onCreate(db);
  }

  /**
   * To insert package-related data into the table
   *
   * @param packageVO A PackageVO instance
   * @return the row ID of the newly inserted row, or -1 if an error occurred
   */
  public long insertPackage(PackageVO packageVO) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("appName", packageVO.appname);
    values.put("packageName", packageVO.pname);
    values.put("version", packageVO.versionName);

    try {
      // insertOrThrow raises an exception where insert would return -1; the catch logs it and
      // returns -1, so callers test for a negative value.
      return db.insertOrThrow("packages", null, values);
    } catch (Exception e) {
      Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
    }

    return -1;
  }

  /**
   * Get package data by package name from the sqlite table
   *
   * @param packageName package name
   * @return PackageVO instance
   */
  public PackageVO getPackageByName(String packageName) {
    PackageVO packageVO = null;
    SQLiteDatabase db = getReadableDatabase();
    String sql = "SELECT * FROM packages WHERE packageName = ?";
    Logger.debug(TAG, sql);

    // Query to the table
    Cursor cursor = null;

    try {
      cursor = db.rawQuery(sql, new String[] { packageName });

      // If several rows share the name, only the first is read. With no rows, packageVO stays null
      // and null is returned.
      if ((cursor != null) && (cursor.getCount() != 0)) {
        cursor.moveToFirst();
        packageVO = new PackageVO();
        packageVO.appname = cursor.getString(cursor.getColumnIndex("appName"));
        packageVO.pname = cursor.getString(cursor.getColumnIndex("packageName"));

        String version = cursor.getString(cursor.getColumnIndex("version"));
        // A stored NULL version comes back as "", so callers always get a non-null versionName
        // from this method.
        packageVO.versionName = (version == null) ? "" : version;
      }

      // Returning inside try still runs the finally block, which closes the cursor first.
      return packageVO;
    } catch (Exception e) {
      Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
    } finally {
      CloseUtils.closeCursor(cursor);
    }

    // Reached only when the query or a column read throws.
    return null;
  }

  /**
   * Update the table from the package information
   *
   * @return the number of rows updated, or 0 if failed
   */
   public int updatePackage(String packageName, String appName, String version) {
    SQLiteDatabase db = getWritableDatabase();
    int result = 0;

    ContentValues values = new ContentValues();
    values.put("appName", appName);
    values.put("version", version);

    try {
      // Changes name and version on every row with that package name and returns how many matched:
      // 0 when none match or on error.
      result = db.update("packages", values, "packageName = ?", new String[] { packageName });
      Logger.debug(TAG, "update result = " + result);
    } catch (Exception e) {
      Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
    }

    return result;
  }

  /**
   * Delete data from the table by useing package name
   */
  public void deletePackage(String packageName) {
    SQLiteDatabase db = getWritableDatabase();
    int result;

    try {
      // The number of deleted rows is only logged; the method returns nothing, so callers cannot
      // tell whether a row existed.
      result = db.delete("packages", "packageName = ?", new String[] { packageName });
      Logger.debug(TAG, "delete result = " + result);
    } catch (Exception e) {
      Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
    }
  }

  /**
   * Add the uninstalled package into the table
   *
   * @return the row ID or -1 if failed
   */
  public long insertUninstalledPackage(PackageVO packageVO) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();

    values.put("appName", packageVO.appname);
    values.put("packageName", packageVO.pname);
    values.put("version", packageVO.versionName);
    values.put("date", packageVO.uninstalledDate);

    try {
      return db.insertOrThrow("uninstalled_packages", null, values);
    } catch (Exception e) {
      Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
    }

    return -1;
  }

  /**
   * Get the uninstalled packages
   *
   * @return list of PackageVO instances
   */
  public List<PackageVO> getUninstalledPackages() {
    List<PackageVO> itemList = new ArrayList<>();

    // Newest uninstall first, since date is a millisecond time.
    String sql = "SELECT * FROM uninstalled_packages ORDER BY date DESC";
    Logger.debug(TAG, sql);

    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = null;

    try {
      cursor = db.rawQuery(sql, null);

      // With an empty table, this branch is skipped and the method returns null, the same result
      // as on an error, not an empty list.
      if (cursor != null && cursor.getCount() != 0) {
        if (cursor.moveToFirst()) {
          PackageVO packageVO;
          do {
            packageVO = new PackageVO();
            packageVO.appname = cursor.getString(cursor.getColumnIndex("appName"));
            packageVO.pname = cursor.getString(cursor.getColumnIndex("packageName"));
            packageVO.versionName = cursor.getString(cursor.getColumnIndex("version"));
            // Unlike getPackageByName, a NULL version is passed through as null here.
            packageVO.uninstalledDate = cursor.getLong(cursor.getColumnIndex("date"));

            itemList.add(packageVO);
          } while (cursor.moveToNext());
        }

        return itemList;
      }
    } catch (Exception e) {
      Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
    } finally {
      CloseUtils.closeCursor(cursor);
    }

    return null;
  }


  /**
   * Delete package from the uninstalled list
   */
  public void deleteUninstalledPackage(String packageName, long uninstalledDate) {
    SQLiteDatabase db = getWritableDatabase();
    int result;

    try {
      // The column's INTEGER affinity is applied to the text argument, so "12345" matches a stored
      // 12345. Both name and time must match, so only that one uninstall entry is removed.
      result = db.delete("uninstalled_packages",
              "packageName = ? AND date = ?", new String[] {packageName, Long.toString(uninstalledDate)});
      Logger.debug(TAG, "delete result = " + result);
    } catch (Exception e) {
      Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
    }
  }

  public void clearUninstalledPackages() {
    SQLiteDatabase db = getWritableDatabase();
    int result;

    try {
      // A null WHERE clause deletes every row.
      result = db.delete("uninstalled_packages", null, null);
      Logger.debug(TAG, "delete result = " + result);
    } catch (Exception e) {
      Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
    }
  }
}

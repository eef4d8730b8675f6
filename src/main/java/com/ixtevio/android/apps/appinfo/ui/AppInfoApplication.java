package com.ixtevio.android.apps.appinfo.ui;

import android.app.Application;
import android.content.Context;

import com.ixtevio.android.apps.appinfo.database.PackageDatabase;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.util.ArrayList;

public class AppInfoApplication extends Application {
    private static AppInfoApplication instance;

    /** Whether system apps are loaded and shown */
    public static boolean includeSystemApps;

    private ArrayList<PackageVO> packages = new ArrayList<>();
    private PackageDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppInfoApplication getInstance() {
        return instance;
    }

    public ArrayList<PackageVO> getPackages() {
        return packages;
    }

    public void setPackageList(ArrayList<PackageVO> packages) {
        this.packages = packages;
    }

    public static synchronized PackageDatabase getDatabase(Context context) {
        AppInfoApplication application = (AppInfoApplication) context.getApplicationContext();
        if (application.database == null) {
            application.database = new PackageDatabase(application);
        }
        return application.database;
    }
}

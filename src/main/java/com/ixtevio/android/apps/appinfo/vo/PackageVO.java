package com.ixtevio.android.apps.appinfo.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Installed (or uninstalled) package information
 */
public class PackageVO implements Parcelable {
    public String pname;
    public String appname;
    public String versionName;
    public int versionCode;
    public long firstInstallTime;
    public long lastUpdateTime;
    public long uninstalledDate;
    public String dataDir;
    public int targetSdkVersion;
    public String[] requestedPermissions;
    public boolean systemApp;

    public PackageVO() {
    }

    protected PackageVO(Parcel in) {
        pname = in.readString();
        appname = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        firstInstallTime = in.readLong();
        lastUpdateTime = in.readLong();
        uninstalledDate = in.readLong();
        dataDir = in.readString();
        targetSdkVersion = in.readInt();
        requestedPermissions = in.createStringArray();
        systemApp = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pname);
        dest.writeString(appname);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeLong(firstInstallTime);
        dest.writeLong(lastUpdateTime);
        dest.writeLong(uninstalledDate);
        dest.writeString(dataDir);
        dest.writeInt(targetSdkVersion);
        dest.writeStringArray(requestedPermissions);
        dest.writeByte((byte) (systemApp ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageVO> CREATOR = new Creator<PackageVO>() {
        @Override
        public PackageVO createFromParcel(Parcel in) {
            return new PackageVO(in);
        }

        @Override
        public PackageVO[] newArray(int size) {
            return new PackageVO[size];
        }
    };
}

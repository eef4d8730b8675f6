/*
 * Returns device brand, manufacturer, model and carrier name, replacing empty build values with
 * empty strings.
 */
package com.ixtevio.android.apps.appinfo.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    public static String getBrand() {
        // StringUtil.isEmpty decides, so both a null and an empty Build field come back as "".
        if (StringUtil.isEmpty(Build.BRAND)) {
            return "";
        } else {
            return Build.BRAND;
        }
    }
    
    public static String getManufacturer() {
        if (StringUtil.isEmpty(Build.MANUFACTURER)) {
            return "";
        } else {
            return Build.MANUFACTURER;
        }
    }
    
    public static String getModel() {
        if (StringUtil.isEmpty(Build.MODEL)) {
            return "";
        } else {
            return Build.MODEL;
        }
    }
    
    /**
     * A null context gives "" without touching the telephony service.
     */
    public static String getNetworkOperatorName(Context context) {
        if (context == null) {
            return "";
        } else {
            // The operator name comes from the registered network and may be empty on devices
            // without a SIM or radio.
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkOperatorName();
        }
    }
}

package com.ixtevio.android.apps.appinfo.billing;

import android.app.Activity;

public class BillingHelper {
    public static final String DONATION_SKU = "donation";

    /**
     * Asks the billing manager to buy the donation item.
     */
    public static void startDonation(Activity activity, BillingManager billingManager) {
        billingManager.purchase(activity, DONATION_SKU);
    }
}

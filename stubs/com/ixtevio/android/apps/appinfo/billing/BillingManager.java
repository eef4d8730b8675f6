/*
 * Stand-in for the in-app billing service (not available here): billing is
 * unsupported unless a test's own call switches it on, and every purchase it
 * is asked for stays unpaid.
 */
package com.ixtevio.android.apps.appinfo.billing;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    private boolean supported;
    private final List<String> requestedSkus = new ArrayList<>();

    public BillingManager(Context context) {
    }

    public boolean isSupported() {
        return supported;
    }

    /** Only a test's own call switches support on. */
    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    /** Records the request; nothing is ever paid. */
    public void purchase(Activity activity, String sku) {
        requestedSkus.add(sku);
    }

    public List<String> getRequestedSkus() {
        return requestedSkus;
    }

    public boolean isPurchased(String sku) {
        return false;
    }
}

package com.ixtevio.android.apps.appinfo.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixtevio.android.apps.appinfo.billing.BillingManager;
import com.ixtevio.android.apps.appinfo.fr.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {
    private BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingManager = new BillingManager(this);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }
}

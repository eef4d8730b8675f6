package com.ixtevio.android.apps.appinfo.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixtevio.android.apps.appinfo.fr.LibraryInfoFragment;

public class LicenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, LibraryInfoFragment.newInstance()).commit();
        }
    }
}

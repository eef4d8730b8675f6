package com.ixtevio.android.apps.appinfo.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.adapter.AppListAdapter;
import com.ixtevio.android.apps.appinfo.adapter.ListItem;
import com.ixtevio.android.apps.appinfo.adapter.UninstalledAppItem;
import com.ixtevio.android.apps.appinfo.database.PackageRepository;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of uninstalled apps, newest first
 */
public class UninstalledAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstalled_apps);

        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setEmptyView(findViewById(android.R.id.empty));

        List<ListItem> items = new ArrayList<>();
        List<PackageVO> packages = PackageRepository.getUninstalledPackages(this);
        if (packages != null) {
            for (PackageVO packageVO : packages) {
                items.add(new UninstalledAppItem(this, packageVO));
            }
        }
        listView.setAdapter(new AppListAdapter(this, items));
    }
}

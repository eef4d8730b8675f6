/*
 * Launches the index screen over four fake installed apps, one of them flagged as a system app. It
 * checks that the list shows only the user apps, sorted by name and headed by the app under test.
 */
package com.ixtevio.android.apps.appinfo;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixtevio.android.apps.appinfo.adapter.InstalledAppItem;
import com.ixtevio.android.apps.appinfo.ui.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    @Test
    public void launchShowsInstalledUserAppsSortedByName() {
        TestApps.install("com.example.zebra", "Zebra", false, 1000);
        TestApps.install("com.example.apple", "Apple", false, 2000);
        TestApps.install("com.example.mango", "Mango", false, 3000);
        // The true flag marks Kernel as a system app, which is why it is absent from the expected
        // list.
        TestApps.install("com.example.kernel", "Kernel", true, 4000);

        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TestApps.settle();

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // App Information comes before Apple because, at the fourth character, its space sorts
        // before the l of Apple.
        assertEquals(Arrays.asList("App Information", "Apple", "Mango", "Zebra"), shownNames(list.getAdapter()));
    }

    /**
     * Reads each adapter row as an InstalledAppItem, so any other item type in the adapter throws
     * ClassCastException.
     */
    static List<String> shownNames(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            String name = ((InstalledAppItem) adapter.getItem(i)).getPackageVO().appname;
            System.out.println("shown: " + name);
            names.add(name);
        }
        return names;
    }
}

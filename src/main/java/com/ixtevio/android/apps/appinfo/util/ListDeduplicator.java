/*
 * Removes repeated packages from a list while keeping the order in which they first appear.
 */
package com.ixtevio.android.apps.appinfo.util;

import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListDeduplicator {

    public static List<PackageVO> removeDuplicates(List<PackageVO> listContainingDuplicates) {
        Set<PackageVO> packageSet = new HashSet<PackageVO>();
        List<PackageVO> newPackageList = new ArrayList<PackageVO>();

        for (PackageVO packageVO : listContainingDuplicates) {
            // Set.add returns false for an element already seen, so only the first copy is kept.
            // What counts as a duplicate depends on PackageVO's equals and hashCode.
            if (packageSet.add(packageVO)) {
                newPackageList.add(packageVO);
            }
        }
        return newPackageList;
    }
}

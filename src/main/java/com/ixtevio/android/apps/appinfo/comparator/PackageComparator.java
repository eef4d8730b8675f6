package com.ixtevio.android.apps.appinfo.comparator;

import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.util.Comparator;

/**
 * 패키지 정렬 기준 추상 클래스로서 패키지 정렬과 관련된 클래스들이 상속할 클래스
 */
public abstract class PackageComparator implements Comparator<PackageVO> {
    @Override
    public String toString() {
        // Subclasses print their simple class name, e.g. "FirstInstallTimeComparator", which
        // subclasses extend in their own toString.
        return getClass().getSimpleName();
    }
}

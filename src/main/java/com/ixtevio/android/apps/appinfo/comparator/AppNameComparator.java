package com.ixtevio.android.apps.appinfo.comparator;

import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 응용프로그램 이름의 알파벳순을 정렬 기준으로 갖는 클래스
 */
public class AppNameComparator extends PackageComparator implements Serializable {
    /**
     * 응용프로그램 이름의 알파벳 순으로 정순 정렬하는 Comparator
     */
    public static final Comparator<PackageVO> BY_APP_NAME
            = new AppNameComparator();

    /**
     * 응용프로그램 이름의 알파벳 순으로 역순 정렬하는 Comparator
     */
    public static final Comparator<PackageVO> BY_APP_NAME_REVERSE
            = new ReverseComparator(BY_APP_NAME);

    /**
     * 응용프로그램 이름의 알파벳 순으로 정순 정렬하는 Comparator
     * 대소문자를 구별하지 않음
     */
    public static final Comparator<PackageVO> BY_APP_NAME_CASE_INSENSITIVE
            = new AppNameComparator(CaseSensitivity.INSENSITIVE);

    /**
     * 응용프로그램 이름의 알파벳 순으로 역순 정렬하는 Comparator
     * 대소문자를 구별하지 않음
     */
    public static final Comparator<PackageVO> BY_APP_NAME_CASE_INSENSITIVE_REVERSE
            = new ReverseComparator(BY_APP_NAME_CASE_INSENSITIVE);

    /**
     * Chosen once at construction and never changed, so a shared constant such as BY_APP_NAME
     * always sorts the same way.
     */
    private final CaseSensitivity caseSensitivity;

    public AppNameComparator() {
        this.caseSensitivity = CaseSensitivity.SENSITIVE;
    }
    
    public AppNameComparator(final CaseSensitivity caseSensitivity) {
        // A null argument falls back to case-sensitive order, so caseSensitivity is never null.
        this.caseSensitivity = caseSensitivity == null ? CaseSensitivity.SENSITIVE : caseSensitivity;
    }

    @Override
    public int compare(final PackageVO o1, final PackageVO o2) {
        return compareAppName(o1, o2);
    }

    /**
     * 응용프로그램 이름으로 패키지의 두 객체를 비교하는 메소드
     */
    public int compareAppName(final PackageVO pckg1,
                              final PackageVO pckg2) {
        // Null app names are ordered by CaseSensitivity, which puts them first; a null PackageVO
        // itself is not checked.
        return caseSensitivity.compareStrings(pckg1.appname, pckg2.appname);
    }

    @Override
    public String toString() {
        // Example: "AppNameComparator[caseSensitivity=Insensitive]".
        return super.toString() + "[caseSensitivity=" + caseSensitivity + "]";
    }
}

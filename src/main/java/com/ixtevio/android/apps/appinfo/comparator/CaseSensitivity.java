/*
 * Holds the two case-handling rules, SENSITIVE and INSENSITIVE, that the name comparators use to
 * order strings. Each is a fixed, private-constructed instance: the name is returned by toString,
 * and the flag picks which String comparison compareStrings uses.
 */
package com.ixtevio.android.apps.appinfo.comparator;

import java.io.Serializable;

/**
 * 정렬기준이 대소문자 구별의 여부를 나타내는 인스턴스
 */
public final class CaseSensitivity implements Serializable {
    /**
     * 대소문자 구별 여부값이 true인 경우
     */
    public static final CaseSensitivity SENSITIVE = new CaseSensitivity("Sensitive", true);
    /**
     * 대소문자 구별 여부값이 false인 경우
     */
    public static final CaseSensitivity INSENSITIVE = new CaseSensitivity("Insensitive", false);

    private final String name;

    private final boolean caseSensitive;

    private CaseSensitivity(final String name, final boolean caseSensitive) {
        this.name = name;
        this.caseSensitive = caseSensitive;
    }

    /**
     * A null string sorts before any non-null one, and two nulls are equal. "apple" against
     * "Banana" is positive when case-sensitive, because 'a' (97) is above 'B' (66), but negative
     * when case-insensitive.
     */
    public int compareStrings(final String str1, final String str2) {
        if (str1 == null) {
            return str2 == null ? 0 : -1;
        }
        if (str2 == null) {
            return 1;
        }
        if (caseSensitive) {
            return str1.compareTo(str2);
        }
        return str1.compareToIgnoreCase(str2);
    }

    @Override
    public String toString() {
        return name;
    }
}

package com.ixtevio.android.apps.appinfo.comparator;

import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.io.Serializable;
import java.util.Comparator;

/**
* 패키지가 업데이트 된 순서를 정렬 기준으로 갖는 클래스
*/
public class LastUpdateTimeComparator extends PackageComparator
        implements Serializable {

    /**
     * 업데이트일순으로 정순 정렬하는 Comparator
     */
    public static final Comparator<PackageVO> BY_LAST_UPDATE
            = new LastUpdateTimeComparator();

    /**
     * 업데이트일순으로 역순 정렬하는 Comparator
     */
    public static final Comparator<PackageVO> BY_LAST_UPDATE_REVERSE
            = new ReverseComparator(BY_LAST_UPDATE);

    /**
     * Holds no state, so one instance such as BY_LAST_UPDATE can be shared.
     */
    public LastUpdateTimeComparator() {
    }

    @Override
    public int compare(final PackageVO o1, final PackageVO o2) {
        return compareLastUpdateTime(o1, o2);
    }

    /**
     * 업데이트 순서를 기준으로 패키지를 비교하는 메소드<br>
     * 업데이트 일자가 빠른 패키지를 작게 평가함
     */
    public int compareLastUpdateTime(final PackageVO pckg1,
                                       final PackageVO pckg2) {
        // The sign of the difference is mapped to -1, 0 or 1 rather than cast to int, since a gap
        // of 3,000,000,000 ms would not fit in an int.
        long result = pckg1.lastUpdateTime - pckg2.lastUpdateTime;
        if (result < 0) {
            return -1;
        }
        if (result > 0 ) {
            return 1;
        }
        return 0;
    }
}

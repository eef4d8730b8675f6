/*
 * Wraps another package comparator and reports the opposite order by swapping the arguments it
 * passes on. The static *_REVERSE comparators are built this way, and toString shows both this
 * class name and the wrapped comparator's name.
 */
package com.ixtevio.android.apps.appinfo.comparator;

import com.ixtevio.android.apps.appinfo.vo.PackageVO;

import java.io.Serializable;
import java.util.Comparator;

/**
* 입력된 Comparator의 역순 정렬을 기준으로 갖는 클래스
*/
class ReverseComparator extends PackageComparator implements Serializable {

    /**
     * 실제 패키지 비교 작업을 수행하는 Comparator
     */
    private final Comparator<PackageVO> delegate;

    /**
     * A null delegate is rejected here, so compare never has to check for one.
     */
    public ReverseComparator(Comparator<PackageVO> delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("Delegate mComparator is missing");
        }

        this.delegate = delegate;
    }

    @Override
    public int compare(final PackageVO o1, final PackageVO o2) {
        return compareReversed(o1, o2);
    }

    /**
     * 입력된 Comparator에서 역순으로 비교하는 메소드
     */
    public int compareReversed(final PackageVO obj1, final PackageVO obj2) {
        // Swapping the operands reverses the order without negating the delegate's result, so a
        // delegate that returns Integer.MIN_VALUE, whose negation overflows, still sorts
        // correctly.
        return delegate.compare(obj2, obj1);
    }

    @Override
    public String toString() {
        return super.toString() + "[" + delegate.toString() + "]";
    }
}

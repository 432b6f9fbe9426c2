// Stand-in for Kotlin's compareBy(vararg selectors), under the name the code calls; hands on to
// kotlin.comparisons.
package v1;

import C1.l_2;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class a_2 implements Comparator {
    private final l_2[] selectors;

    public a_2(l_2[] selectors) {
        this.selectors = selectors;
    }

    /** Compares by each selector in order; the first that differs decides. */
    @Override
    public int compare(Object x, Object y) {
        for (l_2 selector : selectors) {
            int result = ComparisonsKt.compareValues((Comparable) selector.d(x), (Comparable) selector.d(y));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}

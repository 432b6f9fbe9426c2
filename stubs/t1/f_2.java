// Stand-in for Kotlin's Array.asList, under the name the code calls; hands on to kotlin.collections.
package t1;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class f_2 {
    public static List C(Object[] array) {
        return ArraysKt.asList(array);
    }
}

// Stand-in for Kotlin's setOf, under the name the code calls; hands on to kotlin.collections.
package t1;

import java.util.Set;

import kotlin.collections.ArraysKt;

public final class h {
    public static Set C(Object[] array) {
        return ArraysKt.toSet(array);
    }
}

// Stand-in for Kotlin's Iterable.toList, under the name the code calls; hands on to
// kotlin.collections.
package t1;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class g_2 {
    public static List F(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }
}

// Stand-in for Kotlin's lazy value, under the name the code calls; hands on to kotlin.LazyKt.
package s1;

import C1.a_2;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class c_2 {
    private final Lazy value;

    public c_2(a_2 initializer) {
        this.value = LazyKt.lazy(initializer::a);
    }

    /** The value, made by the initializer on the first call. */
    public Object a() {
        return value.getValue();
    }
}

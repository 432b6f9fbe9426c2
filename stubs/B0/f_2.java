// Stand-in for Kotlin's Closeable.closeFinally, under the name the code calls; hands on to
// kotlin.io.CloseableKt.
package B0;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class f_2 {
    /** Closes after a failure, keeping a close error as suppressed by cause. */
    public static void h(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}

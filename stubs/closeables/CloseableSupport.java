// Stand-in for Kotlin's Closeable.closeFinally under a plain name; hands on to B0.f_2.
package closeables;

import java.io.Closeable;

public final class CloseableSupport {
    public static void closeFinally(Closeable closeable, Throwable cause) {
        B0.f_2.h(closeable, cause);
    }
}

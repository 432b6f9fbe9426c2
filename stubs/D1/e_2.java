// Stand-in for the Kotlin runtime's null and equality checks, under the name the code calls;
// hands on to kotlin.jvm.internal.Intrinsics.
package D1;

import kotlin.jvm.internal.Intrinsics;

public final class e_2 {
    /** Throws when the parameter named name is null. */
    public static void e(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static boolean a(Object x, Object y) {
        return Intrinsics.areEqual(x, y);
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    /** Throws when the value of expression is null. */
    public static void d(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}

// Stand-in for the Kotlin runtime's checks under a plain name; hands on to D1.e_2.
package checks;

import D1.e_2;

public final class RuntimeChecks {
    public static void checkParameter(String name, Object value) {
        e_2.e(name, value);
    }

    public static void checkNotNull(Object value) {
        e_2.b(value);
    }

    public static void checkExpression(String expression, Object value) {
        e_2.d(expression, value);
    }

    public static boolean areEqual(Object x, Object y) {
        return e_2.a(x, y);
    }
}

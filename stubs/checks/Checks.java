// Stand-in for the Kotlin runtime's null checks under a plain name; hands on to D1.e_2.
package checks;

import D1.e_2;

public final class Checks {
    public static void parameterNotNull(String name, Object value) {
        e_2.e(name, value);
    }

    public static void notNull(Object value) {
        e_2.b(value);
    }
}

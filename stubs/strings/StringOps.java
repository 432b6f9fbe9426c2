// Stand-in for Kotlin's string functions under a plain name; hands on to K1.d_2.
package strings;

import K1.d_2;

public final class StringOps {
    public static String take(int n, String s) {
        return d_2.R(n, s);
    }

    public static boolean isBlank(CharSequence s) {
        return d_2.O(s);
    }
}

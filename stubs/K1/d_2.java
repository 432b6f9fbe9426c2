// Stand-in for Kotlin's string functions, under the name the code calls; hands on to
// kotlin.text.StringsKt.
package K1;

import kotlin.text.StringsKt;

public final class d_2 {
    /** isBlank */
    public static boolean O(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    /** substringAfterLast: the whole string when the char is absent. */
    public static String Q(String s, char c) {
        return StringsKt.substringAfterLast(s, c, s);
    }

    /** take: the first n chars. */
    public static String R(int n, String s) {
        return StringsKt.take(s, n);
    }
}

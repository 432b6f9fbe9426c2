// Stand-in for Kotlin's String.replace, under the name the code calls; hands on to
// kotlin.text.StringsKt.
package K1;

import kotlin.text.StringsKt;

public final class l_2 {
    /** Replaces every occurrence of oldValue. */
    public static String K(String s, String oldValue, String newValue) {
        return StringsKt.replace(s, oldValue, newValue, false);
    }
}

// Stand-in for AndroidX ViewCompat's static map of views, under the name the code calls.
package J;

import java.util.WeakHashMap;

public final class Q_2 {
    public static final WeakHashMap a = new WeakHashMap();
}

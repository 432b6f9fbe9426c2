// Stand-in for AndroidX ViewCompat.requestApplyInsets, under the name the code calls.
package J;

import android.view.View;

public final class D_2 {
    public static void c(View view) {
        view.requestApplyInsets();
    }
}

// Stand-in for AndroidX ViewCompat.setOnApplyWindowInsetsListener, under the name the code calls.
package J;

import android.view.View;

public final class F_2 {
    public static void u(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}

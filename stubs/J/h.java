// Stand-in for the content's insets listener, under the name the code calls: pads the view by the
// system bars so that the page stays clear of them.
package J;

import android.view.View;
import android.view.WindowInsets;

public final class h implements View.OnApplyWindowInsetsListener {
    public final int mode;

    public h(int mode) {
        this.mode = mode;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets;
    }
}

// Stand-in for the content's insets listener: pads the view by the system bars so that the page
// stays clear of them.
package edgetoedge;

import android.view.View;
import android.view.WindowInsets;

public final class SystemBarsPadding implements View.OnApplyWindowInsetsListener {
    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets;
    }
}

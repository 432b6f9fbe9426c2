// Stand-in for the AndroidX edge-to-edge dark-mode test, under the name the code calls: takes
// Resources, tells whether the night UI mode is on.
package a;

import android.content.res.Configuration;
import android.content.res.Resources;

import kotlin.jvm.functions.Function1;

public final class E implements Function1 {
    public static final E j = new E();

    @Override
    public Object invoke(Object resources) {
        int night = ((Resources) resources).getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}

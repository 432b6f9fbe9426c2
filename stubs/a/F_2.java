// Stand-in for the AndroidX edge-to-edge SystemBarStyle, under the name the code calls: the scrim
// colours of a bar in light and dark mode, and how dark mode is told.
package a;

import kotlin.jvm.functions.Function1;

public final class F_2 {
    public final int lightScrim;
    public final int darkScrim;
    public final Function1 detectDarkMode;

    public F_2(int lightScrim, int darkScrim, Function1 detectDarkMode) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.detectDarkMode = detectDarkMode;
    }
}

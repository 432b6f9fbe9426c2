// Stand-in for the AndroidX back callback (OnBackPressedCallback), under the name the code calls.
package a;

public abstract class v_2 {
    public final boolean enabled;

    public v_2(boolean enabled) {
        this.enabled = enabled;
    }

    /** Handles the back press. */
    public abstract void a();
}

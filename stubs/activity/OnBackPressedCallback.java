// Stand-in for the AndroidX back callback (OnBackPressedCallback).
package activity;

public abstract class OnBackPressedCallback {
    /**
     * This is final here, whereas AndroidX's can change through setEnabled.
     */
    public final boolean enabled;

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    /** Handles the back press. */
    public abstract void handleOnBackPressed();
}

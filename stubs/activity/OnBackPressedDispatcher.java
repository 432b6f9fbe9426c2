// Stand-in for the AndroidX back dispatcher: hands a back press to the enabled callback added last.
package activity;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public final class OnBackPressedDispatcher {
    private final List<OnBackPressedCallback> callbacks = new ArrayList<>();

    public void addCallback(LifecycleOwner owner, OnBackPressedCallback callback) {
        // The owner is ignored, whereas AndroidX removes the callback when the owner is destroyed.
        callbacks.add(callback);
    }

    /** False when no callback is enabled. */
    boolean dispatch() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).enabled) {
                callbacks.get(i).handleOnBackPressed();
                return true;
            }
        }
        return false;
    }
}

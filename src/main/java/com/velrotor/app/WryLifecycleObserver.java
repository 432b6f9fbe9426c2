/*
 * Forwards activity lifecycle events to static methods of Rust, one call per event except create,
 * which makes two calls. The observer keeps no state.
 */
package com.velrotor.app;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class WryLifecycleObserver implements DefaultLifecycleObserver {
    /**
     * Because the observer is stateless, one shared instance can serve any lifecycle owner.
     */
    public static final WryLifecycleObserver INSTANCE = new WryLifecycleObserver();

    @Override
    public final void onResume(LifecycleOwner owner) { // Activity真正可交互
        Rust.resume();
    }

    @Override
    public final void onCreate(LifecycleOwner owner) { // Activity被创建 (但不可见)
        // Rust.create runs before Rust.wryCreate on each create event.
        Rust.create();
        Rust.wryCreate();
    }

    @Override
    public final void onPause(LifecycleOwner owner) { // Activity不可交互，但仍然可见
        Rust.pause();
    }

    @Override
    public final void onStart(LifecycleOwner owner) { // Activity可见
        Rust.start();
    }

    @Override
    public final void onStop(LifecycleOwner owner) { // Activity不可见
        Rust.stop();
    }


}

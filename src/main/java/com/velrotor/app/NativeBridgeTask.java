/*
 * Runnable that performs one deferred native action chosen by mode: 0 hides the menu through
 * NativeMenuBridge, and any other value stops NativeTts. The target is cast without a check, so
 * its type must match the mode.
 */
package com.velrotor.app;

public final class NativeBridgeTask implements Runnable {
    public final int mode;
    public final Object target;

    public NativeBridgeTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                NativeMenuBridge.runHideMenu((NativeMenuBridge) this.target);
                break;
            }
            default: {
                NativeTts.runStop((NativeTts) this.target);
            }
        }
    }
}

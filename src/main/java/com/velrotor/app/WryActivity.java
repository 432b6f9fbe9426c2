/*
 * The core can make a view only after onCreate has handed the activity over; setWebView then makes
 * that view the content and calls onWebViewCreate, a hook that subclasses override.
 */
package com.velrotor.app;

import android.os.Bundle;

import activity.ComponentActivity;

/**
 * Hands itself to the native core and forwards its lifecycle there; the core makes the web view and
 * gives it back through setWebView.
 */
public abstract class WryActivity extends ComponentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is set up before the core receives it.
        Rust.setActivity(this);
        getLifecycle().addObserver(WryLifecycleObserver.INSTANCE);
    }

    public final void setWebView(RustWebView webView) {
        setContentView(webView);
        onWebViewCreate(webView);
    }

    public void onWebViewCreate(RustWebView webView) {
    }

    public abstract boolean isFeatureEnabled();
}

/*
 * Turns a back press into a call to the page's own back handler, so the page decides what back
 * means; while the activity's backHandled flag is set, a further press starts no second script.
 */
package com.velrotor.app;

import activity.OnBackPressedCallback;

import android.webkit.WebView;

public final class PageBackCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public PageBackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (!this.activity.backHandled) {
            WebView webView = this.activity.webView;
            if (webView != null) {
                this.activity.backHandled = true;
                webView.evaluateJavascript(
                        "window.velroTorBack ? window.velroTorBack() : 'handled'",
                        new ScriptResultCallback(0, this.activity));
            }
        }
    }
}

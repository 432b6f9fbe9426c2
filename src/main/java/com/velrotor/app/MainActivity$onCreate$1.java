package com.velrotor.app;

import a.v_2;

import android.webkit.WebView;

public final class MainActivity$onCreate$1 extends v_2 {
    public final MainActivity activity;

    public MainActivity$onCreate$1(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void a() {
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

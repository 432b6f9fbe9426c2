package com.velrotor.app;

import android.webkit.ValueCallback;

import checks.Checks;

/**
 * Passes an evaluateJavascript result to Rust, tagged with the view label and the callback id the
 * script was started with.
 */
public final class EvalResultCallback implements ValueCallback {
    public final int callbackId;
    public final RustWebView view;

    public EvalResultCallback(RustWebView rustWebView, int callbackId) {
        this.view = rustWebView;
        this.callbackId = callbackId;
    }

    @Override
    public final void onReceiveValue(Object object) {
        // The value arrives as the JSON form of the script's result, such as "\"x\"" or "null".
        String s = (String) object;
        RustWebView webView = this.view;
        Checks.parameterNotNull("this$0", webView);
        String label = webView.label;
        Checks.notNull(s);
        Rust.onEval(label, this.callbackId, s);
    }
}

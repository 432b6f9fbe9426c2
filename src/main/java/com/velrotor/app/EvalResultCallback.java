/*
 * Receives the string value from a WebView JavaScript evaluation and forwards it to Rust.onEval,
 * together with the view's label and the callback id fixed at construction, so the native side can
 * pair the result with its request.
 */
package com.velrotor.app;

import android.webkit.ValueCallback;

import kotlin.jvm.internal.Intrinsics;

public final class EvalResultCallback implements ValueCallback {
    public final int callbackId;
    public final RustWebView view;

    public EvalResultCallback(RustWebView rustWebView, int callbackId) {
        this.view = rustWebView;
        this.callbackId = callbackId;
    }

    @Override
    public final void onReceiveValue(Object object) {
        String s = (String) object;
        RustWebView webView = this.view;
        Intrinsics.checkNotNullParameter(webView, "this$0");
        String label = webView.label;
        Intrinsics.checkNotNull(s);
        Rust.onEval(label, this.callbackId, s);
    }
}
